/*
 * Message registered under AccountMsgType.APC_ID that carries one apcId. The same value is placed
 * in the sign map and added to the JSON built by FuncMsg.
 */
package com.lanrelor.publisher.message;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@FuncMsgType(msgType = AccountMsgType.APC_ID)
public class ApcIdMsg extends FuncMsg {

    private int apcId;

    public ApcIdMsg(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> map = new TreeMap<>();
        // TreeMap keeps its keys sorted, so the iteration order is fixed whatever the insertion
        // order.
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject msgObj = super.toJsonObject();
        try {
            msgObj.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return msgObj;
    }
}
