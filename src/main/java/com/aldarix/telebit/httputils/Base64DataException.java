/*
 * An IOException subclass that carries only a message string.
 */
package com.aldarix.telebit.httputils;

import java.io.IOException;

public class Base64DataException extends IOException {

	public Base64DataException(String msg) {
		super(msg);
	}
}
