/*
 * Keeps one process-wide holder of the chosen bitcoin unit, BTC (1) or mBTC (2), read back from
 * the saved "btc" preference.
 */
package com.aldarix.telebit.bl;

import android.content.Context;

public class BitcoinManager {
	private static BitcoinManager bitcoinManager = null;
	public static int BTC = 1;
	public static int mBTC = 2;
	private int currentDenomination = BTC;

	private BitcoinManager() {
	}

	Context context = null;

	private BitcoinManager(Context context) {
		this.context = context;
	}

	public int getCurrentDenomination() {
		return currentDenomination;
	}

	public void setCurrentDenomination(int currentDenomination) {
		this.currentDenomination = currentDenomination;
	}

	/**
	 * The first context passed creates the instance and is kept; contexts passed on later calls
	 * are ignored.
	 */
	public static BitcoinManager getInstance(Context context) {
		if (bitcoinManager == null) {
			bitcoinManager = new BitcoinManager(context);
		}
		return bitcoinManager;
	}

	/**
	 * A stored "btc", which is also the default when nothing is saved, selects BTC; any other
	 * value selects mBTC.
	 */
	public int getCuurentBitconDenomination() {
		Preference preference = new Preference(context);
		if (preference.getBtc().equals("btc")) {
			setCurrentDenomination(BTC);
		} else
			setCurrentDenomination(mBTC);
		return getCurrentDenomination();
	}

}
