/*
 * Message registered under AccountMsgType.CODE that carries an apcId and a code string. Both
 * fields go into the sign map and onto the base JSON from FuncMsg.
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

@FuncMsgType(msgType = AccountMsgType.CODE)
public class CodeMsg extends FuncMsg {

    private int apcId;
    private String code;

    public CodeMsg(int apcId, String code) {
        this.apcId = apcId;
        this.code = code;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> map = new TreeMap<>();
        // The TreeMap iterates its keys alphabetically, so apcId comes before code.
        map.put("apcId", apcId);
        map.put("code", code);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject msgObj = super.toJsonObject();
        try {
            msgObj.put("apcId", apcId);
            // If a put throws, the stack trace is logged and the object is returned with whatever
            // fields were already added.
            msgObj.put("code", code);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return msgObj;
    }
}
