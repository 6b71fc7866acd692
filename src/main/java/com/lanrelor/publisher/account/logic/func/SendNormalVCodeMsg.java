/*
 * Requests a verification code as the SEND_NORMAL_V_CODE message, carrying verifyType, mobile,
 * userName and apcId. It differs from SendLoginVCodeMsg by the extra userName field. Both
 * getSignParams and toJsonObject include that field, so all four keys appear in each output.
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

/** 获取验证码 */
@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.SEND_NORMAL_V_CODE)
public class SendNormalVCodeMsg extends FuncMsg {

    private int verifyType;
    private String mobile;
    /**
     * Nothing here requires userName or mobile to be set, so either may stay null.
     */
    private String userName;
    private int apcId;

    public SendNormalVCodeMsg() { }

    public SendNormalVCodeMsg(int verifyType, String mobile, String userName, int apcId) {
        this.verifyType = verifyType;
        this.mobile = mobile;
        this.userName = userName;
        this.apcId = apcId;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Sorted as apcId, mobile, userName, verifyType; 'u' < 'v' puts userName just before
        // verifyType.
        Map<String, Object> map = new TreeMap<>();
        map.put("verifyType", verifyType);
        map.put("mobile", mobile);
        map.put("userName", userName);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Each put overwrites a same-named key from the base object. On JSONException the trace
        // goes to PublishLog and the partial object is returned.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("verifyType", verifyType);
            jsonObject.put("mobile", mobile);
            jsonObject.put("userName", userName);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }
}
