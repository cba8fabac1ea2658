// Stand-in for Facebook Conceal: the key could not be had from the key chain.
package com.facebook.crypto.exception;

public class KeyChainException extends Exception {
    public KeyChainException(String message, Throwable cause) {
        super(message, cause);
    }
}
