/*
 * Checks phone numbers and passwords against fixed regular expressions through a lazily created
 * shared instance, and always rejects null or empty input.
 */
package com.taltetix.fanbianli.utils;

import android.text.TextUtils;

/**
 * 手机号、密码格式校验
 */
public class RegexUtils {
    private static RegexUtils regexUtils;

    // 大陆手机号
    private static final String REGEX_TEL = "^1[3-9]\\d{9}$";
    // 数字+字母，6-16位
    private static final String REGEX_PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    public static RegexUtils getInstance() {
        if (regexUtils == null) {
            regexUtils = new RegexUtils();
        }
        return regexUtils;
    }

    public boolean isTel(String tel) {
        return !TextUtils.isEmpty(tel) && tel.matches(REGEX_TEL);
    }

    /**
     * The lookaheads reject strings made only of digits or only of letters: "abc123" passes, while
     * "123456" and the five-character "abc12" fail.
     */
    public boolean isPassword(String password) {
        return !TextUtils.isEmpty(password) && password.matches(REGEX_PASSWORD);
    }
}
