/*
 * Answers two yes/no questions from configuration and caches each answer in static flags, so the
 * config is normally read once per process for each question. needSpecialStyle parses the
 * "specialStyle" config as JSON and checks whether its "appIds" array lists the current app id.
 * ifSpecialSubChannel compares the "specialSubChannel" config text with the current secondary
 * channel id. Missing config is logged and cached as false.
 */
package com.lanrelor.publisher.account.core.helper;

import android.content.Context;

import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.ConfigHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialAppHelper {
    /**
     * Each mHasInit flag records whether its paired answer is settled. Answers default to false
     * until set.
     */
    private static boolean mHasInitNeedSpecialStyle = false;
    private static boolean mNeedSpecialStyle = false;
    private static boolean mHasInitSpecialSubChannel = false;
    private static boolean mIfSpecialSubChannel = false;

    public static boolean needSpecialStyle(Context context) {
        if (mHasInitNeedSpecialStyle) {
            return mNeedSpecialStyle;
        }

        String specialStyleInfo = ConfigHelper.getConfigContent(context, "specialStyle", true);
        if (CommonUtil.isBlank(specialStyleInfo)) {
            PublishLog.error("specialStyleInfo is not exist !");
            mHasInitNeedSpecialStyle = true;
            return mNeedSpecialStyle;
        }

        try {
            JSONObject specialStyleJson = new JSONObject(specialStyleInfo);

            JSONArray specialAppIds = specialStyleJson.getJSONArray("appIds");
            // An empty list settles the answer as false.
            if (specialAppIds == null || specialAppIds.length() == 0) {
                mHasInitNeedSpecialStyle = true;
                return mNeedSpecialStyle;
            }

            for (int i = 0; i < specialAppIds.length(); i++) {
                String tmpAppId = specialAppIds.getString(i);
                // Exact string match: with ["a1","b2"] and app id "b2", the match is found at
                // index 1 and the loop stops.
                if (tmpAppId.equals(AppInfoHelper.getAppPckConfig().getAppId())) {
                    mNeedSpecialStyle = true;
                    break;
                }
            }

            mHasInitNeedSpecialStyle = true;
            return mNeedSpecialStyle;
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
            return mNeedSpecialStyle;
        }
    }

    public static boolean ifSpecialSubChannel(Context context) {
        if (mHasInitSpecialSubChannel) {
            return mIfSpecialSubChannel;
        }

        String specialSubChannelInfo = ConfigHelper.getConfigContent(context, "specialSubChannel", false);

        if (CommonUtil.isBlank(specialSubChannelInfo)) {
            PublishLog.error("specialSubChannelInfo is not exist !");
            mHasInitSpecialSubChannel = true;
            return mIfSpecialSubChannel;
        }

        int currentSubChannel = AppInfoHelper.getAppPckConfig().getSecondaryChannelId();
        // Whole-string match: a config of "12" matches only secondary channel 12, while "12,13" or
        // " 12" match nothing.
        mIfSpecialSubChannel = String.valueOf(currentSubChannel).equals(specialSubChannelInfo);
        mHasInitSpecialSubChannel = true;
        return mIfSpecialSubChannel;
    }
}
