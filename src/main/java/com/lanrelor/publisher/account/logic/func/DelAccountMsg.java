/*
 * Holds the inputs of an account deletion message: the platform apcId, a verification code, a real
 * name and an identity card number. After construction or setter calls, getSignParams returns them
 * in a name-sorted map and toJsonObject adds the same four keys to the base FuncMsg JSON. The
 * annotation maps the class to AccountMsgType.DELETE_ACCOUNT.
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

@FuncMsgType(msgType = AccountMsgType.DELETE_ACCOUNT)
public class DelAccountMsg extends FuncMsg {

    private int apcId;
    private String verifyCode;
    private String realName;
    private String idCard;

    /**
     * Leaves apcId 0 and the three strings null until the setters fill them.
     */
    public DelAccountMsg() {
    }

    public DelAccountMsg(int apcId, String verifyCode, String realName, String idCard) {
        this.apcId = apcId;
        this.verifyCode = verifyCode;
        this.realName = realName;
        this.idCard = idCard;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Iteration order is apcId, idCard, realName, verifyCode, not the insertion order.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", this.apcId);
        signParams.put("verifyCode", this.verifyCode);
        signParams.put("realName", this.realName);
        signParams.put("idCard", this.idCard);
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // Appends to the base object. Unset strings disappear from the JSON, while the sign map
        // still lists them with null values.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("verifyCode", this.verifyCode);
            jsonObject.put("realName", this.realName);
            jsonObject.put("idCard", this.idCard);
        } catch (JSONException e) {
            // The error is swallowed after logging, and the object is returned anyway.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
