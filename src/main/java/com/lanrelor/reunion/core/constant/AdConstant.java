/*
 * Gives each media event and conversion event the exact string sent to the server and Orion, and
 * builds the custom-event parameters for a conversion event. AdEvent also records whether an event
 * needs the server's answer before it is sent back, and TransParams merges an event name into the
 * caller's extra data. A blank name or a failed put makes TransParams return null, so callers have
 * one failure value to check.
 */
package com.lanrelor.reunion.core.constant;

import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体回传事件与转段事件
 */
public class AdConstant {

    /**
     * 爆点回传事件；名称与投放接口返回的回传事件名一致
     */
    public enum AdEvent {
        REGISTER("register", true),
        LOGIN("login", true),
        INFULL_SUCCESS("infull_success", true),
        INFULL_SUCCESS_V2("infull_success_v2", true),
        // 游戏广告行为不经投放接口，直接回传
        GAME_AD_ADDITION("game_ad_addition", false);

        private final String adEvent;
        /**
         * False only for GAME_AD_ADDITION; callers read it through isNeedQueryCallback.
         */
        private final boolean needQueryCallback;

        AdEvent(String adEvent, boolean needQueryCallback) {
            this.adEvent = adEvent;
            this.needQueryCallback = needQueryCallback;
        }

        public String getAdEvent() {
            return adEvent;
        }

        public boolean isNeedQueryCallback() {
            return needQueryCallback;
        }
    }

    /**
     * 抖音小游戏转端事件
     */
    public enum TransEvent {
        MICROGAME_APP_LOGIN("microgame_app_login"),
        MICROGAME_APP_AUTH("microgame_app_auth");

        private final String eventName;

        TransEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /**
     * 媒体自定义事件参数：回传参数的副本加上 eventName
     */
    public static class TransParams {

        /**
         * @return 事件名为空时为 null
         */
        public static JSONObject generateMediaTransEventInfo(String eventName, JSONObject extraInfo) {
            // A blank name ends here with null, the same result as a failed put below, so callers
            // check only for null.
            if (CommonUtil.isBlank(eventName)) {
                return null;
            }
            JSONObject info = CommonUtil.copyJSONObject(extraInfo);
            try {
                // put replaces any eventName already in the extra info, so the argument always
                // wins; for example extra {"eventName":"x","level":3} with MICROGAME_APP_LOGIN
                // yields eventName microgame_app_login alongside level 3.
                info.put("eventName", eventName);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
                return null;
            }
            return info;
        }

        public static JSONObject generateMediaTransEventInfo(TransEvent transEvent, JSONObject extraInfo) {
            // transEvent must not be null; its string, such as microgame_app_auth, goes to the
            // String overload, so both overloads share the blank check.
            return generateMediaTransEventInfo(transEvent.getEventName(), extraInfo);
        }
    }
}
