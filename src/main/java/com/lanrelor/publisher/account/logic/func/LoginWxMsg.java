/*
 * Holds a code and an apcId for the WE_CHAT_AUTH message type, and both values pass unchanged into
 * the sign map and the JSON body. There is no no-argument constructor, so callers supply both
 * values at creation.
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

/** 微信登录 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.WE_CHAT_AUTH)
public class LoginWxMsg extends FuncMsg {
    private String code;
    private int apcId;

    public LoginWxMsg(String code, int apcId) {
        this.code = code;
        this.apcId = apcId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap sorts "apcId" before "code" because 'a' < 'c', whatever the insertion order.
        Map<String, Object> map = new TreeMap<>();
        map.put("code", code);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // org.json's put removes a key whose value is null, so a null code is missing from the
        // JSON while the sign map keeps it.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("code", code);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
