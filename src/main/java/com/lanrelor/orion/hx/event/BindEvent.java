/*
 * Carries a bind timestamp and mobile number and writes them into JSON under "bindTime" and
 * "mobile". The setters store values as given and return this for chaining. checkBindTime and
 * checkMobile are separate static tests that throw SdkRuntimeException, so a caller runs them
 * before setting when it wants validation.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定统计参数封装模型
 */
public class BindEvent extends BaseEvent {

    //绑定时间戳
    private long bindTime;
    //绑定手机号
    private String mobile;

    public static void checkBindTime(long bindTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(bindTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid 'bindTime' %s]", bindTime));
        }
    }

    public static void checkMobile(String mobile) throws SdkRuntimeException{
        if(StringHelper.isRealEmpty(mobile)) {
            throw new SdkRuntimeException("[can't use empty mobile.]");
        }
    }

    public BindEvent setBindTime(long bindTime) {
        this.bindTime = bindTime;
        return this;
    }

    public BindEvent setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // A supplied object is reused only if it already has keys. With no argument, null or an
        // empty object a new one is built, so an empty object passed in is never filled.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;


        try {
            jsonObject.put("bindTime", bindTime);
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // On a failed put the result becomes a new empty object, while keys already written
            // into a supplied object stay there.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
