/*
 * Carries an access token and an apcId as a message of the TAP_TDS_AUTH type named in the
 * annotation. getSignParams exposes the two values as a sorted map, and toJsonObject adds them to
 * the base class's JSON. Both read the same fields, so a setter call before either one changes
 * what it returns.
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
@FuncMsgType(msgType = AccountMsgType.TAP_TDS_AUTH)
public class LoginTapTDSMsg extends FuncMsg {

    private String accessToken;
    private int apcId;

    public LoginTapTDSMsg(String accessToken, int apcId) {
        this.accessToken = accessToken;
        this.apcId = apcId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap orders keys by String.compareTo, so "accessToken" comes before "apcId" because
        // 'c' < 'p' at the second character. The int is boxed to Integer.
        Map<String, Object> map = new TreeMap<>();
        map.put("accessToken", accessToken);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Starting from the base object keeps its keys. A JSONException is only logged, and the
        // object is returned with the keys put before the failure.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
