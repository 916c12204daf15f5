/*
 * Contract for values that can give themselves as escaped JSON bytes.
 */
package com.aldarix.telebit.httputils;

public interface JsonValueInterface {
	byte[] getEscapedJsonValue();

}
