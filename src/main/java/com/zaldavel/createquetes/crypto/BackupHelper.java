/*
 * Holds date formatting and parsing helpers and a StringCipher that encrypts text with a password
 * through AesCipher. Each date helper builds its own SimpleDateFormat on every call, so no
 * formatter is shared between threads.
 */
package com.zaldavel.createquetes.crypto;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.SecretKey;

@SuppressLint("SimpleDateFormat")
public class BackupHelper {
    public static int keyLength = 18;
    public static String backupFileName = "RemindersBackup.backup";

    public static abstract class StringCipher {

        /**
         * Package-private so the cipher implementations here and in AesCipher can store the last
         * key they derived.
         */
        SecretKey key;

        public abstract String encrypt(String value, String key);

        public abstract String decrypt(String encrypted, String key);
    }

    public static String formatDefault(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static Date parseDate(String strDate, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Date convertedDate = null;
        try {
            // Unparseable or null input ends in the empty catch, so callers get null instead of an
            // exception and must check for it.
            convertedDate = dateFormat.parse(strDate);
        } catch (Exception e) {

        }
        return convertedDate;
    }

    public static final StringCipher stringCipher = new StringCipher() {
        @Override
        public String encrypt(String value, String pass) {
            // Behaves the same as AesCipher.instance: the output is iv]cipher text, and decrypt
            // derives the key again from the password.
            this.key = deriveKey(pass, null);
            return AesCipher.encrypt(value, this.key, null);
        }

        public SecretKey deriveKey(String pass, byte[] salt) {
            return AesCipher.deriveKey(pass);
        }

        @Override
        public String decrypt(String encrypted, String pass) {
            return AesCipher.decrypt(encrypted, this.deriveKey(pass, null));
        }
    };

    public static StringCipher getStringCipher() {
        return BackupHelper.stringCipher;
    }

}
