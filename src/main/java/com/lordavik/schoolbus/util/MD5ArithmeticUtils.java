/*
 * Computes lowercase hex MD5 digests of UTF-8 text. It also builds request check codes by
 * concatenating the given parts, appending AppConfig.CHECKKEY and hashing the result.
 */
package com.lordavik.schoolbus.util;

import com.lordavik.schoolbus.AppConfig;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 与请求校验码
 */
public class MD5ArithmeticUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 32位小写 MD5 (UTF-8)
     */
    public static String getMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Null is hashed as the empty string instead of throwing.
            byte[] bytes = md.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each byte becomes two hex characters, high nibble first, so the result is always
                // 32 characters. The mask after the shift removes sign extension: byte 0xA5 (-91)
                // gives "a5".
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected; it is
            // rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 校验码: md5(各参数依次拼接 + 验证串), 最后一个参数为 action
     */
    public static String createCheckCode(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Parts are joined with no separator, so order matters and "ab","c" gives the same
            // code as "a","bc". A null part appends "null".
            sb.append(part);
        }
        sb.append(AppConfig.CHECKKEY);
        return getMd5(sb.toString());
    }
}
