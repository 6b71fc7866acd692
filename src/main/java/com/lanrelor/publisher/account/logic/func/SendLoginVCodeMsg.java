/*
 * Requests a login verification code for a mobile number as the SEND_LOGIN_V_CODE message, with an
 * integer verifyType and an apcId alongside. The three fields are written unchanged to the sign
 * map and the JSON. This class does not validate the mobile string or range-check verifyType.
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

/** 登录获取验证码 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.SEND_LOGIN_V_CODE)
public class SendLoginVCodeMsg extends FuncMsg {

    /**
     * Passed through as a plain int; the empty constructor leaves it 0.
     */
    private int verifyType;
    private String mobile;
    private int apcId;

    public SendLoginVCodeMsg() { }

    public SendLoginVCodeMsg(int verifyType, String mobile, int apcId) {
        this.verifyType = verifyType;
        this.mobile = mobile;
        this.apcId = apcId;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Sorted order is apcId, mobile, verifyType, exactly the reverse of insertion order here.
        // For example, "mobile" comes before "verifyType" because 'm' < 'v'.
        Map<String, Object> map = new TreeMap<>();
        map.put("verifyType", verifyType);
        map.put("mobile", mobile);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // org.json's JSONObject does not keep key order, so only getSignParams gives a defined key
        // sequence.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("verifyType", verifyType);
            jsonObject.put("mobile", mobile);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
