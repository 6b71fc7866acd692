/*
 * Debounces clicks per view id using shared static state.
 */
package com.lanrelor.publisher.utils;

/**
 * 防止按钮连点
 */
public class ButtonUtils {

    private static final long INTERVAL_MS = 800;
    private static long lastClickTime;
    private static int lastViewId;

    /**
     * 同一按钮在间隔内再次点击时返回 true
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        // Example: id 5 clicked at 1000 ms and again at 1500 ms is fast. The time is updated even
        // on a fast click, so taps every 500 ms stay blocked, and a click on another id in between
        // lets both through.
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL_MS;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
