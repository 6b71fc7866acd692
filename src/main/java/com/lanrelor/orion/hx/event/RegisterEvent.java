/*
 * Builds a registration record whose time, type and user name are all checked in the constructor,
 * then writes them into JSON as "regTime", "regType" and "userName". The checks run in the order
 * time, type, name, and the first failure throws SdkRuntimeException, so no object is created.
 * With no setters, the fields keep their constructed values.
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
 * 注册统计参数封装模型
 */
public class RegisterEvent extends BaseEvent {

    /**
     * 注册时间
     */
    private long regTime;

    /**
     * 注册方式
     */
    private int regType;

    /**
     * 用户名
     */
    private String userName;

    public RegisterEvent(long regTime, int regType, String userName)  throws SdkRuntimeException {
        checkRegTime(regTime);
        checkRegType(regType);
        if(StringHelper.isRealEmpty(userName)) {
            throw new SdkRuntimeException("[can't use empty userName.]");
        }
        this.regTime = regTime;
        this.regType = regType;
        this.userName = userName;
    }

    /**
     * Accepts 0 and above; for example -2 throws "[can't use invalid 'regType' -2]".
     */
    public static void checkRegType(int regType)  throws SdkRuntimeException{
        if(regType < 0) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid 'regType' %d]", regType));
        }
    }

    /**
     * Public and static, so callers can test a time before constructing.
     */
    public static void checkRegTime(long regTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(regTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid 'regTime' %s]", regTime));
        }
    }
    
    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // Writes into the caller's object only if it has keys; otherwise a new object is used.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("regTime", regTime);
            jsonObject.put("regType", regType);
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // A JSONException leads to an empty object being returned.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }
}
