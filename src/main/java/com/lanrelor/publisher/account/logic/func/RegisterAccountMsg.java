/*
 * Collects the fields of a REGISTER_ACCOUNT request: user name, password, apcId, a cp user id and
 * token, and free-form expandData. The six-argument constructor sets every field at once, while
 * the empty one leaves ints at 0 and strings null. toJsonObject and getSignParams each write the
 * same six keys from the current fields, so a change to one needs the same change in the other.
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
 * 账号注册
 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.REGISTER_ACCOUNT)
public class RegisterAccountMsg extends FuncMsg {

    private String userName;
    private String password;
    private int apcId;
    private int cpUserId;
    private String cpUserToken;
    /**
     * Passed through as an opaque string; this class neither parses nor checks it.
     */
    private String expandData;

    public RegisterAccountMsg() { }

    public RegisterAccountMsg(String userName, String password,
                              int apcId, int cpUserId, String cpUserToken, String expandData) {
        this.userName = userName;
        this.password = password;
        this.apcId = apcId;
        this.cpUserId = cpUserId;
        this.cpUserToken = cpUserToken;
        this.expandData = expandData;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public String getCpUserToken() {
        return cpUserToken;
    }

    public void setCpUserToken(String cpUserToken) {
        this.cpUserToken = cpUserToken;
    }

    public String getExpandData() {
        return expandData;
    }

    public void setExpandData(String expandData) {
        this.expandData = expandData;
    }

    @Override
    public JSONObject toJsonObject() {
        // The six puts run in sequence inside one try. A JSONException from any of them skips the
        // rest, is logged through PublishLog, and the keys added so far are returned. Null strings
        // are dropped by org.json's put.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("apcId", apcId);
            jsonObject.put("cpUserId", cpUserId);
            jsonObject.put("cpUserToken", cpUserToken);
            jsonObject.put("expandData", expandData);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Sorted order is apcId, cpUserId, cpUserToken, expandData, password, userName. "cpUserId"
        // precedes "cpUserToken" because at the seventh character 'I' (73) sorts before 'T' (84).
        Map<String, Object> map = new TreeMap<>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("apcId", apcId);
        map.put("cpUserId", cpUserId);
        map.put("cpUserToken", cpUserToken);
        map.put("expandData", expandData);
        return map;
    }
}
