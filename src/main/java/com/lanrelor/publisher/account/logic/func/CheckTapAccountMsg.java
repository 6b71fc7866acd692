/*
 * Holds the platform apcId and a TapTap user id for the check of an existing account binding,
 * annotated with AccountMsgType.CHECK_TAP_ACCOUNT. Both values go out as extra keys on the base
 * FuncMsg JSON and as a name-sorted map from getSignParams.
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
 * @Describe 校验taptap账号与当前渠道是否已绑定账号消息
 */
@FuncMsgType(msgType = AccountMsgType.CHECK_TAP_ACCOUNT)
public class CheckTapAccountMsg extends FuncMsg {


    //平台提供的唯一标识
    private int apcId;
    //taptapId
    private String tapUserId;

    /**
     * apcId stays 0 and tapUserId null until the setters run.
     */
    public CheckTapAccountMsg() {
    }

    public CheckTapAccountMsg(int apcId, String tapUserId) {
        this.apcId = apcId;
        this.tapUserId = tapUserId;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getTapUserId() {
        return tapUserId;
    }

    public void setTapUserId(String tapUserId) {
        this.tapUserId = tapUserId;
    }

    @Override
    public JSONObject toJsonObject() {
        // Key order in a JSONObject carries no meaning. A null tapUserId is left out because put
        // removes null values.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("tapUserId", this.tapUserId);
            jsonObject.put("apcId", this.apcId);
        } catch (JSONException e) {
            // The error is logged only, and the partly built object is still returned.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The sorted map yields apcId then tapUserId, the same pair the JSON carries.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", this.apcId);
        signParams.put("tapUserId", this.tapUserId);
        return signParams;
    }

}
