package com.ixronex.trezor;

/**
 * Thrown when connection with TREZOR fails.
 */
public class TrezorConnectionException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare or catch connection failures.
     */
    public TrezorConnectionException(String msg) {
        super(msg);
    }
}
