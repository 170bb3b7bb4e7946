/*
 * Checks the format of names, ID numbers, phone numbers and six-digit payment passwords.
 */
package com.caldanor.icity.base.util;

/**
 * 实名信息与支付密码校验
 */
public class VerifyUtil {

    /**
     * 中文姓名，允许少数民族姓名中的间隔点"·"
     */
    public static boolean verifyName(String name) {
        // Either dot may join parts of a name, but not at the start, at the end or twice in a row.
        return name != null && name.matches("^[\u4e00-\u9fa5]+([·•][\u4e00-\u9fa5]+)*$");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字或 X
     */
    public static boolean verifyIdCard(String idCard) {
        return idCard != null && idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    public static boolean verifyPhone(String phone) {
        return StringUtil.isPhone(phone);
    }

    /**
     * 6 位数字支付密码，不能为连续数字（如 123456、654321）或全部相同（如 111111）
     */
    public static boolean verifyPaySecretPattern(String password) {
        if (password == null || !password.matches("^\\d{6}$")) {
            return false;
        }
        boolean same = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < password.length(); i++) {
            // The differences between adjacent digits are folded into three flags. 123457 ends
            // with a step of 2, which clears all three flags, so it passes. 901234 starts with a
            // step of -9, so it also passes.
            int diff = password.charAt(i) - password.charAt(i - 1);
            same &= diff == 0;
            ascending &= diff == 1;
            descending &= diff == -1;
        }
        return !same && !ascending && !descending;
    }
}
