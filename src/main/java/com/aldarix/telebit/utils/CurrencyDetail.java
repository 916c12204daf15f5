package com.aldarix.telebit.utils;

import android.content.Context;

import com.aldarix.telebit.bo.Currency;

import java.util.HashMap;
import java.util.Map;

/**
 * The currencies the service last listed, by fiat code. Each lookup gives null while nothing is
 * known about the code or name asked for.
 */
public class CurrencyDetail {
	/**
	 * Starts empty, so every lookup gives null until setCurrencyHashMap runs.
	 */
	private static HashMap<String, Currency> currencyHashMap = new HashMap<String, Currency>();

	public static void setCurrencyHashMap(HashMap<String, Currency> currencies) {
		// Keeps the caller's map itself, so later changes to that map show up in lookups.
		currencyHashMap = currencies;
	}

	public static String getCurrencySign(Context context, String fiat) {
		Currency currency = currencyHashMap.get(fiat);
		return currency == null ? null : currency.getCurrencySign();
	}

	public static String getCurrencyName(Context context, String fiat) {
		Currency currency = currencyHashMap.get(fiat);
		return currency == null ? null : currency.getCurrencyName();
	}

	/**
	 * Maps a shown label back to its code; a label that is itself a known code maps to that code.
	 */
	public static String getCurrencyCode(Context context, String name) {
		if (currencyHashMap.containsKey(name)) {
			return name;
		}
		for (Map.Entry<String, Currency> entry : currencyHashMap.entrySet()) {
			// Names compare case-sensitively. If two codes share a name, HashMap iteration order
			// decides which code is returned.
			if (name.equals(entry.getValue().getCurrencyName())) {
				return entry.getKey();
			}
		}
		return null;
	}
}
