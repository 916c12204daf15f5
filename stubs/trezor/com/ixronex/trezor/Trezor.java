/*
 * Stand-in for the Trezor hardware wallet attached to the phone, which can't be had here.
 *
 * The attached device is a setting: the system property "trezor.address" holds the bitcoin
 * address the device gives (a test sets it with System.setProperty, a person with
 * -Dtrezor.address=... on the command line). Without it no device is attached.
 */
package com.ixronex.trezor;

public class Trezor {

    /**
     * The connected device's bitcoin address; throws TrezorConnectionException when none answers.
     */
    public static String getAddress() {
        String address = System.getProperty("trezor.address");
        if (address == null || address.isEmpty()) {
            throw new TrezorConnectionException("No TREZOR connected");
        }
        return address;
    }
}
