/*
 * Parses the verification key returned for account binding. IResponse reads the common fields
 * first, then verifyKey comes from the nested "data" object; toJsonObject writes it back at the
 * top level.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 账号绑定身份校验响应消息
 */
public class GetVerifyKeyResponse extends IResponse {

    // 验证Key
    private String verifyKey;

    public GetVerifyKeyResponse() {
    }

    public GetVerifyKeyResponse(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("verifyKey", verifyKey);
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
            // A missing or null "data" throws a JSONException, which is logged. verifyKey is then
            // left unchanged, which is null for a new instance.
            JSONObject data = jsonObject.getJSONObject("data");
            // An absent key reads as "", so after parsing, both "" and null can mean the reply
            // carried no key.
            verifyKey = data.optString("verifyKey");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
