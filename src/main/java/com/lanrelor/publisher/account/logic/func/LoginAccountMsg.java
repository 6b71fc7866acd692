/*
 * Holds a username-and-password login together with the platform apcId, an integer cpUserId, a
 * cpUserToken string and an expandData string. A caller fills all six fields through the
 * constructor or setters. getSignParams then returns them in a name-sorted map, and toJsonObject
 * adds the same six keys to the base FuncMsg JSON. The annotation ties the class to
 * AccountMsgType.LOGIN_ACCOUNT. Both outputs use identical key names, so a renamed key must change
 * in both methods.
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

@FuncMsgType(msgType = AccountMsgType.LOGIN_ACCOUNT)
public class LoginAccountMsg extends FuncMsg {

    private String userName;
    private String password;
    private int apcId;
    private int cpUserId;
    private String cpUserToken;
    private String expandData;

    /**
     * With this constructor apcId and cpUserId are 0 and the four strings are null.
     */
    public LoginAccountMsg() {
    }

    /**
     * Parameters follow the field order. The compiler catches a string passed for an int, but not
     * a swapped pair of strings such as userName and password.
     */
    public LoginAccountMsg(String userName, String password,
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
        // Extends the base object. Any null string among userName, password, cpUserToken and
        // expandData is left out, because put removes nulls.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("userName", this.userName);
            jsonObject.put("password", this.password);
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("cpUserId", this.cpUserId);
            jsonObject.put("cpUserToken", this.cpUserToken);
            jsonObject.put("expandData", this.expandData);
        } catch (JSONException e) {
            // The error is logged and not rethrown, and keys put before the failure stay.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("userName", this.userName);
        signParams.put("password", this.password);
        signParams.put("apcId", this.apcId);
        signParams.put("cpUserId", this.cpUserId);
        signParams.put("cpUserToken", this.cpUserToken);
        signParams.put("expandData", this.expandData);
        return signParams;
    }

}
