/*
 * Resolves resource ids by name at runtime through Resources.getIdentifier, within the app's own
 * package, with each typed getter passing its resource type. init must run before any lookup.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class RViewHelper {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * getIdentifier returns 0 when no resource has that name and type, so a misspelled name gives
     * 0 rather than an exception; for example, getLayoutIdByName for a missing layout yields 0.
     */
    private static int getIdByName(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName(name, "layout");
    }

    public static int getViewIdByName(String name) {
        return getIdByName(name, "id");
    }

    public static int getStringIdByName(String name) {
        return getIdByName(name, "string");
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName(name, "drawable");
    }

    public static int getAnimIdByName(String name) {
        return getIdByName(name, "anim");
    }

    public static int getColorIdByName(String name) {
        return getIdByName(name, "color");
    }

    public static int getDimenIdByName(String name) {
        return getIdByName(name, "dimen");
    }

    public static int getStyleIdByName(String name) {
        return getIdByName(name, "style");
    }
}
