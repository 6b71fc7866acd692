/*
 * Sends one age-bracket value for the TAP_VERIFY message. getSignParams and toJsonObject both
 * expose it under the key "ageRange", and toJsonObject places it on top of the parent's JSON.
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
 * @Desc ： taptap防沉迷消息体
 */
@FuncMsgType(msgType = AccountMsgType.TAP_VERIFY)
public class TaptapVerifiedMsg extends FuncMsg {

    // 实名认证身份（12岁以下、12-15岁、16-17岁、18周岁以上）
    private int ageRange;

    public TaptapVerifiedMsg() {
    }

    public TaptapVerifiedMsg(int ageRange) {
        this.ageRange = ageRange;
    }

    public int getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(int ageRange) {
        this.ageRange = ageRange;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // An instance made with the no-argument constructor signs and sends 0, the int default,
        // because nothing here checks the value against the brackets listed in the field note.
        Map<String, Object> params = new TreeMap<>();
        params.put("ageRange", ageRange);
        return params;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // Uses the same key as getSignParams, so for one instance the signed value and the
            // sent value are always equal.
            jsonObject.put("ageRange", ageRange);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
