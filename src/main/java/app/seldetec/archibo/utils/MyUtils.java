package app.seldetec.archibo.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility class
 */

public class MyUtils {

    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_BITS = 128;

    /**
     * Method thats convert date / time to other format
     *
     * @param date date to convert
     * @return converted date
     */
    public static String convertDateFormat(String date) {
        SimpleDateFormat inputFormat;
        if (date.length() > 25) {
            // A seven-digit fraction: its first three digits are the milliseconds, and the parse
            // below drops the rest.
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        } else {
            inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        }
        try {
            Date inDate = inputFormat.parse(date.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
            outputFormat.setTimeZone(TimeZone.getDefault());
            return outputFormat.format(inDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Method for validating email, for reference check{@link Patterns#EMAIL_ADDRESS}
     *
     * @param target string to check
     * @return {@code true} if string is email else {@code false}
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Method for validating name: letter-only words separated by single spaces,
     * so digits, symbols and trailing spaces are rejected
     *
     * @param userName name to check
     * @return {@code true} if string is valid name else {@code false}
     */
    public static boolean isValidName(String userName) {
        if (TextUtils.isEmpty(userName)) return false;
        String pattern = "^([A-Za-z]+)(\\s[A-Za-z]+)*";
        return userName.matches(pattern);
    }

    /**
     * Method for validating company name: words of letters and digits separated by
     * single spaces, so symbols and trailing spaces are rejected
     *
     * @param companyName name to check
     * @return {@code true} if string is valid name else {@code false}
     */
    public static boolean isValidCompanyName(String companyName) {
        if (TextUtils.isEmpty(companyName)) return false;
        String pattern = "^([A-Za-z\\d]+)(\\s[A-Za-z\\d]+)*";
        return companyName.matches(pattern);
    }

    /**
     * Method to encrypting, with AES in GCM mode under a fresh random IV
     *
     * @param raw  raw AES key
     * @param text data to encrypt
     * @return the IV followed by the encrypted, authenticated text
     * @throws Exception raw or text is null, or encoding cipher instance failed or encode init failed
     */
    public static byte[] encrypt(byte[] raw, byte[] text) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        byte[] iv = new byte[GCM_IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new GCMParameterSpec(GCM_TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(text);
        byte[] result = Arrays.copyOf(iv, GCM_IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, GCM_IV_LENGTH, encrypted.length);
        return result;
    }

    /**
     * Method to decrypting
     *
     * @param raw          raw AES key
     * @param encryptedTxt the IV followed by the encrypted text, as encrypt returns them
     * @return decrypted text
     * @throws Exception raw or encrypted text is null, or decrypt cipher instance failed or decode init failed,
     *                   or the key or the text is wrong
     */
    public static byte[] decrypt(byte[] raw, byte[] encryptedTxt) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new GCMParameterSpec(GCM_TAG_BITS, encryptedTxt, 0, GCM_IV_LENGTH));
        return cipher.doFinal(encryptedTxt, GCM_IV_LENGTH, encryptedTxt.length - GCM_IV_LENGTH);
    }

}
