package com.fennolor.art.studio.k;

import android.util.Base64;

/**
 * Plain Base64 decoding (line breaks allowed), the encoding AesCipher's input comes in.
 */
public class Base64Decoder {

    public static byte[] decode(String data) {
        // DEFAULT accepts padding and line breaks. Bad input throws IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
