/*
 * Wraps one password for the SET_PASSWORD account message. getSignParams exposes it as a one-entry
 * sorted map for signing, and toJsonObject adds it as an extra "password" key on the parent's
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
 * @Desc ： 设置密码请求消息体
 */
@FuncMsgType(msgType = AccountMsgType.SET_PASSWORD)
public class SetPasswordMsg extends FuncMsg {

    private String password;

    public SetPasswordMsg() {
    }

    public SetPasswordMsg(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Uses a TreeMap like the other request messages, so signing sees sorted keys; here the
        // map holds only "password".
        Map<String, Object> params = new TreeMap<>();
        params.put("password", password);
        return params;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // If password is null, org.json's put removes the key instead of storing null, so the
            // body then has no "password" entry.
            jsonObject.put("password", password);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
