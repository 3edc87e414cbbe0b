/*
 * Checked exception with a no-argument constructor and one that takes a message.
 */
package com.fennolor.art.studio.k;

public class CryptoException extends Exception {
    public CryptoException() {
        super();
    }

    public CryptoException(String message) {
        super(message);
    }
}
