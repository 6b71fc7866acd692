/*
 * Wraps a single apcId as the RANDOM_LOGIN message; toJsonObject and getSignParams each expose it
 * under the key "apcId".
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
@FuncMsgType(msgType = AccountMsgType.RANDOM_LOGIN)
public class RandomLoginMsg extends FuncMsg {

    private int apcId;

    public RandomLoginMsg() { }

    public RandomLoginMsg(int apcId){
        this.apcId = apcId;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public JSONObject toJsonObject() {
        // The base object's keys are kept, but an "apcId" already present in it would be
        // overwritten by this put.
        JSONObject jsonObject = super.toJsonObject();

        try {
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }

        return jsonObject;
    }


    @Override
    public Map<String, Object> getSignParams() {
        // With one key the order is trivial. Any key added later is sorted by String.compareTo,
        // not by insertion order.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        return map;
    }
}
