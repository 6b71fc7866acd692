/*
 * Keeps the SDK's process-wide state in static fields and builds the JSON that every event
 * carries. Start-up runs in this order: setContext, then initAppInfo, then loadStoredData
 * (restores game properties and role, creates clientId), then initSdkProperties (builds default
 * properties and starts EventUploader). loadBrokenData puts leftover event files back in the
 * resend queue. Mutators and readers are synchronized on the class, and readers return merged
 * copies, so EventReporter and getEventContext work on snapshots rather than on the live objects.
 * initMsaCert adds the OAID later, from its callback.
 */
package com.lanrelor.orion.sdk.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.hx.filestore.FileStore;
import com.lanrelor.orion.hx.session.SessionInfo;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.SignHelper;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.global.AppInfo;
import com.lanrelor.orion.sdk.data.global.ChannelInfo;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.stubs.msa.MsaIdService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * Orion 运行时状态：上下文、应用信息、游戏属性、预置属性、角色与账号信息、发行数据、灰度状态、加密key、OAID。
 * 游戏属性、角色信息和clientId保存在 SharedPreferences 中，下次启动时恢复。
 */
public class ContextHolder {

    private static final String PREFS_NAME = "orion_sdk";

    /**
     * Holds the application context where one exists. Every prefs and file access here
     * dereferences it, so nothing else works before setContext has run.
     */
    private static Context context;
    private static JSONObject gameProperties = new JSONObject();
    private static JSONObject defaultProperties = new JSONObject();
    /**
     * Role id and name start as the string "-500". loadStoredData or setRoleInfo replaces them.
     */
    private static String roleId = String.valueOf(-500);
    private static String roleName = String.valueOf(-500);
    /**
     * Empty until loadStoredData restores or generates it. initSdkProperties copies whatever value
     * it holds at that moment.
     */
    private static String clientId = "";
    private static String oaid = "";
    /**
     * Stays 0 until setGrayStatus is called, and is reported as-is in each event context.
     */
    private static int grayStatus;
    /**
     * Filled by setPlatformUserInfo and initPublishData. Later calls overwrite its keys, but
     * nothing here ever removes them.
     */
    private static JSONObject publishData = new JSONObject();

    public static void initContext(Context ctx) {
        setContext(ctx);
    }

    public static void setContext(Context ctx) {
        // Prefers the application context so the holder does not keep the passed-in Activity
        // alive. Falls back to ctx itself when it has no application context.
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void initAppInfo(String appId, String appKey, int channelId) throws SdkRuntimeException {
        // Checked before anything is stored, so a rejected call leaves the previous app info and
        // channel id untouched.
        if (StringHelper.isRealEmpty(appId) || StringHelper.isRealEmpty(appKey)) {
            throw new SdkRuntimeException("appId or appKey isEmpty.");
        }
        AppInfo.setAppInfo(appId, appKey);
        ChannelInfo.setChannelId(channelId);
    }

    /**
     * 上次运行未上报成功的缓存事件重新加入待重传队列
     */
    public static void loadBrokenData() {
        // Reads the files EventReporter writes with the same suffix. A file that fails to parse is
        // logged and skipped, and the loop goes on with the rest.
        for (byte[] msg : FileStore.readAll(context, ".oedat")) {
            try {
                EventManager.getInstance().add(EventData.parse(msg));
            } catch (SdkRuntimeException e) {
                LogHelper.error(e.getMessage());
            }
        }
    }

    private static SharedPreferences prefs() {
        // Dereferences context, so every persisted read or write needs setContext to have run
        // first.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void loadStoredData() {
        SharedPreferences prefs = prefs();
        try {
            // Stored JSON that cannot be parsed falls back to an empty object instead of failing
            // start-up.
            gameProperties = new JSONObject(prefs.getString("gameProperties", "{}"));
        } catch (JSONException e) {
            gameProperties = new JSONObject();
        }
        // Keeps the current in-memory role when nothing was stored.
        roleId = prefs.getString("roleId", roleId);
        roleName = prefs.getString("roleName", roleName);
        clientId = prefs.getString("clientId", "");
        // Happens on first launch only: a random UUID is generated and persisted, so every later
        // launch reuses the same clientId for as long as the preferences survive.
        if (clientId.isEmpty()) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", clientId).apply();
        }
    }

