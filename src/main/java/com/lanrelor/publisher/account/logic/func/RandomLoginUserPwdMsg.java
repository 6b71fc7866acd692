/*
 * Guest upgrade request that binds to an existing account by user name and password. Both the sign
 * map and the JSON body carry these two fields under the same keys.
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

/** 游客升级：绑定到已有账号，password 为 MD5 */
@FuncMsgType(msgType = AccountMsgType.RANDOM_LOGIN_USER_PWD)
public class RandomLoginUserPwdMsg extends FuncMsg {

    private String userName;
    private String password;

    public RandomLoginUserPwdMsg(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap sorts the keys, so password comes before userName.
        Map<String, Object> map = new TreeMap<>();
        map.put("userName", userName);
        map.put("password", password);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds both fields to the base message JSON. A JSONException is handed to
        // PublishLog.printStackTrace, and the object is returned with whatever keys were already
        // set.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
