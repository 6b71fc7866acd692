/*
 * Holds a login by mobile number and verification code, together with the platform apcId, an
 * integer cpUserId, a cpUserToken and an expandData string. It mirrors LoginAccountMsg, with
 * mobile and verifyCode in place of userName and password. Values go out unchanged as a
 * name-sorted map from getSignParams and as six keys added to the base FuncMsg JSON. The
 * annotation ties the class to AccountMsgType.LOGIN_MOBILE.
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

@FuncMsgType(msgType = AccountMsgType.LOGIN_MOBILE)
public class LoginMobileMsg extends FuncMsg {

    private String mobile;
    private String verifyCode;
    private int apcId;
    private int cpUserId;
    private String cpUserToken;
    private String expandData;

    /**
     * apcId and cpUserId start at 0 and the strings at null until set.
     */
    public LoginMobileMsg() {
    }

    /**
     * mobile and verifyCode are both strings, so swapping them compiles without error and sends
     * each value under the other's key.
     */
    public LoginMobileMsg(String mobile, String verifyCode,
                          int apcId, int cpUserId, String cpUserToken, String expandData) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.apcId = apcId;
        this.cpUserId = cpUserId;
        this.cpUserToken = cpUserToken;
        this.expandData = expandData;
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

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public String getCpUserToken() {
        return cpUserToken;
    }

    public void setCpUserToken(String cpUserToken) {
        this.cpUserToken = cpUserToken;
    }

    public String getExpandData() {
        return expandData;
    }

    public void setExpandData(String expandData) {
        this.expandData = expandData;
    }

    @Override
    public JSONObject toJsonObject() {
        // Starts from the base JSON and adds six keys. Null strings are not written, because put
        // removes the key.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("mobile", this.mobile);
            jsonObject.put("verifyCode", this.verifyCode);
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("cpUserId", this.cpUserId);
            jsonObject.put("cpUserToken", this.cpUserToken);
            jsonObject.put("expandData", this.expandData);
        } catch (JSONException e) {
            // The error is logged and swallowed, and the partial object is returned.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Iteration order is apcId, cpUserId, cpUserToken, expandData, mobile, verifyCode.
        // Insertion order has no effect on a TreeMap.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("mobile", this.mobile);
        signParams.put("verifyCode", this.verifyCode);
        signParams.put("apcId", this.apcId);
        signParams.put("cpUserId", this.cpUserId);
        signParams.put("cpUserToken", this.cpUserToken);
        signParams.put("expandData", this.expandData);
        return signParams;
    }
}
