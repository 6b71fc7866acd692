/*
 * Models a RESET_PASSWORD request made of an apcId, a user name, a verification code and a new
 * password. Values come from the four-argument constructor or from setters. They are copied into
 * the sign map and the JSON body on each call, so both outputs reflect the field state at that
 * moment.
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
 * 重置密码
 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.RESET_PASSWORD)
public class ResetPasswordMsg extends FuncMsg {
    private int apcId;
    private String userName;
    private String verifyCode;
    private String password;

    /**
     * With the empty constructor, apcId is 0 and the three strings are null until set.
     */
    public ResetPasswordMsg() { }

    public ResetPasswordMsg(int apcId, String userName, String verifyCode, String password) {
        this.apcId = apcId;
        this.userName = userName;
        this.verifyCode = verifyCode;
        this.password = password;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap order is apcId, password, userName, verifyCode. For example, "password" comes
        // before "userName" because 'p' < 'u'.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        map.put("userName", userName);
        map.put("verifyCode", verifyCode);
        map.put("password", password);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Keys are put in a fixed order. If a put throws JSONException, later keys are skipped,
        // the trace is logged, and the partial object is returned.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("userName", userName);
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
