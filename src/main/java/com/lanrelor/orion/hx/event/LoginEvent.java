/*
 * Gathers login details (time, login type, identity and adult flags, age, last game login, game
 * registration time and user name) and writes them into JSON under their field names. Only
 * setLoginTime and setLoginType validate, throwing SdkRuntimeException before assigning; the other
 * setters store any value. Every setter returns this so calls chain, and toJson writes unset
 * numbers as 0.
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
 * 用户登陆统计参数封装模型
 */
public class LoginEvent extends BaseEvent {

    // 登录时间戳
    private long loginTime;
    // 登录类型
    private int loginType;
    //是否已实名认证
    private int identity;
    //是否成年
    private int adult;
    //用户年龄
    private int age;
    //最后一次游戏登录时间
    private long lastGameLoginTime;
    //游戏注册时间
    private long gameRegTime;
    //用户登录名
    private String userName;

    /**
     * Private, so it is reached only through setLoginTime.
     */
    private static void checkLoginTime(long loginTime) throws SdkRuntimeException{
        if(!TimeHelper.isValidTime(loginTime)) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid 'loginTime' %s]", loginTime));
        }
    }

    /**
     * Stores the value unchecked, as do setGameRegTime, setUserName, setAge, setLastGameLoginTime
     * and setIdentity.
     */
    public LoginEvent setAdult(int adult) {
        this.adult = adult;
        return this;
    }

    public LoginEvent setGameRegTime(long gameRegTime) {
        this.gameRegTime = gameRegTime;
        return this;
    }

    public LoginEvent setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... o) {
        JSONObject defJsonObj = o != null && o.length > 0 ? o[0] : null;
        // Writes into the caller's object only if it already has keys; otherwise starts a new
        // object.
        JSONObject jsonObject = defJsonObj == null || defJsonObj.length() == 0 ? new JSONObject() : defJsonObj;

        try {
            jsonObject.put("loginTime", loginTime);
            jsonObject.put("loginType", loginType);
            jsonObject.put("identity", identity);
            jsonObject.put("adult", adult);
            jsonObject.put("age", age);
            jsonObject.put("lastGameLoginTime", lastGameLoginTime);
            jsonObject.put("gameRegTime", gameRegTime);
            // org.json does not store a null value, so a null userName leaves the key absent
            // rather than null.
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            // A JSONException yields an empty object, while keys put before it remain in a reused
            // caller object.
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public LoginEvent setAge(int age) {
        this.age = age;
        return this;
    }

    public LoginEvent setLastGameLoginTime(long lastGameLoginTime) {
        this.lastGameLoginTime = lastGameLoginTime;
        return this;
    }

    public LoginEvent setIdentity(int identity) {
        this.identity = identity;
        return this;
    }

    public LoginEvent setLoginTime(long loginTime) throws SdkRuntimeException {
        checkLoginTime(loginTime);
        this.loginTime = loginTime;
        return this;
    }

    /**
     * Zero is allowed and negatives throw; for example -1 gives "[can't use invalid loginType:
     * -1.]".
     */
    public LoginEvent setLoginType(int loginType) throws SdkRuntimeException{
        if(loginType < 0) {
            throw new SdkRuntimeException(String.format(Locale.getDefault(), "[can't use invalid loginType: %d.]", loginType));
        }
        this.loginType = loginType;
        return this;
    }
}
