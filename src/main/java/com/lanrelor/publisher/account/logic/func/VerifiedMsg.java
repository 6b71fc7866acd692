/*
 * Builds the real-name verification request from a name, an ID number, an apcId and a fixed
 * encryption tag. toJsonObject sends all four on top of the parent's JSON. getSignParams signs
 * only realName, idCard and encryptType, so apcId travels in the body without entering the signed
 * map. encryptType starts as "AES" and has no setter, so every instance carries that value.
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
 * @Desc ： 实名认证消息体
 */
@FuncMsgType(msgType = AccountMsgType.VERIFIED_CERTIFICATE)
public class VerifiedMsg extends FuncMsg {

    // 姓名
    private String realName;

    // 身份证号
    private String idCard;

    // 防沉迷ID
    private int apcId;

    // 加密方式
    private String encryptType = "AES";

    public VerifiedMsg() {
    }

    public VerifiedMsg(String realName, String idCard, int apcId) {
        this.realName = realName;
        this.idCard = idCard;
        this.apcId = apcId;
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

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // In TreeMap order the signed entries come out as encryptType, idCard, realName.
        Map<String, Object> params = new TreeMap<>();
        params.put("realName", realName);
        params.put("idCard", idCard);
        params.put("encryptType", encryptType);
        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // A null realName or idCard removes that key instead of writing null, which is how
            // org.json's put treats null values.
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
            jsonObject.put("apcId", apcId);
            jsonObject.put("encryptType", encryptType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
