package com.obberex.mhcsdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with Base64 text. The key is the SDK setting "cipher_key" (MHCSDK.storeValue), a secret
 * shared with the server; its SHA-256 is the 256-bit key. One IV ("shio") per instance, so every value
 * that one instance encrypts is decrypted with the same shio.
 */
public class AESCipher {
    public static final String KEY_SETTING = "cipher_key";
    private final byte[] iv = new byte[16];

    public AESCipher() {
        new SecureRandom().nextBytes(iv);
    }

    /** Returns {cipherText, shio}. */
    public String[] encrypt(String plain) throws Exception {
        Cipher c = cipher(Cipher.ENCRYPT_MODE, iv);
        String text = Base64.encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        return new String[]{text, Base64.encodeToString(iv, Base64.NO_WRAP)};
    }

    public static String decrypt(String cipherText, String shio) throws Exception {
        Cipher c = cipher(Cipher.DECRYPT_MODE, Base64.decode(shio, Base64.NO_WRAP));
        return new String(c.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        String secret = MHCSDK.getValue(KEY_SETTING, null);
        if (secret == null) throw new IllegalStateException("no " + KEY_SETTING + " setting");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
