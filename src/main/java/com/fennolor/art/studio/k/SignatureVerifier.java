/*
 * Derives an AES key from the app's own signing certificate and decrypts Base64 text with it.
 * deriveSignatureKey hashes the first certificate and caches both the Base64 digest and its first
 * 16 characters. That key feeds a lazily built AesCipher, which decryptText uses. When
 * AppData.isEnabled() returns true, derivation also decrypts a built-in token, compares it with
 * the digest and schedules a delayed runnable on the main thread when they differ. State lives in
 * the instance from getInstance, and decryptText and getSignatureDigest start derivation
 * themselves when it is needed.
 */
package com.fennolor.art.studio.k;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.fennolor.art.studio.common.AppData;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureVerifier {
    private static SignatureVerifier instance;
    private String signatureKey;
    private String signatureDigest;
    private AesCipher cipher;
    private byte[] encryptedPayload = new byte[] {109, 80, 115, 101, 122, 81, 55, 67, 48, 122, 83, 47, 113, 83, 67, 84, 119, 83, 43,
            69, 109, 101, 76, 69, 85, 75, 88, 108, 50, 109, 52, 122, 105, 69, 88, 101, 118, 82, 77, 55, 120, 77, 103, 61 };

    public static synchronized SignatureVerifier getInstance() {
        if (instance == null) {
            instance = new SignatureVerifier();
        }

        return instance;
    }

    private static byte[] getEncryptedToken() {
        return new byte[]{87, 100, 120, 55, 77, 111, 109, 86, 99, 90, 107, 71, 108, 56, 72, 105, 87, 104, 102, 50, 81, 120, 114, 47, 71, 66, 65, 108, 83, 107, 57, 111, 71, 107, 53, 54, 84, 103, 101, 101, 97, 114, 115, 61};
    }

    /**
     * Returns the cached key when there is one. Otherwise it returns null when the package lookup,
     * the reflection or the digest fails, or when the package lists no signatures.
     */
    public String deriveSignatureKey(Context context) {
        if (signatureKey != null && !signatureKey.equals("")) {
            return signatureKey;
        }

        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            byte[] algorithmName = new byte[]{83, 72, 65};
            // The signing certificates are read through reflection
            Field f = PackageInfo.class.getField(new String(new byte[] {115, 105, 103, 110, 97, 116, 117, 114, 101, 115}));
            Signature[] sigs = (Signature[]) f.get(packageInfo);

            if (sigs.length > 0) {
                Signature sig = sigs[0];

                MessageDigest md = MessageDigest.getInstance( new String(algorithmName) );
                md.update(sig.toByteArray());
                // Base64.encode with flags 0 uses DEFAULT mode, which ends the text with a
                // newline. signatureDigest keeps that newline, and getSignatureDigest trims it.
                String hash = new String(Base64.encode(md.digest(), 0));
                signatureDigest = hash;
                // The key is set before verifyIntegrity runs because that path calls decryptText,
                // which reaches deriveSignatureKey again through getCipher. It must hit the cached
                // early return there instead of deriving again. Sixteen Base64 characters give a
                // 16-byte key, which matches the 16-byte IV that AesCipher needs.
                signatureKey = hash.substring(0, 16);

                if (AppData.isEnabled()) {
                    verifyIntegrity(context, null);
                }

                return signatureKey;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getSignatureDigest(Context context) {
        if (this.signatureDigest == null || this.signatureDigest.equals("")) {
            deriveSignatureKey(context);
        }

        // Only the single trailing newline added by DEFAULT Base64 encoding is removed.
        if (this.signatureDigest.endsWith("\n")) {
            return signatureDigest.substring(0, signatureDigest.length()-1);
        }

        return signatureDigest;
    }

    private void verifyIntegrity(Context context, final Integer integrity) {
        String token = new String(getEncryptedToken());

        String plainText = getInstance().decryptText(context, token);
        // decryptText returns the token unchanged when decryption fails, so a wrong key also ends
        // up here as a mismatch. The comparison includes the digest's trailing newline.
        if (!this.signatureDigest.equals(plainText)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unboxing the null Integer makes the app crash on a signature mismatch
                    byte bb = integrity.byteValue();
                    int j = integrity / getEncryptedToken()[0];
                }
            }, 1000);
        }
    }

    /**
     * The cipher is built once from the first derived key and then reused. A null key makes
     * AesCipher's constructor throw a RuntimeException.
     */
    private AesCipher getCipher(Context context) {
        if (cipher == null) {
            String key = deriveSignatureKey(context);
            cipher = new AesCipher(key);
        }

        return cipher;
    }

    public String decryptText(Context context, String text) {
        AesCipher cp = getCipher(context);

        String plainText = text;
        try {
            plainText = cp.decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plainText;
    }
}
