/*
 * Carries the apcId, phone number and verification code for the account request registered under
 * AccountMsgType.RANDOM_SET_MOBILE. The same three values go out two ways. toJsonObject adds them
 * to the base JSON from FuncMsg to form the request body, and getSignParams returns them as a
 * key-sorted map for signing. Both methods read the fields when they are called, so every field
 * has to be set before either one is used.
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
 * @Desc ： 设置手机号
 */
@FuncMsgType(msgType = AccountMsgType.RANDOM_SET_MOBILE)
public class SetMobileMsg extends FuncMsg {

    private int apcId;

    private String mobile;

    private String verifyCode;

    public SetMobileMsg() {
    }

    public SetMobileMsg(int apcId, String mobile, String verifyCode) {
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
    public JSONObject toJsonObject() {
        // Starts from the parent's JSON so its base fields stay and these three keys are added
        // beside them. Any JSONException is logged, and the object built so far is still returned.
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

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap keeps keys in natural string order, so the map iterates as apcId, mobile,
        // verifyCode whatever order the puts run in.
        Map<String, Object> params = new TreeMap<>();
        params.put("apcId", apcId);
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        return params;
    }

}
