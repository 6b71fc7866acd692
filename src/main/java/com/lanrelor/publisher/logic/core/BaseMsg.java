/*
 * Carries four device description strings, fixed at construction, and turns them into a JSON
 * object under the keys os, osVersion, deviceBrand and deviceModel.
 */
package com.lanrelor.publisher.logic.core;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备基础信息
 */
public class BaseMsg {

    private final String os;
    private final String osVersion;
    private final String deviceBrand;
    private final String deviceModel;

    public BaseMsg(String os, String osVersion, String deviceBrand, String deviceModel) {
        this.os = os;
        this.osVersion = osVersion;
        this.deviceBrand = deviceBrand;
        this.deviceModel = deviceModel;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field leaves its key out of the object, since org.json removes a key that is
            // given a null value.
            jsonObject.put("os", os);
            jsonObject.put("osVersion", osVersion);
            jsonObject.put("deviceBrand", deviceBrand);
            jsonObject.put("deviceModel", deviceModel);
        } catch (JSONException e) {
            // A failed put is only logged, so the caller still gets an object, possibly with fewer
            // keys.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
