/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and turns the result into
 * Base64 text. deriveKey turns a password into a fixed 256-bit key. encrypt draws a fresh random
 * IV on every call and joins the Base64 parts with "]", and decrypt splits that text back into IV
 * and ciphertext before decryptBytes runs the cipher. The shared instance offers these calls
 * through the BackupHelper.StringCipher interface.
 */
package com.zaldavel.createquetes.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static int keySizeBits = 256;
    private static String separator = "]";
    private static SecureRandom random = new SecureRandom();
    private static int iterations = 1000;

    public static SecretKey deriveKey(String pass) {
        try {
            // The password's UTF-8 bytes fill a 32-byte array from the start: "abc" gives its 3
            // bytes followed by 29 zero bytes, and anything past 32 bytes is cut off.
            byte[] key = new byte[keySizeBits / 8];
            Arrays.fill(key, (byte) 0);
            byte[] passB = pass.getBytes("UTF-8");
            System.arraycopy(passB, 0, key, 0, passB.length < key.length ? passB.length : key.length);
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            return secretKey;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encrypt(String plainText, SecretKey key, byte[] salt) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is one AES block, 16 bytes, and it is written into the output because decrypt
            // needs the same IV.
            byte[] iv = randomBytes(c.getBlockSize());
            c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = c.doFinal(plainText.getBytes("UTF-8"));
            String encryptedBase64;
            if(salt != null) {
                // With a salt the text has three fields, salt]iv]cipher; without one it has two,
                // iv]cipher.
                encryptedBase64 = String.format("%s%s%s%s%s", encodeBase64(salt), separator, encodeBase64(iv), separator, encodeBase64(encrypted));
            } else {
                encryptedBase64 = String.format("%s%s%s", encodeBase64(iv), separator, encodeBase64(encrypted));
            }

            return encryptedBase64;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decrypt(String base64EncodedEncryptedData, SecretKey key) {
        String[] fields = base64EncodedEncryptedData.split(separator);
        // Only the two-field form is accepted, which is what encrypt writes when salt is null;
        // text with a salt prefix, or with no separator at all, is rejected here.
        if(fields.length != 2) {
            throw new IllegalArgumentException("Invalid encypted text format");
        } else {
            byte[] iv = decodeBase64(fields[0]);
            byte[] cipherBytes = decodeBase64(fields[1]);
            return decryptBytes(cipherBytes, key, iv);
        }
    }

    public static String decryptBytes(byte[] cipherBytes, SecretKey key, byte[] iv) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong key or damaged ciphertext usually fails the padding check here and surfaces
            // as a RuntimeException.
            byte[] decryptedBytes = c.doFinal(cipherBytes);
            return new String(decryptedBytes, "UTF-8");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] decodeBase64(String base64Text) {
        return Base64.decode(base64Text, Base64.NO_WRAP);
    }

    public static byte[] randomBytes(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    //instace
    public static final BackupHelper.StringCipher instance = new BackupHelper.StringCipher() {
        @Override
        public String encrypt(String value, String key) {
            // The derived key is also kept in the shared key field of this single instance and is
            // overwritten on every encrypt call.
            this.key = deriveKey(key, null);
            return AesCipher.encrypt(value, this.key, null);
        }

        public SecretKey deriveKey(String pass, byte[] salt) {
            return AesCipher.deriveKey(pass);
        }

        @Override
        public String decrypt(String encrypted, String key) {
            return AesCipher.decrypt(encrypted, this.deriveKey(key, null));
        }
    };

    public static BackupHelper.StringCipher getInstance() {
        return AesCipher.instance;
    }
}
