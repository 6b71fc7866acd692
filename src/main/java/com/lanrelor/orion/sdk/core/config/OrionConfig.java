/*
 * Holds Orion's process-wide static settings, filled by init from the assets settings file and
 * from package info. Report URLs form a list with a current index: getReportUrl reads it,
 * onNetworkError moves it to the next entry, and onReportSucceeded sets it to the entry that
 * worked. All URL state goes through synchronized methods, while the encrypt key and package time
 * are plain static fields.
 */
package com.lanrelor.orion.sdk.core.config;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrelor.orion.sdk.data.global.ChannelInfo;
import com.lanrelor.sdk.core.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orion 的静态配置：上报服务地址（主地址加备用地址，网络异常时切换）、WebSocket地址、打包时间、加密key。
 * 默认地址来自 assets/gaia_settings.json 的 orionServerUrl / orionSocketUrl，游戏可用 setServerUrls 覆盖。
 */
public class OrionConfig {

    public static final String SETTINGS_FILE = "gaia_settings.json";
    private static final String REPORT_PATH = "/report";

    private static final List<String> serverUrls = new ArrayList<>();
    private static int current;
    private static String socketUrl;
    private static long packageTime;
    private static String encryptKey;

    /**
     * Returns an empty JSONObject when the file is missing or is not valid JSON, so callers can
     * use the opt getters without null checks.
     */
    public static JSONObject readSettings(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            LogHelper.error(String.format("read %s fail, %s", SETTINGS_FILE, e.getMessage()));
            return new JSONObject();
        }
    }

    public static synchronized void init(Context app) {
        JSONObject settings = readSettings(app);
        // Fills the list only when it is empty, so URLs set through setServerUrls before init are
        // kept.
        if (serverUrls.isEmpty() && settings.has("orionServerUrl")) {
            serverUrls.add(settings.optString("orionServerUrl"));
        }
        socketUrl = settings.optString("orionSocketUrl");
        ChannelInfo.setSubChannelId(settings.optInt("secondaryChannelId"));
        try {
            // lastUpdateTime is in epoch millis; on NameNotFoundException packageTime keeps its
            // earlier value, which is 0 if it was never set.
            packageTime = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.printStackTrace(e);
        }
    }

    public static synchronized void setServerUrls(String primary, String... backups) {
        serverUrls.clear();
        serverUrls.add(primary);
        if (backups != null) {
            serverUrls.addAll(Arrays.asList(backups));
        }
        // Resetting the index to 0 makes the primary URL the one in use again.
        current = 0;
    }

    /**
     * 当前使用的上报地址；未配置服务地址时为null
     */
    public static synchronized String getReportUrl() {
        return serverUrls.isEmpty() ? null : serverUrls.get(current) + REPORT_PATH;
    }

    /**
     * 上报成功：继续使用该地址所在的服务
     */
    public static synchronized void onReportSucceeded(String reportUrl) {
        for (int i = 0; i < serverUrls.size(); i++) {
            // Matches by rebuilding each base URL plus /report; if the same base appears twice,
            // the later index wins.
            if ((serverUrls.get(i) + REPORT_PATH).equals(reportUrl)) {
                current = i;
            }
        }
    }

    /**
     * 网络异常：切换到下一个备用地址
     */
    public static synchronized void onNetworkError() {
        if (!serverUrls.isEmpty()) {
            // Wraps around: with three URLs the index goes 0, 1, 2, 0, and with a single URL it
            // stays at 0.
            current = (current + 1) % serverUrls.size();
            LogHelper.log("orion server switch to " + serverUrls.get(current));
        }
    }

    public static long getPackageTime() {
        return packageTime;
    }

    public static String getEncryptKey() {
        return encryptKey;
    }

    public static void setEncryptKey(String key) {
        encryptKey = key;
    }

    /**
     * 媒体回传WebSocket服务地址
     */
    public static String getSocketUrl() {
        return socketUrl;
    }
}
