/*
 * Turns a string into its 32-character lowercase hexadecimal MD5 digest.
 */
package com.lz.localgameyydq.utils;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 对字符传进行MD5加密
     *
     * @param text 字符串
     * @return 加密后的值
     */
    public static String MD5(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] chars = text.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 8 bits of each char. ASCII text therefore hashes the
            // same as its UTF-8 bytes, but chars above 0xFF lose their high byte.
            bytes[i] = (byte) chars[i];
        }
        byte[] result = md.digest(bytes);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            // Masking gives 0..255, and values under 16 get a leading zero so every byte yields
            // two digits. For example, byte 0x0A becomes "0a" rather than "a".
            int val = result[i] & 0xff;
            if (val < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(val));
        }
        return sb.toString();
    }
}
