/*
 * Turns a string into a short, case-insensitive tag: SHA-256 of the lowercased text plus a fixed
 * suffix, written with a custom character table and cut to 20 characters.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing tool.
 */
public class HashUtil {

    public static String shortDigest(String s) {
        try {
            // Lowercasing first means inputs that differ only in case give the same result. The
            // 32-byte digest encodes to 64 characters, of which the first 20 cover the first 10
            // bytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((s.toLowerCase(Locales.defaultLocale) + "Euxo9Aighei7").getBytes("UTF-8"));
            return encode(digest).substring(0,20);
        } catch (NoSuchAlgorithmException e) {
            throw new ApplicationRuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }


    private static final char[] digits = new char[] {'A','3','4','B','5','6','C','F','G','H','J','K','7','M','N','P','Q','E','T','X','Z'};

    private static String encode(byte[] digest) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            int b = digest[i];
            // The masks make sign extension harmless: byte -1 becomes int -1, yet & 0xF0 >> 4
            // gives 15 and & 0x0F gives 15, so indices stay within 0..15.
            result.append(digits[(b  & 0xF0) >> 4]);
            result.append(digits[b & 0x0F]);
        }
        return result.toString();
    }

}
