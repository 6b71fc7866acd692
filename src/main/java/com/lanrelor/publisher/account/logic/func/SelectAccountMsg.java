/*
 * Sends a single user name as the SELECT_ACCOUNT message, both in the sorted sign map and in the
 * JSON built from the base class's object.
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

@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.SELECT_ACCOUNT)
public class SelectAccountMsg extends FuncMsg {
    private String userName;

    public SelectAccountMsg() { }

    public SelectAccountMsg(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // A null userName is kept in the TreeMap as a null value. TreeMap rejects only null keys,
        // and the key here is a literal.
        Map<String, Object> map = new TreeMap<>();
        map.put("userName", userName);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // By contrast, org.json's put removes the key when userName is null, so the JSON then
        // lacks "userName".
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("userName", userName);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
