/*
 * Lenient string helpers: empty checks that treat whitespace as empty, number parsing that falls
 * back to 0 or a default instead of throwing, a Luhn check for bank card numbers, and a distance
 * label in metres or kilometres.
 */
package com.lordavik.schoolbus.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Matches an optional sign and a number such as "12", "12.", "12.5" or ".5" at the start of
     * the string. Any trailing text is ignored.
     */
    private static final Pattern LEADING_NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static double toDouble(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Input is trimmed before parsing, so " 3.5 " gives 3.5, while "abc" gives 0.
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            // "12.5" is not an integer, so it returns defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 读取开头的数字, 如 "12.00元" 得 12.0; 没有数字时为 0
     */
    public static float toFloat(String str) {
        if (isEmpty(str)) {
            return 0f;
        }
        // "-3.5kg" gives -3.5, while "元12" gives 0 because the number has to start the string.
        Matcher m = LEADING_NUMBER.matcher(str.trim());
        if (m.find()) {
            try {
                return Float.parseFloat(m.group());
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
        return 0f;
    }

    /**
     * 银行卡号: 16到19位数字, 且通过 Luhn 校验
     */
    public static boolean isBankNumber(String cardNo) {
        // Only 16 to 19 plain digits pass; spaces or dashes fail.
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // From the rightmost digit, every second digit is doubled, and 9 is subtracted when the
        // result exceeds 9. "4111111111111111" sums to 30, so it passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (doubled) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    /**
     * 距离(米)的显示: 不足1公里显示米, 否则显示公里
     */
    public static String getKilometre(double meters) {
        if (meters < 1000) {
            // Under 1000 it rounds to whole metres, so 999.6 gives "1000米". Otherwise it shows
            // kilometres to one decimal, so 1234 gives "1.2公里". Locale.CHINA fixes "." as the
            // decimal separator.
            return Math.round(meters) + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000);
    }
}
