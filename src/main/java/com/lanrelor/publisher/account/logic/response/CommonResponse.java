/*
 * Serves replies that carry nothing beyond the common IResponse fields. Both methods defer to the
 * parent, and jsonToObject returns early on a null argument.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;

import org.json.JSONObject;

/**
 * @Desc ： 通用响应消息
 */
public class CommonResponse extends IResponse {

    @Override
    public JSONObject toJsonObject() {
        return super.toJsonObject();
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
    }
}
