/*
 * Wraps an access token and an apcId for the TAPTAP_V4_AUTH message type named in the annotation.
 * The only constructor sets both fields on creation, and setters may replace them. getSignParams
 * and toJsonObject read the current values.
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
@FuncMsgType(msgType = AccountMsgType.TAPTAP_V4_AUTH)
public class LoginTapTapV4Msg extends FuncMsg {

    private String accessToken;
    private int apcId;

    public LoginTapTapV4Msg(String accessToken, int apcId) {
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
        // The sorted map puts "accessToken" before "apcId" because 'c' < 'p'. A null token stays
        // in the map as a null value.
        Map<String, Object> map = new TreeMap<>();
        map.put("accessToken", accessToken);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Keys added here replace any same-named ones from the base object. On JSONException the
        // trace is logged and the partly filled object is still returned.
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
