package com.aldarix.com.mytrezprmodule;

/**
 * Checks for sending to the Trezor.
 */
public class Utils {
    private static final double MINIMUM_TREZOR_AMOUNT = 0.0001;

    /**
     * True for a BTC amount above 0.0001; text that is not a number is not valid.
     */
    public static boolean isValidTrezorAmount(String amount) {
        try {
            // Strictly greater: exactly 0.0001 fails, and so does "NaN", which compares false.
            return Double.parseDouble(amount) > MINIMUM_TREZOR_AMOUNT;
        } catch (Exception e) {
            // A null amount lands here as well.
            return false;
        }
    }
}
