/*
 * Reads whether the account is bound to Tap. After IResponse parses the common reply fields,
 * jsonToObject takes bindTapFlag from the nested "data" object. toJsonObject writes the flag back
 * at the top level, beside the parent's fields.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 账号绑定校验响应消息
 */
public class CheckTapAccountResponse extends IResponse {

    // Tap绑定标志
    private int bindTapFlag;

    public CheckTapAccountResponse() {
    }

    public CheckTapAccountResponse(int bindTapFlag) {
        this.bindTapFlag = bindTapFlag;
    }

    public int getBindTapFlag() {
        return bindTapFlag;
    }

    public void setBindTapFlag(int bindTapFlag) {
        this.bindTapFlag = bindTapFlag;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("bindTapFlag", bindTapFlag);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
        try {
            // isNull is true for a missing key or a JSON null. A reply without data therefore
            // leaves bindTapFlag unchanged instead of throwing from getJSONObject.
            if(jsonObject.isNull("data")) {
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            // optInt yields 0 when the key is absent or cannot be read as a number, so a data
            // object lacking the flag reads as 0.
            bindTapFlag = data.optInt("bindTapFlag");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
