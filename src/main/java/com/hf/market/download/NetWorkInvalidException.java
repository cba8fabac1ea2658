/*
 * Checked exception with no message or cause, and a fixed serialVersionUID of 1.
 */
package com.hf.market.download;

public class NetWorkInvalidException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetWorkInvalidException() {
        super();
    }
}
