/*
 * Supplies the MSA certificate text by trying three sources in order: the shared-preferences cache
 * under key msaCertInfo, an asset file named by the app config, and the cert string in the app
 * config. A value found in the asset or in the config is written to the cache, so later calls are
 * served from the cache. getLatestMsaCertInfo compares the config value with a caller's copy and
 * hands back the config value only when it is new.
 */
package com.lanrelor.reunion.core.helper;

import android.content.Context;

import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MsaCertHelper {

    private static String loadCachedMsaCertInfo() {
        return SPUtil.getString("msaCertInfo", "");
    }

    public static String getMsaCertInfo(Context context) {
        String certInfo = loadCachedMsaCertInfo();
        ReunionLog.debug(String.format("getMsaCertInfo cache's certInfo : %s", certInfo));
        // try to load from cached first
        if (CommonUtil.isNotBlank(certInfo)) {
            return certInfo;
        }

        // else try to load from local file
        if (CommonUtil.isNotBlank(AppInfoHelper.getAppConfig().getMsaCertFileName())) {
            certInfo = loadPemFromAssets(context, AppInfoHelper.getAppConfig().getMsaCertFileName());
            ReunionLog.debug(String.format("getMsaCertInfo local's certInfo : %s", certInfo));
            // cached the certInfo
            if (CommonUtil.isNotBlank(certInfo)) {
                cacheMsaCertInfo(certInfo);
                return certInfo;
            }
        }

        // finally, try the server's config
        ReunionLog.debug(String.format("getMsaCertInfo server's certInfo : %s", AppInfoHelper.getAppConfig().getMsaCertInfo()));
        if (CommonUtil.isNotBlank(AppInfoHelper.getAppConfig().getMsaCertInfo())) {
            certInfo = AppInfoHelper.getAppConfig().getMsaCertInfo();
            cacheMsaCertInfo(certInfo);
            return certInfo;
        }

        // This is reached only when all three sources were blank, and it returns that blank value.
        return certInfo;
    }

    private static String loadPemFromAssets(Context context, String fileName) {
        try {
            if (CommonUtil.isBlank(fileName)) {
                return "";
            }

            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            // Every line gets a trailing newline, so the result ends with '\n' even if the file
            // did not. A read error is logged and returns "".
            for (String readLine = reader.readLine(); readLine != null; readLine = reader.readLine()) {
                sb.append(readLine).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            ReunionLog.error(String.format("loadPemFromAssetFile failed, errMsg : %s",e.getMessage()));
        }
        return "";
    }

    public static String getLatestMsaCertInfo(String localMsaCertInfo) {
        String latestMsaCertInfo = AppInfoHelper.getAppConfig().getMsaCertInfo();
        ReunionLog.debug(String.format("getLatestMsaCertInfo latestCertInfo : %s", latestMsaCertInfo));
        // Returns "" when the config has no cert and also when the config cert equals
        // localMsaCertInfo. A non-empty result therefore means a changed value, which is cached
        // before it is returned.
        if (CommonUtil.isBlank(latestMsaCertInfo) || latestMsaCertInfo.equals(localMsaCertInfo)) {
            return "";
        }
        cacheMsaCertInfo(latestMsaCertInfo);
        return latestMsaCertInfo;
    }

    private static void cacheMsaCertInfo(String info) {
        SPUtil.put("msaCertInfo", info);
    }

}
