/*
 * Has no fields of its own, so JSON is handled wholly by IResponse. jsonToObject returns early on
 * null input.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;

import org.json.JSONObject;

/**
 * 设置密码响应
 */
public class SetPasswordResponse extends IResponse {

    @Override
    public JSONObject toJsonObject() {
        return super.toJsonObject();
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
    }
}
