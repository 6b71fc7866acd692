/*
 * Builds analytics event payloads as JSON objects and sends them through
 * OrionEventHelper.reportEventCustom. Each specialised method fills a fresh object with its own
 * fields and passes it to reportEvent(String, JSONObject). That method drops blank event names,
 * supplies an empty object when none is given, and writes the name under "eventName". Some methods
 * take the event name from the caller and others fix it, for example "LoginSuccess". A
 * JSONException while filling fields is logged, and the event is still sent with whatever fields
 * were already put. No state is kept between calls.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {
    public static void reportEvent(String eventName) {
        // Passes no payload, so the event carries only its name.
        reportEvent(eventName, null);
    }

    public static void reportEvent(String eventName, JSONObject jsonObject) {
        // A blank name is logged and the event is dropped, so nothing reaches OrionEventHelper.
        if (CommonUtil.isBlank(eventName)) {
            PublishLog.error("reportEvent fail, eventName can not be null!");
            return;
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        // The name is written last, so it replaces any "eventName" key already in the caller's
        // object. That object is modified in place, not copied.
        try {
            jsonObject.put("eventName", eventName);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        // Also reached after a JSONException, in which case the event goes out without its name
        // field.
        OrionEventHelper.reportEventCustom(jsonObject);
    }

    /**
     * Pairs a numeric reason code with a free-text reason. The caller chooses the event name.
     */
    public static void reportCommitFail(String eventName, int failReasonType, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FailReasonType", failReasonType);
            // In org.json, putting a null value removes the key, so a null failReason leaves
            // "FailReason" out of the payload.
            jsonObject.put("FailReason", failReason);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(eventName, jsonObject);
    }

    /**
     * isFirst is an int flag and is sent exactly as given.
     */
    public static void reportGetVcodeSuccess(String eventName, int isFirst) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IsFirst", isFirst);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(eventName, jsonObject);
    }

    /**
     * Same failure fields as reportCommitFail, plus the first-request flag.
     */
    public static void reportGetVcodeFail(String eventName, int isFirst, int failReasonType, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IsFirst", isFirst);
            jsonObject.put("FailReasonType", failReasonType);
            jsonObject.put("FailReason", failReason);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(eventName, jsonObject);
    }

    public static void reportAgreementNext(String eventName, int isAgree) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IsAgree", isAgree);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(eventName, jsonObject);
    }

    public static void reportPageClose(String eventName, int closeType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CloseType", closeType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(eventName, jsonObject);
    }

    /**
     * The event name is fixed here, unlike the caller-named methods above.
     */
    public static void reportGameLoginSuccess(int loginType, int hasMobile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginType", loginType);
            jsonObject.put("HasMobile", hasMobile);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("GameLoginSuccess", jsonObject);
    }

    public static void reportGameLoginFail(int loginType, int failReasonType, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginType", loginType);
            jsonObject.put("FailReasonType", failReasonType);
            jsonObject.put("FailReason", failReason);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("GameLoginFail", jsonObject);
    }

    /**
     * All five ints are recorded as passed, with no range checks.
     */
    public static void reportLoginSuccess(int loginType, int regType, int authType, int currentPage, int hasMobile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginType", loginType);
            jsonObject.put("RegType", regType);
            jsonObject.put("AuthType", authType);
            jsonObject.put("CurrentPage", currentPage);
            jsonObject.put("HasMobile", hasMobile);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("LoginSuccess", jsonObject);
    }

    /**
     * Login failures record the page the user was on together with the reason code and text.
     */
    public static void reportLoginFail(int loginType, int currentPage, int failReasonType, String failReason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginType", loginType);
            jsonObject.put("CurrentPage", currentPage);
            jsonObject.put("FailReasonType", failReasonType);
            jsonObject.put("FailReason", failReason);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("LoginFail", jsonObject);
    }

    public static void reportLoginClick(int loginType, int currentPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LoginType", loginType);
            jsonObject.put("CurrentPage", currentPage);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("LoginClick", jsonObject);
    }

    /**
     * The sent event name, "PrivacyCheckClick", differs from the method name, so searches for the
     * event must use that string.
     */
    public static void reportPrivacyCheck(int isChecked, int currentPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IsChecked", isChecked);
            jsonObject.put("CurrentPage", currentPage);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent("PrivacyCheckClick", jsonObject);
    }
}
