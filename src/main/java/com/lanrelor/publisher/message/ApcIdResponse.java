/*
 * Parses a response by letting the parent read the common fields, then building the package config
 * from the data object.
 */
package com.lanrelor.publisher.message;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.logic.IResponse;

import org.json.JSONObject;

/**
 * ApcIdMsg(304) 的应答：data 为发行包配置
 */
public class ApcIdResponse extends IResponse {

    private AppPckConfig appPckConfig;

    public AppPckConfig getAppPckConfig() {
        return appPckConfig;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        super.jsonToObject(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Missing or non-object data leaves appPckConfig null, so callers of getAppPckConfig must
        // check for null.
        if (data != null) {
            appPckConfig = new AppPckConfig(data);
        }
    }
}
