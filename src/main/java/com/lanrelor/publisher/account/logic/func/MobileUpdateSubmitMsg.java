/*
 * Carries an apcId, a new mobile number and a verification code as the MOBILE_UPDATE_SUBMIT
 * message. The same three fields feed both the sorted sign map and the JSON body. A field added to
 * one method but not the other would make the two outputs differ.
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

/** 修改绑定手机号 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.MOBILE_UPDATE_SUBMIT)
public class MobileUpdateSubmitMsg extends FuncMsg {
    private int apcId;
    private String mobile;
    private String verifyCode;

    /**
     * Leaves apcId at 0 and both strings null; until setters fill them, both outputs carry these
     * defaults.
     */
    public MobileUpdateSubmitMsg() { }

    public MobileUpdateSubmitMsg(int apcId, String mobile, String verifyCode) {
        this.apcId = apcId;
        this.mobile = mobile;
        this.verifyCode = verifyCode;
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

    @Override
    public Map<String, Object> getSignParams() {
        // Keys sort as apcId, mobile, verifyCode ('a' < 'm' < 'v'), which is the same as the
        // insertion order here.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // A null mobile or verifyCode is dropped from the JSON by org.json's put, but kept as a
        // null value in the sign map.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("mobile", mobile);
            jsonObject.put("verifyCode", verifyCode);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
