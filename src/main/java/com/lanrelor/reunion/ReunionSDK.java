/*
 * Entry point for the aggregation layer: two static flags set from packaged config, an emulator
 * guess from build fields, the ad media id from app settings, logout passed to the account module,
 * and MSA certificate setup that prefers a newer certificate when there is one. The only state
 * shared between methods is the two flags and the settings read by getAdMediaId.
 */
package com.lanrelor.reunion;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.lanrelor.orion.sdk.main.OrionAPI;

import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.funcmodule.AccountModule;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.reunion.core.helper.MsaCertHelper;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;

/**
 * 聚合层入口：渠道账号登出、广告媒体 id、媒体回传模式与模拟器识别
 */
public class ReunionSDK {

    /** 1：提审模式，媒体回传直接上报（SDK 启动时取自随包配置） */
    public static int auditMode;
    /** 1：媒体回传走 V2（长连接）（SDK 启动时取自随包配置） */
    public static int mediaCallbackControlV2;

    /**
     * 是否运行在模拟器上：1 是，0 否
     */
    public static int getEmulator() {
        // Any one match counts: a fingerprint starting with generic, hardware containing goldfish
        // or ranchu, or a product containing sdk. A real device with such values reports 1, and an
        // emulator with other values reports 0.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk");
        return emulator ? 1 : 0;
    }

    public static int getAdMediaId() {
        // optInt gives 0 when the key is missing or not a number.
        return AppInfoHelper.getSettings().optInt("adMediaId");
    }

    /**
     * 登出渠道账号（发行账号模块）
     */
    public static void logout(Activity activity, final ReunionLogoutListener listener, int logoutFlag) {
        // Both results are passed straight through, so listener must be non-null, since it is
        // called without a check.
        new AccountModule().logout(activity, new PublishLogoutListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailed(String errorMsg) {
                listener.onFailed(errorMsg);
            }
        }, logoutFlag);
    }

    /**
     * 发行包配置取得后初始化 MSA（OAID）：本地证书（缓存、随包文件或服务器配置），服务器下发了新证书时用新证书
     */
    public static void initMsaCert(Context context) {
        String certInfo = MsaCertHelper.getMsaCertInfo(context);
        // Given the local certificate, looks for a newer one; a blank answer keeps the local
        // certificate.
        String latestCertInfo = MsaCertHelper.getLatestMsaCertInfo(certInfo);
        OrionAPI.initMsaByCertInfo(context, getAdMediaId(), CommonUtil.isNotBlank(latestCertInfo) ? latestCertInfo : certInfo,
                new IMsaCertListener() {
                    @Override
                    public void onResult(boolean success, String oaid) {
                        // The result and oaid are only logged, not stored here.
                        ReunionLog.i(String.format("initMsaCert success : %b, oaid : %s", success, oaid));
                    }
                });
    }
}
