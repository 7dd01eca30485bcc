/*
 * Encrypts a string with AES in CBC mode and returns Base64 text, deriving the key by hashing a
 * key string.
 */
package jp.quatedor.emtghelperlib;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption of values the page sends on to the ticket server.
 */
public class EmtgCrypt {

    /**
     * The AES key is the SHA-256 digest (32 bytes, AES-256) of the key string's UTF-8 bytes; the IV
     * is the UTF-8 bytes of the 16-character iv. Returns the cipher text in Base64 (no line breaks).
     */
    public static String encrypt(String key, String iv, String plain) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV must be exactly 16 bytes or init throws; a non-ASCII character takes more than
        // one UTF-8 byte.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // Padding fills whole 16-byte blocks: 5 plain bytes give 16 cipher bytes (24 Base64
        // characters), and 16 plain bytes give 32 (44 characters).
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
