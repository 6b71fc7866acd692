/*
 * Holds the platform apcId, an integer verifyType and a verifyCode string for the request that
 * obtains a verification key. The values come back under the same three names from getSignParams,
 * as a name-sorted map, and from toJsonObject, as keys added to the base FuncMsg JSON.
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
 * @Describe 获取验证密钥
 */
@FuncMsgType(msgType = AccountMsgType.GET_VERIFY_KEY)
public class GetVerifyKeyMsg extends FuncMsg {
    private int apcId;
    private int verifyType;
    private String verifyCode;

    /**
     * apcId and verifyType start at 0, and verifyCode at null.
     */
    public GetVerifyKeyMsg() {
    }

    public GetVerifyKeyMsg(int apcId, int verifyType, String verifyCode) {
        this.apcId = apcId;
        this.verifyType = verifyType;
        this.verifyCode = verifyCode;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public JSONObject toJsonObject() {
        // Starts from the base JSON and adds three keys. A null verifyCode leaves no verifyCode
        // key.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("verifyType", this.verifyType);
            jsonObject.put("verifyCode", this.verifyCode);
        } catch (JSONException e) {
            // The error is logged and the partly filled object is returned.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Iterates as apcId, verifyCode, verifyType, because uppercase C sorts before T.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", this.apcId);
        signParams.put("verifyType", this.verifyType);
        signParams.put("verifyCode", this.verifyCode);
        return signParams;
    }
}
