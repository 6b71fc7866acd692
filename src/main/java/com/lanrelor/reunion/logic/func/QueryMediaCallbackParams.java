/*
 * Request for queryMediaCallback: all nine values are put into one JSON object in the constructor,
 * and toJson hands back that same object on every call, so a change made to it is seen by later
 * sends.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.g.ApiParams;
import com.lanrelor.reunion.g.ApiResponse;
import com.lanrelor.reunion.j.MediaCallbackResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询投放接口：本次爆点事件是否回传、回传哪些事件
 */
public class QueryMediaCallbackParams implements ApiParams {

    private final JSONObject json = new JSONObject();

    /**
     * @param adEventType 充值事件中为充值金额（分）
     */
    public QueryMediaCallbackParams(String packageName, int adMediaId, String actionType, int actionNameType,
                                    String adEventName, int adEventType, String adMediaType, int mediaId, String mediaName) {
        try {
            // A null String argument is left out of the object, since org.json removes a key put
            // with null.
            json.put("packageName", packageName).put("adMediaId", adMediaId).put("actionType", actionType)
                    .put("actionNameType", actionNameType).put("adEventName", adEventName).put("adEventType", adEventType)
                    .put("adMediaType", adMediaType).put("mediaId", mediaId).put("mediaName", mediaName);
        } catch (JSONException e) {
            // Turns a JSONException into an unchecked error, so the failure surfaces at
            // construction rather than at send.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String getApi() {
        return "queryMediaCallback";
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    @Override
    public ApiResponse newResponse() {
        return new MediaCallbackResponse();
    }
}
