// Stand-in for Facebook Conceal's native library loader: the cipher here is the JDK's
// javax.crypto, so "loading" checks that AES/GCM is there.
package com.facebook.crypto.util;

import javax.crypto.Cipher;

public class SystemNativeCryptoLibrary {

    /**
     * Conceal's own loadLibrary loads its native libraries with System.loadLibrary; this one only
     * probes the JDK cipher.
     */
    public boolean loadLibrary() {
        try {
            Cipher.getInstance("AES/GCM/NoPadding");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
