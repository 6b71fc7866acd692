/*
 * Turns a reply string into a ServerResponse. The top-level fields are read first, then each
 * object in the data array becomes a DataItem inside a DataBatch, then responseExtra supplies
 * either dataId or dataIds. Missing keys get org.json defaults of 0 or the empty string. Any
 * exception makes parse return null, so callers must check for null before reading fields.
 */
package com.lanrelor.orion.hx.parser;

import com.lanrelor.orion.hx.model.DataBatch;
import com.lanrelor.orion.hx.model.DataItem;
import com.lanrelor.orion.hx.model.ResponseExtra;
import com.lanrelor.orion.hx.model.ServerResponse;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResponseParser {
    public static ServerResponse parse(String jsonStr) {
        try {
            // A string that is not a JSON object throws here, and parse then returns null.
            JSONObject json = new JSONObject(jsonStr);
            // 1. 解析 ServerResponse
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setCode(json.optInt("code"));
            serverResponse.setMessage(json.optString("message"));
            serverResponse.setMsgType(json.optInt("msgType"));
            serverResponse.setRequestId(json.optString("requestId"));
            // 2. 解析 data (DataBatch)
            if (json.has("data")) {
                DataBatch dataBatch = new DataBatch();
                // optJSONArray returns null when data is present but holds null, an object or a
                // scalar. In that case only a log line is written and getData() stays null.
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    List<DataItem> items = new ArrayList<>();
                    // For example, {"data":[{"dataId":7}]} yields one DataItem with dataId 7,
                    // mediaId 0 and empty callback strings.
                    for (int i = 0; i < dataArray.length(); i++) {
                        // getJSONObject throws if any element is not an object, so one bad entry
                        // makes the whole parse return null.
                        JSONObject obj = dataArray.getJSONObject(i);
                        // 解析 DataItem
                        DataItem item = new DataItem();
                        item.setDataId(obj.optInt("dataId"));
                        item.setCallbackEventId(obj.optString("callbackEventId"));
                        item.setAppId(obj.optString("appId"));
                        item.setMediaId(obj.optInt("mediaId"));
                        item.setDeviceId(obj.optString("deviceId"));
                        item.setChannelId(obj.optInt("channelId"));
                        item.setCallbackEventName(obj.optString("callbackEventName"));
                        item.setCallbackContext(obj.optString("callbackContext"));
                        item.setCallbackChannel(obj.optString("callbackChannel"));
                        items.add(item);
                    }
                    dataBatch.setItems(items);
                    serverResponse.setData(dataBatch);
                }else{
                    LogHelper.log("pullData,data is null");
                }
            }

            if (json.has("responseExtra")) {
                ResponseExtra responseExtra = new ResponseExtra();
                JSONObject extraJson = json.optJSONObject("responseExtra");
                if (extraJson != null) {
                    // When both keys are present, only dataId is used. When neither is present, an
                    // empty ResponseExtra is still set.
                    if(extraJson.has("dataId")) {
                        responseExtra.setDataId(extraJson.optInt("dataId"));
                    }else if(extraJson.has("dataIds")){
                        responseExtra.setDataIds(extraJson.optJSONArray("dataIds"));
                    }
                    serverResponse.setResponseExtra(responseExtra);
                }else{
                    LogHelper.log("responseExtra is null");
                }
            }
            return serverResponse;
        } catch (Exception e) {
            // The exception is not logged, so null is the only sign of failure.
            return null;
        }
    }
}
