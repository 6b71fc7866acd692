/*
 * Packs an apcId, a verification code, a real name, an ID card number and a fixed encryptType into
 * the MOBILE_UPDATE_CHECK_OLD message. Callers build it with the four-argument constructor, or
 * with the empty one followed by setters. getSignParams and toJsonObject then emit the same five
 * keys from the current fields.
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

/** 修改绑定手机号-验证旧手机号 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.MOBILE_UPDATE_CHECK_OLD)
public class MobileUpdateCheckOldMsg extends FuncMsg {
    private int apcId;
    private String verifyCode;
    private String realName;
    private String idCard;
    /**
     * Fixed at "AES" with no setter or constructor argument, so every instance sends this value in
     * both the sign map and the JSON. This class does not itself transform realName or idCard.
     */
    private String encryptType = "AES";

    public MobileUpdateCheckOldMsg() { }

    public MobileUpdateCheckOldMsg(int apcId, String verifyCode, String realName, String idCard) {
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
        // Sorted order is apcId, encryptType, idCard, realName, verifyCode. For example,
        // "encryptType" precedes "idCard" because 'e' < 'i'.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("verifyCode", verifyCode);
        map.put("realName", realName);
        map.put("idCard", idCard);
        map.put("encryptType", encryptType);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Each put may replace a same-named key from the base object. If one throws JSONException,
        // the remaining keys are skipped and the object is returned as far as it got.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
            jsonObject.put("encryptType", encryptType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
