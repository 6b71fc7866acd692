/*
 * Carries a real-name check built from a name and an identity card number, plus the platform apcId
 * and an encryption type fixed at AES. getSignParams and toJsonObject read the fields but not the
 * same set: the JSON carries apcId while the sign map does not. The annotation binds the class to
 * AccountMsgType.COMMON_REAL_NAME_ORDINARY.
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
 * @Describe 常规实名认证
 */
@FuncMsgType(msgType = AccountMsgType.COMMON_REAL_NAME_ORDINARY)
public class CommonVerifiedMsg extends FuncMsg {

    //真实姓名
    private String realName;
    //身份证号
    private String idCard;
    //平台提供的唯一标识
    private int apcId;
    //加密类型
    private String encryptType = "AES";

    /**
     * Only realName, idCard and apcId can be set. encryptType has no setter and holds AES in every
     * instance.
     */
    public CommonVerifiedMsg() {
    }

    public CommonVerifiedMsg(String realName, String idCard, int apcId) {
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
        // Sorted order is encryptType, idCard, realName, and apcId is not part of this map.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("realName", this.realName);
        signParams.put("idCard", this.idCard);
        signParams.put("encryptType", this.encryptType);//全用默认的
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds four keys to the base JSON, including apcId. A null realName or idCard is omitted
        // because put drops nulls.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("realName", this.realName);
            jsonObject.put("idCard", this.idCard);
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("encryptType", this.encryptType);
        } catch (JSONException e) {
            // The error is logged and ignored, and the returned object holds the keys added before
            // the failure.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

}
