/*
 * Holds the three inputs of an Alipay real-name verification message on top of the FuncMsg base:
 * the Alipay authorization code, the platform apcId and the Alipay app id. The annotation ties the
 * class to the message type constant. Callers fill the fields through the constructor or the
 * setters, then read them two ways. getSignParams returns them in a name-sorted map, and
 * toJsonObject adds the same three keys to the base class's JSON.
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
 * @Describe 支付宝实名认证
 */
@FuncMsgType(msgType = AccountMsgType.ALIPAY_VERIFY)
public class AlipayVerifiedMsg extends FuncMsg {
    //支付宝授权码
    private String authCode;
    //平台提供的唯一标识
    private int apcId;
    //支付宝appId
    private String aliAppId;

    /**
     * Leaves authCode and aliAppId null and apcId 0 until the setters run, and those defaults flow
     * unchanged into both outputs.
     */
    public AlipayVerifiedMsg() {
    }

    public AlipayVerifiedMsg(String authCode, int apcId, String aliAppId) {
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
        // A TreeMap orders String keys naturally, so iteration yields aliAppId, apcId, authCode
        // whatever the put order: l sorts before p, and p before u.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("authCode", this.authCode);
        signParams.put("apcId", this.apcId);
        signParams.put("aliAppId", this.aliAppId);
        return signParams;
    }
    
    @Override
    public JSONObject toJsonObject() {
        // Starts from the base class's object so its fields stay in. A null authCode or aliAppId
        // leaves no key here, because org.json's put removes a key given a null value, while the
        // sign map keeps such a value as a null entry.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("authCode", this.authCode);
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("aliAppId", this.aliAppId);
        } catch (JSONException e) {
            // A failed put is only logged, and the object is still returned with the keys added
            // before the failure.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
