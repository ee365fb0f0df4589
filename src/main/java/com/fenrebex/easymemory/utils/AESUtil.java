/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding under the fixed KEY, and
 * passes the ciphertext as single-line Base64. Text survives the round trip only when the same key
 * and transform are used on both ends.
 */
package com.fenrebex.easymemory.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password text is sent to the server AES-encrypted, as Base64.
 */
public class AESUtil {
    private static final String KEY = "EasyMemory@2024!";

    public static String encrypt(String text) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)),
                Base64.NO_WRAP);
    }

    /**
     * Throws on malformed Base64, a wrong key or bad padding instead of returning null.
     */
    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher is made for each call because a Cipher instance keeps state between calls. init
     * throws unless the key bytes are 16, 24 or 32 long.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
