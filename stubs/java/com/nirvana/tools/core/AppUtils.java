package com.nirvana.tools.core;

import android.content.Context;

/** Stand-in for the one-key login SDK's core utilities (not served). */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