    /**
     * 激活码服务的地址不在SDK配置中：渠道号为空时什么也不做，否则只记录日志。
     */
    public static void requestActivationCode(Context ctx, String channelCode, String channelKey) {
        if (!StringHelper.isRealEmpty(channelCode)) {
            LogHelper.log(String.format("requestActivationCode channelCode=%s, activation server not configured", channelCode));
        }
    }

    /**
     * 生成预置属性并启动上报线程
     */
    public static synchronized void initSdkProperties() {
        // Must run after loadStoredData, because clientId is copied in here. The finished object
        // then replaces defaultProperties in a single assignment.
        JSONObject props = new JSONObject();
        try {
            props.put("os", "android").put("osVersion", Build.VERSION.RELEASE).put("brand", Build.BRAND)
                    .put("model", Build.MODEL).put("packageName", context.getPackageName())
                    .put("sdkVersion", ChannelInfo.getSdkVersion()).put("clientId", clientId);
            // If the package lookup throws, the keys chained above are already in props.
            // defaultProperties is still set, just without appVersion and oaid.
            props.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            // Adds the OAID only if initMsaCert has already succeeded. Otherwise the initMsaCert
            // callback inserts it into defaultProperties later.
            if (!oaid.isEmpty()) {
                props.put("oaid", oaid);
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            LogHelper.printStackTrace(e);
        }
        defaultProperties = props;
        // EventUploader.start ignores repeat calls, so calling this method again only rebuilds the
        // properties.
        EventUploader.start();
    }

    /**
     * 加密key由appKey派生（MD5十六进制），服务端用同一appKey即可解密
     */
    public static void generateEncryptKey() {
        // Needs initAppInfo to have run first, since the key comes from AppInfo.getAppKey.
        OrionConfig.setEncryptKey(SignHelper.sign(AppInfo.getAppKey()));
    }

    public static void setGrayStatus(int status) {
        grayStatus = status;
    }

    public static int getMediaId() {
        // Yields -1 while AdConfig.getAdConfig() returns null.
        return AdConfig.getAdConfig() == null ? -1 : AdConfig.getAdConfig().getMediaId();
    }

    public static synchronized void setRoleInfo(String id, String name) {
        roleId = id;
        roleName = name;
        // Memory is updated at once, while apply writes the prefs asynchronously. loadStoredData
        // restores the role on the next launch.
        prefs().edit().putString("roleId", id).putString("roleName", name).apply();
    }

    public static void setCpUserId(int cpUserId) throws SdkRuntimeException {
        SessionInfo.setCpUserId(cpUserId);
    }

    public static synchronized void initPublishData(int publishPlatformId, String sdkUid, String publishKey,
                                                    String loginTime, String encryption) throws SdkRuntimeException {
        // Validation and id storage happen first, so an invalid id or sdkUid throws before
        // publishKey, loginTime or encryption is written.
        setPlatformUserInfo(publishPlatformId, sdkUid);
        try {
            publishData.put("publishKey", publishKey).put("loginTime", loginTime).put("encryption", encryption);
        } catch (JSONException e) {
            throw new SdkRuntimeException(e.getMessage());
        }
    }

    public static synchronized void setPlatformUserInfo(int platformUserId, String sdkUid) throws SdkRuntimeException {
        // Rejects ids below 1 (for example 0 or -1) and an empty sdkUid, leaving publishData
        // unchanged.
        if (platformUserId < 1 || StringHelper.isRealEmpty(sdkUid)) {
            throw new SdkRuntimeException(String.format("platformId(%s) or sdkUid(%s) is invalid.", platformUserId, sdkUid));
        }
        try {
            publishData.put("publishPlatformId", platformUserId).put("sdkUid", sdkUid);
        } catch (JSONException e) {
            throw new SdkRuntimeException(e.getMessage());
        }
    }

    public static synchronized JSONObject getDefaultProperties() {
        // merge builds a new top-level object, so callers can add or remove keys on the result
        // without touching the held state.
        return merge(defaultProperties);
    }

    public static synchronized JSONObject getGameProperties() {
        return merge(gameProperties);
    }

    public static synchronized void setGameProperties(JSONObject properties) {
        // Existing keys survive and incoming keys win: {lv:1, vip:0} merged with {lv:2} gives
        // {lv:2, vip:0}. A null argument leaves the properties as they were but still rewrites the
        // prefs.
        gameProperties = merge(gameProperties, properties);
        saveGameProperties();
    }

    public static synchronized void clearGameProperties() {
        gameProperties = new JSONObject();
        saveGameProperties();
    }

    public static synchronized void unsetGameProperty(String key) {
        // Removing a key that is absent changes nothing, but the properties are saved either way.
        gameProperties.remove(key);
        saveGameProperties();
    }

    private static void saveGameProperties() {
        // Only called from synchronized methods, so the JSON written always matches the in-memory
        // object at that moment.
        prefs().edit().putString("gameProperties", gameProperties.toString()).apply();
    }

    /**
     * 通过MSA服务用证书取得OAID，成功后加入预置属性
     */
    public static void initMsaCert(String certData, final IMsaCertListener listener) {
        // The callback may arrive on another thread, so the update takes the same class lock that
        // initSdkProperties and the getters use. oaid is also stored in its field, so a later
        // initSdkProperties run still includes it.
        MsaIdService.requestOaid(context, certData, (code, id) -> {
            if (code == MsaIdService.OK) {
                synchronized (ContextHolder.class) {
                    oaid = id;
                    try {
                        defaultProperties.put("oaid", id);
                    } catch (JSONException e) {
                        LogHelper.printStackTrace(e);
                    }
                }
            } else {
                LogHelper.error(String.format("initMsaCert fail, code : %d", code));
            }
            // The listener is told about failure too, receiving false and whatever id the service
            // passed back.
            if (listener != null) {
                listener.onResult(code == MsaIdService.OK, id);
            }
        });
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * 事件上下文：应用、渠道、账号、角色、发行数据、灰度状态与预置属性
     */
    static synchronized JSONObject getEventContext() {
        // Built fresh for each event. publish and defaultProperties are merged copies, so later
        // changes to them do not alter an event that has already been built.
        JSONObject ctx = new JSONObject();
        try {
            ctx.put("appId", AppInfo.getAppId()).put("channelId", ChannelInfo.getChannelId())
                    .put("subChannelId", ChannelInfo.getSubChannelId()).put("mediaChannelId", ChannelInfo.getMediaChannelId())
                    .put("mediaId", getMediaId()).put("grayStatus", grayStatus)
                    .put("cpUserId", SessionInfo.getCpUserId()).put("userName", SessionInfo.getUserName())
                    .put("loginType", SessionInfo.getLoginType()).put("roleId", roleId).put("roleName", roleName)
                    .put("publish", merge(publishData)).put("defaultProperties", merge(defaultProperties));
        } catch (JSONException e) {
            // JSON errors surface as SdkRuntimeException, which reportEvent passes on to its
            // caller.
            throw new SdkRuntimeException(e.getMessage());
        }
        return ctx;
    }

    /**
     * 依次合并各对象的键值到一个新对象，后者覆盖前者；null跳过
     */
    static JSONObject merge(JSONObject... parts) {
        JSONObject result = new JSONObject();
        try {
            for (JSONObject part : parts) {
                // A null part yields no iterator and is skipped: merge({a:1}, null, {a:2, b:3})
                // gives {a:2, b:3}.
                for (Iterator<String> keys = part == null ? null : part.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, part.get(key));
                }
            }
        } catch (JSONException e) {
            throw new SdkRuntimeException(e.getMessage());
        }
        return result;
    }
}
