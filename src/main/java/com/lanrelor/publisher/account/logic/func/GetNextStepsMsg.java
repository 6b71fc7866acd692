/*
 * Carries two integers, the platform apcId and a behaveType, for the message type
 * AccountMsgType.GET_NEXT_STEPS. Both appear under the same names in the sorted sign map and as
 * keys added to the base FuncMsg JSON.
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

@FuncMsgType(msgType = AccountMsgType.GET_NEXT_STEPS)
public class GetNextStepsMsg extends FuncMsg {

    private int apcId;
    private int behaveType;

    /**
     * Both fields default to 0 here, and 0 is sent as a real value since an int cannot be null.
     */
    public GetNextStepsMsg() {
    }

    public GetNextStepsMsg(int apcId, int behaveType) {
        this.apcId = apcId;
        this.behaveType = behaveType;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public int getBehaveType() {
        return behaveType;
    }

    public void setBehaveType(int behaveType) {
        this.behaveType = behaveType;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> signParams = new TreeMap<String, Object>();
        // apcId sorts before behaveType, so insertion order and iteration order agree.
        signParams.put("apcId", this.apcId);
        signParams.put("behaveType", this.behaveType);
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // Both values are ints, so neither key can be dropped the way a null string would be.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("behaveType", this.behaveType);
        } catch (JSONException e) {
            // The error is logged, and the object is returned with any keys already put.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

}
