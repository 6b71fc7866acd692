/*
 * Reports a user id string together with an apcId as the REPORT_TAP_USER_INFO message. Either
 * constructor may be used. The fields are read only when toJsonObject or getSignParams is called,
 * so later setter calls change the output.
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
@FuncMsgType(msgType = AccountMsgType.REPORT_TAP_USER_INFO)
public class ReportTapUserInfoMsg extends FuncMsg {

    private int apcId;
    private String tapUserId;

    public ReportTapUserInfoMsg() {}

    public ReportTapUserInfoMsg(int apcId, String tapUserId) {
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
        // Merges the two fields into the base class's JSON. A null tapUserId is removed by
        // org.json's put rather than written as null.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
            jsonObject.put("tapUserId", tapUserId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // apcId sorts before tapUserId because 'a' < 't'; the TreeMap keeps a null tapUserId as a
        // value.
        Map<String, Object> map = new TreeMap<>();

        map.put("apcId", apcId);
        map.put("tapUserId", tapUserId);
        return map;
    }
}
