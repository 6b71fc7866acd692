/*
 * QQ login request carrying the package id and the openId and access token from QQ. The sign map
 * and the JSON body use identical keys and values.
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

/** QQ登录 */
@FuncMsgType(msgType = AccountMsgType.QQ_AUTH)
public class LoginQqMsg extends FuncMsg {

    private int apcId;
    private String openId;
    private String accessToken;

    public LoginQqMsg(int apcId, String openId, String accessToken) {
        this.apcId = apcId;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap orders the keys as accessToken, apcId, openId, regardless of insertion order.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("openId", openId);
        map.put("accessToken", accessToken);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds the three fields to the base message JSON. If a put throws, the exception is passed
        // to PublishLog.printStackTrace and the partly filled object is still returned.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("openId", openId);
            jsonObject.put("accessToken", accessToken);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
