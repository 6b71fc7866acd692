/*
 * Reads and writes one private preferences file through a Context stored by init; init must run
 * before any other call, or getSp fails on a null context.
 */
package com.lanrelor.publisher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，SDK 启动时以应用 Context 初始化
 */
public class SPUtil {

    private static final String SP_NAME = "gaia_publish_sp";

    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding on to an activity for the life of the
        // process.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * 非基本类型的值按 toString() 保存
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // The type is chosen by runtime class: Integer, Long, Boolean and Float keep theirs; a
        // Double or a String is stored as text and null as the string null. getString reads only
        // string entries, so a key saved as Integer needs a matching getter.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, so the caller is never told of a failed write.
        editor.apply();
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
