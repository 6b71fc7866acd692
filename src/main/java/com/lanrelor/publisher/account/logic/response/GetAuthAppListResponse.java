/*
 * Turns the authorized-app reply into a list of AppAuthInfo. jsonToObject lets IResponse read the
 * common fields, then walks the "data" array and builds one AppAuthInfo per element from appId,
 * appName and lastLoginDate. toJsonObject adds nothing beyond the parent's output, so the list is
 * not written back out.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.account.core.bean.AppAuthInfo;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 获取已授权列表响应消息
 */
public class GetAuthAppListResponse extends IResponse {

    // 已授权列表
    private List<AppAuthInfo> appAuthList;

    public GetAuthAppListResponse() {
    }

    public GetAuthAppListResponse(List<AppAuthInfo> appAuthList) {
        this.appAuthList = appAuthList;
    }

    public List<AppAuthInfo> getAppAuthList() {
        return appAuthList;
    }

    public void setAppAuthList(List<AppAuthInfo> appAuthList) {
        this.appAuthList = appAuthList;
    }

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
        try {
            // The list is replaced before any parsing starts. After any non-null call,
            // getAppAuthList returns a list with no entries left from an earlier parse; it is
            // empty when data is missing or empty.
            appAuthList = new ArrayList<>();
            JSONArray data = jsonObject.optJSONArray("data");
            if(data == null || data.length() == 0) {
                PublishLog.error("getAuthAppListResponse parse fail, data is null!");
                return;
            }
            for(int i = 0; i < data.length(); i++) {
                // The cast requires each element to be a JSON object. Missing string fields inside
                // an element become "" through optString.
                JSONObject appAuthInfo = (JSONObject) data.get(i);
                AppAuthInfo authInfo = new AppAuthInfo(appAuthInfo.optString("appId"),
                        appAuthInfo.optString("appName"), appAuthInfo.optString("lastLoginDate"));
                appAuthList.add(authInfo);
            }
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
