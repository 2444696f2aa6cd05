/*
 * Checks that a string is non-empty and made only of the digits 0-9, so "-1" and "1.5" fail.
 */
package com.taltetix.fanbianli.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * 是否全部由数字组成，空串返回false
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("\\d+");
    }
}
