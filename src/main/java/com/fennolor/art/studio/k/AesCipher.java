/*
 * Wraps an AES/CBC/PKCS5Padding cipher pair built from one string whose bytes serve as both the
 * key and the IV. decrypt Base64-decodes its input, decrypts it and turns the bytes into a String
 * with the platform charset.
 */
package com.fennolor.art.studio.k;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * The IV must be 16 bytes, so only a key string of 16 bytes gets through init. Any other
     * length fails and surfaces as a RuntimeException that carries only the message.
     */
    public AesCipher(String key) {
        try {
            byte[] keyBytes = key.getBytes();

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec iv = new IvParameterSpec(keyBytes);

            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String decrypt(String data) throws InterruptedException {
        try {
            byte[] rawQueryString = Base64Decoder.decode(data);
            // doFinal resets the cipher to its initialized state, so the same instance serves
            // repeated calls.
            byte[] qs = decryptCipher.doFinal(rawQueryString);
            String result = new String(qs);
            return result;
        } catch (Exception e) {
            throw new InterruptedException(e.getMessage());
        }
    }
}
