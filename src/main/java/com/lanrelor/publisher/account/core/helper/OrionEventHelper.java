/*
 * Builds JSON event strings and passes each one as the obj of a Message to a Handler.Callback. The
 * callback is set through setEventCallback or, if still null, fetched from the core
 * OrionEventHelper on the first report. Each reporter writes an eventName plus fields and funnels
 * the string into reportEvent. reportEvent drops the event with a log when no callback exists or
 * the string is empty.
 */
package com.lanrelor.publisher.account.core.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrionEventHelper {

    /**
     * Once filled from the fallback, it is kept. setEventCallback can replace it, even with null,
     * in which case the next report tries the fallback again.
     */
    private static Handler.Callback mEventCallback = null;

    /**
     * Holds the same "eventName" key that the reporters below write as a literal.
     */
    public final static String KEY_EVENT_NAME = "eventName";

    public static void setEventCallback(Handler.Callback eventCallback) {
        mEventCallback = eventCallback;
    }

    private static void reportEvent(String event) {
        if(null == mEventCallback){
            mEventCallback = com.lanrelor.publisher.core.helper.OrionEventHelper.getEventCallback();
        }
        if (mEventCallback == null) {
            PublishLog.error("reportEvent fail, mEventCallback is null !");
            return;
        }
        if(TextUtils.isEmpty(event)){
            PublishLog.error("reportEvent fail, event is null !");
            return;
        }
        // Calls handleMessage directly instead of sending through a Handler, so the receiver runs
        // on the caller's thread before reportEvent returns.
        Message message = new Message();
        message.obj = event;
        mEventCallback.handleMessage(message);
    }

    /**
     * Sends nothing when UserAuthHelper has no current user. Exceptions are logged rather than
     * thrown, so callers such as LoginHelper.randomLogin carry on.
     */
    public static void reportEventChannelLogin() {
        try {
            UserAuthInfo authInfo = UserAuthHelper.getCurrent();
            if (authInfo == null) {
                PublishLog.error("reportEventChannelLogin fail, userAuthInfo is null!");
                return;
            }

            JSONObject event = new JSONObject();
            event.put("eventName", "ChannelLoginSuccess");

            event.put("openId", authInfo.getOpenId());
            event.put("platformUserId", authInfo.getUserId());
            event.put("cpUserId", authInfo.getCpUserId());

            reportEvent(event.toString());

        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    public static void reportEventChannelLogout() {
        try {

            JSONObject event = new JSONObject();
            event.put("eventName", "ChannelLogout");
            reportEvent(event.toString());

        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    public static void reportEventLogout(){
        try {
            JSONObject event = new JSONObject();
            event.put("eventName", "Logout");
            reportEvent(event.toString());
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    /**
     * identityTime is epoch milliseconds at call time. age, adult and identityType are nested
     * under extraInfo, while realName and idCard sit at the top level as passed.
     */
    public static void reportEventIdentity(String realName,String idCard, int age,  int adult,int  identityType) {
        try {
            JSONObject event = new JSONObject();
            event.put("eventName", "identity");
            event.put("identityTime", System.currentTimeMillis());

            event.put("realName", realName);
            event.put("idCard", idCard);

            JSONObject extraInfo = new JSONObject();
            extraInfo.put("adult", adult);
            extraInfo.put("age", age);
            extraInfo.put("identityType", identityType);

            event.put("extraInfo", extraInfo);

            reportEvent(event.toString());

        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    public static void reportEventBindMobile(String mobile) {
        try {
            JSONObject event = new JSONObject();
            event.put("eventName", "bindMobile");

            event.put("bindTime", System.currentTimeMillis());
            event.put("mobile", mobile);

            reportEvent(event.toString());

        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
    }

    //刷新form表单事件
    public static void refreshCurrentPage(int currentPage,int prePage,int closeType){
        // Only the puts are inside the try here, so reportEvent still runs with whichever fields
        // were set before a JSONException.
        JSONObject event=new JSONObject();
        try {
            event.put("eventName", "key_refresh_dialog");
            event.put("CurrentPage", currentPage);
            event.put("PrePage", prePage);
            event.put("CloseType", closeType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        reportEvent(event.toString());
    }

    /**
     * The caller's object is sent as is; no eventName is added here.
     */
    public static void reportEventCustom(JSONObject event) {
        if(event == null){
            PublishLog.error("reportEventCustom fail, event can not be null!");
            return;
        }
        reportEvent(event.toString());
    }

}
