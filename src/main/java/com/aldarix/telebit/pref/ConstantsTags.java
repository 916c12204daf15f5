package com.aldarix.telebit.pref;

/**
 * Process-wide tags; MODE 101 turns debug logging on in L.
 */
public class ConstantsTags {
	/**
	 * An unset static int reads 0, not 101, so debug logging starts off.
	 */
	public static int MODE;
}
