/*
 * Validates common input strings with regular expressions and formats prices and masked ID
 * numbers. Every check except isValidate returns false for null.
 */
package com.caldanor.icity.base.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串校验工具
 */
public class StringUtil {

    /**
     * 注意：字符串为空（null 或 ""）时返回 true，调用方以 !isValidate(s) 表示"有值"
     */
    public static boolean isValidate(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        // The second digit must be 3 to 9, so 13800000000 passes and 12800000000 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    public static boolean isContainChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 是否包含除中文、字母、数字、下划线以外的字符
     */
    public static boolean isContainSpecial(String str) {
        return str != null && Pattern.compile("[^A-Za-z0-9_\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 城市号：仅英文和数字，且必须包含英文字母
     */
    public static boolean checkCityAccount(String account) {
        // The lookahead requires at least one letter, so a1 passes and 123 fails.
        return account != null && account.matches("^(?=.*[A-Za-z])[A-Za-z0-9]+$");
    }

    /**
     * 登录密码强度：8-18位，须含大小写字母，仅字母、数字，不含连续数字
     */
    public static boolean isAccessSafePwd(String password) {
        // Only ascending pairs of adjacent digits, including 90, are rejected: Abcdefg12 fails,
        // while Abcdefg13 and Abcdefg21 pass.
        return password != null
                && password.matches("^(?!.*(?:01|12|23|34|45|56|67|78|89|90))(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{8,18}$");
    }

    public static boolean checkIfUrl(String content) {
        // (?i) makes the scheme case-insensitive, and no whitespace may appear anywhere after it.
        return content != null && content.matches("^(?i)https?://\\S+$");
    }

    /**
     * 金额保留两位小数，如 12.5 显示为 12.50
     */
    public static String getPriceNum(double price) {
        // A DecimalFormat built from a pattern uses the symbols of the default locale, so the
        // decimal separator may not be a dot.
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * 身份证号脱敏：保留前 3 位和后 4 位
     */
    public static String getStarId(String id) {
        // Null and strings of 7 or fewer characters come back unchanged. An 18-character ID
        // becomes its first 3 characters, 11 stars and its last 4 characters.
        if (id == null || id.length() <= 7) {
            return id;
        }
        StringBuilder builder = new StringBuilder(id.substring(0, 3));
        for (int i = 3; i < id.length() - 4; i++) {
            builder.append('*');
        }
        builder.append(id.substring(id.length() - 4));
        return builder.toString();
    }
}
