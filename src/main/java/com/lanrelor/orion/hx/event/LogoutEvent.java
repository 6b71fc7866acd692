/*
 * Records a logout time and login type and writes them into JSON as "logoutTime" and "loginType".
 * setLogoutTime validates through the public static checkLogoutTime, which callers can also run on
 * its own, and setLoginType rejects negatives. Both throw SdkRuntimeException before assigning, so
 * a failed call keeps the old value.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销统计参数封装模型
 */
public class LogoutEvent extends BaseEvent {

    // 注销时间戳
    private long logoutTime;
    // 登录方式
    private int loginType;

    public static void checkLogoutTime(long logoutTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(logoutTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid 'logoutTime' %s]", logoutTime));
        }
    }

    public LogoutEvent setLoginType(int loginType) throws SdkRuntimeException{
        if(loginType < 0) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid loginType: %d.]", loginType));
        }
        this.loginType = loginType;
        return this;
    }

    public LogoutEvent setLogoutTime(long logoutTime) throws SdkRuntimeException {
        checkLogoutTime(logoutTime);
        this.logoutTime = logoutTime;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // Reuses the caller's object only when it is non-empty.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("logoutTime", logoutTime);
            jsonObject.put("loginType", loginType);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // Returns an empty object after a JSONException.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
