/*
 * Base response holding ret and msg; jsonToObject fills them from a parsed reply, and toJsonObject
 * writes them back out.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应基类：结果码 ret 与信息 msg，业务数据在 data 下由子类读取
 */
public class IResponse {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", ret);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    public void jsonToObject(JSONObject jsonObject) {
        // Absent keys do not throw; a reply without "ret" reads as 0.
        ret = jsonObject.optInt("ret");
        msg = jsonObject.optString("msg");
    }
}
