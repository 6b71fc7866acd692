/*
 * Message registered under AccountMsgType.MEDIA that carries an apcId and a mediaId and adds both
 * to FuncMsg's JSON.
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

@FuncMsgType(msgType = AccountMsgType.MEDIA)
public class MediaMsg extends FuncMsg {

    private int apcId;
    private int mediaId;

    public MediaMsg(int apcId, int mediaId) {
        this.apcId = apcId;
        this.mediaId = mediaId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // Only apcId goes into the sign map; mediaId is sent in the JSON but is not part of these
        // parameters.
        Map<String, Object> map = new TreeMap<>();
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject msgObj = super.toJsonObject();
        try {
            msgObj.put("apcId", apcId);
            // A JSONException logs its trace, and the object is returned with only the fields
            // added before the failure.
            msgObj.put("mediaId", mediaId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return msgObj;
    }
}
