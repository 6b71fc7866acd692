/*
 * Carries a request to bind a mobile number: the platform apcId, the number, the verification code
 * and the verification key. Values set through the constructor or setters come out twice, as a
 * name-sorted map from getSignParams and as extra keys on the base FuncMsg JSON from toJsonObject,
 * both using the same four names. The annotation ties the class to AccountMsgType.BIND_MOBILE.
 */
package com.lanrelor.publisher.account.logic.func;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 手机绑定消息
 */
@FuncMsgType(msgType = AccountMsgType.BIND_MOBILE)
public class BindMobileMsg extends FuncMsg {

    //平台提供的唯一标识
    private int apcId;
    //要绑定的手机号
    private String mobile;
    //验证码
    private String verifyCode;
    //验证密钥
    private String verifyKey;


    /**
     * With this constructor apcId stays 0 and the three strings stay null until set.
     */
    public BindMobileMsg() {
    }

    public BindMobileMsg(int apcId, String mobile, String verifyCode, String verifyKey) {
        this.apcId = apcId;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.verifyKey = verifyKey;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    @Override
    public JSONObject toJsonObject() {
        // Extends the base object rather than building a new one, so base fields survive. Because
        // put removes a key whose value is null, unset strings are absent from the JSON.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("mobile", this.mobile);
            jsonObject.put("verifyCode", this.verifyCode);
            jsonObject.put("verifyKey", this.verifyKey);
        } catch (JSONException e) {
            // Errors from put are logged and swallowed, and the caller gets the object as built so
            // far.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Insert order already matches the sorted order here: apcId, mobile, verifyCode,
        // verifyKey, since uppercase C sorts before K.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", this.apcId);
        signParams.put("mobile", this.mobile);
        signParams.put("verifyCode", this.verifyCode);
        signParams.put("verifyKey", this.verifyKey);
        return signParams;
    }


}
