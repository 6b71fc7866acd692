/*
 * Reads the bundled settings asset into a JSONObject. AppInfoHelper.init keeps one parsed copy,
 * while getConfigContent reads and parses the file again on every call.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取随包配置 assets/gaia_settings.json
 */
public class ConfigHelper {

    public static final String SETTINGS_FILE = "gaia_settings.json";

    /**
     * @param isJson 配置项为 JSON 对象时为 true，返回其文本；否则按字符串读取
     * @return 配置内容，不存在时为 null
     */
    public static String getConfigContent(Context context, String name, boolean isJson) {
        // With isJson true, a value that is not a JSON object yields null from optJSONObject; with
        // isJson false, optString turns numbers or objects into their text.
        JSONObject settings = readSettings(context);
        if (!settings.has(name)) {
            return null;
        }
        if (isJson) {
            JSONObject value = settings.optJSONObject(name);
            return value == null ? null : value.toString();
        }
        return settings.optString(name);
    }

    static JSONObject readSettings(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            return new JSONObject();
        }
    }
}
