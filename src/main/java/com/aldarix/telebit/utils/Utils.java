package com.aldarix.telebit.utils;

import android.content.Context;

import com.aldarix.telebit.bl.BitcoinManager;
import com.aldarix.telebit.bl.Preference;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats, unit and fiat conversions and bitcoin URI handling. Amounts are text; a value
 * that does not parse gives an empty string.
 */
public class Utils {
	/**
	 * 1 BTC = 1000 mBTC, kept as an exact BigDecimal so conversions lose no digits.
	 */
	private static final BigDecimal MBTC_PER_BTC = new BigDecimal(1000);

	/**
	 * Formats the value with a DecimalFormat pattern such as "0.00000000", always with a point as
	 * the decimal separator, because the amounts are sent to the service.
	 */
	public static String getPointValue(String value, String pattern) {
		try {
			DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
			// Rounds half-even, DecimalFormat's default: "1.005" with "0.00" gives "1.00". Null or
			// non-numeric input gives "".
			return format.format(new BigDecimal(value.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean isMbtc(Context context) {
		return BitcoinManager.getInstance(context).getCuurentBitconDenomination() == BitcoinManager.mBTC;
	}

	/**
	 * A BTC amount in the chosen unit: multiplied by 1000 when the unit is mBTC, unchanged for BTC.
	 */
	public static String btcTomBtcConversion(String btc, Context context) {
		try {
			BigDecimal value = new BigDecimal(btc.trim());
			return (isMbtc(context) ? value.multiply(MBTC_PER_BTC) : value).toPlainString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * An amount in the chosen unit as BTC: divided by 1000 when the unit is mBTC, unchanged for BTC.
	 */
	public static String mbtcToBtcConversion(String mbtc, Context context) {
		try {
			BigDecimal value = new BigDecimal(mbtc.trim());
			// Dividing by 1000 always terminates, so this divide needs no scale: 2.5 mBTC gives
			// 0.0025.
			return (isMbtc(context) ? value.divide(MBTC_PER_BTC) : value).toPlainString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The fiat worth of an amount in the chosen unit, at the saved price.
	 */
	public static String btcToFiatConversion(String btc, Context context) {
		try {
			// The amount goes through mbtcToBtcConversion first. At 430.25, 500 mBTC becomes 0.5
			// BTC, worth 215.125. An unparsable amount yields "", which makes BigDecimal throw
			// here.
			BigDecimal value = new BigDecimal(mbtcToBtcConversion(btc, context));
			BigDecimal price = new BigDecimal(new Preference(context).getCurrentPrice());
			return value.multiply(price).toPlainString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The amount, in the chosen unit, that a fiat sum buys at the saved price.
	 */
	public static String fiatToBtcConversion(String fiat, Context context) {
		try {
			BigDecimal value = new BigDecimal(fiat.trim());
			BigDecimal price = new BigDecimal(new Preference(context).getCurrentPrice());
			// Eight decimals, half-up, before the unit step: 100 at 430.25 gives 0.23242301 BTC,
			// or 232.42301000 mBTC. A zero price throws and gives "".
			return btcTomBtcConversion(value.divide(price, 8, RoundingMode.HALF_UP).toPlainString(), context);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * True for a bitcoin address starting with 1 or 3, alone or in a "bitcoin:" URI with an
	 * optional query.
	 */
	public static boolean isValidBitcoinFormatedData(String data) {
		try {
			return trimBitcoinUri(data)[0].matches("[13][1-9A-HJ-NP-Za-km-z]{25,34}");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Splits "bitcoin:ADDRESS?amount=0.5&message=..." into the address and the amount, which is
	 * empty when the URI has none. Plain text is taken as an address.
	 */
	public static String[] trimBitcoinUri(String uri) {
		String value = uri.trim();
		// The scheme compares without case, so "BITCOIN:" is stripped too.
		if (value.toLowerCase(Locale.US).startsWith("bitcoin:")) {
			value = value.substring("bitcoin:".length());
		}
		while (value.startsWith("/")) {
			value = value.substring(1);
		}
		String address = value;
		String amount = "";
		int queryStart = value.indexOf('?');
		if (queryStart >= 0) {
			address = value.substring(0, queryStart);
			for (String parameter : value.substring(queryStart + 1).split("&")) {
				// If several amount parameters appear, the last one wins. The amount is neither
				// decoded nor checked.
				if (parameter.startsWith("amount=")) {
					amount = parameter.substring("amount=".length());
				}
			}
		}
		return new String[] { address, amount };
	}
}
