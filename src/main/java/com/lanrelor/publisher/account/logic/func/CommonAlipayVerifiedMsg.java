/*
 * Holds the Alipay authorization code, platform apcId and Alipay app id for the message type
 * AccountMsgType.COMMON_REAL_NAME_ALI. Its fields, sign map and JSON keys match AlipayVerifiedMsg
 * exactly, so only the annotation tells the two apart. Values are set through the constructor or
 * setters, then read as a name-sorted map from getSignParams or as keys added to the base FuncMsg
 * JSON.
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
 * @Describe 常规支付宝实名认证
 */
@FuncMsgType(msgType = AccountMsgType.COMMON_REAL_NAME_ALI)
public class CommonAlipayVerifiedMsg extends FuncMsg {
    //支付宝授权码
    private String authCode;
    //平台提供的唯一标识
    private int apcId;
    //支付宝appId
    private String aliAppId;

    /**
     * When unset, apcId is 0 and both strings are null, and these go into the outputs as they are.
     */
    public CommonAlipayVerifiedMsg() {
    }

    public CommonAlipayVerifiedMsg(String authCode, int apcId, String aliAppId) {
        this.authCode = authCode;
        this.apcId = apcId;
        this.aliAppId = aliAppId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getAliAppId() {
        return aliAppId;
    }

    public void setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Sorted iteration gives aliAppId, apcId, authCode, because l sorts before p and p before
        // u.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("authCode", this.authCode);
        signParams.put("apcId", this.apcId);
        signParams.put("aliAppId", this.aliAppId);
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // Built on the base class's object. Null strings are not stored, since put with a null
        // value removes the key.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("authCode", this.authCode);
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("aliAppId", this.aliAppId);
        } catch (JSONException e) {
            // The exception is logged, not rethrown, so the caller still receives the object.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
