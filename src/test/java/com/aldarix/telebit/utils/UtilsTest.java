/*
 * Checks the static helpers in Utils, CurrencyDetail and DateUtils with a fresh app process and a
 * saved price of 400 per BTC, so each conversion can be worked by hand.
 */
package com.aldarix.telebit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldarix.telebit.StandIn;
import com.aldarix.telebit.bl.Preference;
import com.aldarix.telebit.parser.GetCurrenyListParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.TimeZone;

/**
 * The number, unit, fiat, currency and date rules that the header, the history and the amount
 * fields rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.newAppProcess();
        context = RuntimeEnvironment.getApplication();
        new Preference(context).saveCurrentPrice("400");
    }

    private void assertAmount(String expected, String actual) {
        // Amounts are compared by value, so 0.5 and 0.50000000 count as equal.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(actual)));
    }

    @Test
    public void decimalFormatsRoundHalfEvenAndGiveEmptyForNoNumber() {
        assertEquals("0.50000000", Utils.getPointValue("0.5", "0.00000000"));
        // 215.125 is a tie at two decimals, and it rounds to the even 215.12.
        assertEquals("215.12", Utils.getPointValue("215.125", "0.00"));
        assertEquals("", Utils.getPointValue("", "0.00"));
        assertEquals("", Utils.getPointValue(null, "0.00"));
    }

    @Test
    public void conversionsFollowTheChosenUnit() {
        // In BTC mode both unit conversions return the amount unchanged, and fiat is the amount
        // times 400: 0.5 gives 200, and 200 gives 0.5 back.
        assertAmount("0.5", Utils.btcTomBtcConversion("0.5", context));
        assertAmount("0.5", Utils.mbtcToBtcConversion("0.5", context));
        assertAmount("200", Utils.btcToFiatConversion("0.5", context));
        assertAmount("0.5", Utils.fiatToBtcConversion("200", context));

        new Preference(context).saveBtc("mbtc");
        // In mBTC mode amounts are in mBTC: 0.5 BTC gives 500. Fiat goes through BTC, so 500 mBTC
        // is 0.5 BTC, which is 200 at a price of 400, and 200 converts back to 500 mBTC.
        assertAmount("500", Utils.btcTomBtcConversion("0.5", context));
        assertAmount("0.5", Utils.mbtcToBtcConversion("500", context));
        assertAmount("200", Utils.btcToFiatConversion("500", context));
        assertAmount("500", Utils.fiatToBtcConversion("200", context));
        assertEquals("", Utils.btcToFiatConversion("", context));
    }

    @Test
    public void currenciesAreLookedUpByCodeAndName() {
        // Parsing the currency list fills the table that CurrencyDetail reads. USD has a hex field
        // and CHF has only non_hex, so the sign comes from whichever field is filled.
        new GetCurrenyListParser().parse("{\"response\":\"success\",\"result\":["
                + "{\"fiat\":\"USD\",\"name\":\"US Dollar\",\"hex\":\"24\",\"non_hex\":\"\"},"
                + "{\"fiat\":\"CHF\",\"name\":\"Swiss Franc\",\"hex\":\"\",\"non_hex\":\"Fr.\"}]}");
        assertEquals("$", CurrencyDetail.getCurrencySign(context, "USD"));
        assertEquals("Fr.", CurrencyDetail.getCurrencySign(context, "CHF"));
        assertEquals("US Dollar", CurrencyDetail.getCurrencyName(context, "USD"));
        assertEquals("CHF", CurrencyDetail.getCurrencyCode(context, "Swiss Franc"));
        assertEquals("CHF", CurrencyDetail.getCurrencyCode(context, "CHF"));
        // Unknown codes and names, including the text null, give null.
        assertNull(CurrencyDetail.getCurrencySign(context, "null"));
        assertNull(CurrencyDetail.getCurrencyName(context, "XXX"));
        assertNull(CurrencyDetail.getCurrencyCode(context, "Zloty"));
    }

    @Test
    public void historyTimesAreEpochSeconds() {
        // UTC keeps time zero inside the asserted year. Read as milliseconds, 1700000000 would
        // fall in that same year, so the year check tells seconds from milliseconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertTrue(DateUtils.getDate(1700000000L, context).contains("2023"));
        assertTrue(DateUtils.getDate(0L, context).contains("1970"));
    }
}
