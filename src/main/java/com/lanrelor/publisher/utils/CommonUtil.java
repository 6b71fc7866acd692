/*
 * Stateless helpers: blank checks over one or many strings, JSON copying, phone number checks and
 * masking, relative time text, date formatting, and showing or hiding the keyboard. The
 * many-string checks are built on isBlank, so null and whitespace-only strings count the same in
 * all of them.
 */
package com.lanrelor.publisher.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * Exactly eleven digits with a leading 1; spaces, dashes or a country prefix fail to match.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String str) {
        // Unlike isBlank, a string made only of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim strips only characters up to U+0020, so a string of full-width spaces is not blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean isAnyBlank(String... strs) {
        // With no arguments the loop finds nothing, so isAnyBlank is false, while isNoneBlank and
        // isAllBlank are true.
        for (String str : strs) {
            if (isBlank(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAllBlank(String... strs) {
        for (String str : strs) {
            if (isNotBlank(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNoneBlank(String... strs) {
        return !isAnyBlank(strs);
    }

    /**
     * JSON 对象的副本，null 时为空对象
     */
    public static JSONObject copyJSONObject(JSONObject json) {
        try {
            // The copy goes through text, so it shares no nested objects with the input; a parse
            // failure also gives an empty object.
            return json == null ? new JSONObject() : new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 打码的手机号，如 138****5678；不足 11 位时原样返回
     */
    public static String getShowMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Longer input still gets only four stars, so a 13-character value comes back as 11
        // characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * 距今多久，如 “刚刚”“5分钟前”“3小时前”“2天前”
     */
    public static String getDuration(Date date) {
        if (date == null) {
            return "";
        }
        // Whole minutes, rounded down: 90 minutes gives 1小时前 and 1500 gives 1天前. A future date
        // gives negative minutes and lands in 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }

    public static String dateToString(Date date, String pattern) {
        // Creating a formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe; Locale.CHINA fixes month and weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String listToString(List<Integer> list) {
        // Uses the List toString form, e.g. [1, 2, 3]; a null list gives the text null.
        return String.valueOf(list);
    }

    /**
     * 收起软键盘，view 为空时取当前焦点
     */
    public static void hideKeyboardManual(Activity activity, View view) {
        // Falls back from the given view to the focused one and then to the decor view, so there
        // is always a window token to use.
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            target = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus is requested first because the input method attaches to the focused view;
        // SHOW_IMPLICIT asks without forcing the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
