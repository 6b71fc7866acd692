/*
 * Reads the reply to a mobile-number change. After IResponse parses the common fields, mobile and
 * operateDate come from the nested "data" object, and toJsonObject writes both back as top-level
 * keys.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 修改手机号响应消息
 */
public class MobileUpdateResponse extends IResponse {

    // 手机号
    private String mobile;

    // 域账号允许注销日期
    private String operateDate;

    public MobileUpdateResponse() {
    }

    public MobileUpdateResponse(String mobile, String operateDate) {
        this.mobile = mobile;
        this.operateDate = operateDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // A null mobile or operateDate removes its key rather than writing null, following
            // org.json's put.
            jsonObject.put("mobile", mobile);
            jsonObject.put("operateDate", operateDate);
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
            // No isNull check comes before this, so a missing or null "data" throws. The
            // JSONException is logged and both fields keep their prior values.
            JSONObject data = jsonObject.getJSONObject("data");
            // Absent keys read as "" through optString, so either field may be empty rather than
            // null after a parse that found the data object.
            mobile = data.optString("mobile");
            operateDate = data.optString("operateDate");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
