/*
 * Checks passwords against one pattern, compiled once, whose length bounds come from Constants.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.core.constant.Constants;

import java.util.regex.Pattern;

public class RegexHelper {

    /**
     * Anchored and limited to ASCII letters and digits, so a space or underscore fails. A null
     * password returns false before the pattern is used.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(
            "^[A-Za-z0-9]{" + Constants.PWD_MIN_LEN + "," + Constants.PWD_MAX_LEN + "}$");

    /**
     * 密码为 6 到 16 位字母或数字
     */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }
}
