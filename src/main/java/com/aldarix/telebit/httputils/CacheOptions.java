/*
 * Declares cache settings: timeout, storage type PREFS or TEMP, key, and an on/off flag.
 */
package com.aldarix.telebit.httputils;

public interface CacheOptions {
	
	public int getCacheTimeOut();
	
	public CacheType getType();
	
	public boolean shouldCache();
	
	public String getKey();
	
	public enum CacheType {
		PREFS,
		TEMP
	}

}
