/*
 * Sends one reunion server call and turns the reply into that call's ApiResponse subclass. The
 * ApiParams held by the request supplies the path segment, the inner params and a fresh response
 * object, so adding a call needs no change here. The common fields are read at send time, the body
 * is posted as UTF-8 JSON, and the listener always hears onFinish before the outcome.
 */
package com.lanrelor.reunion.g;

import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.http.HttpCallback;
import com.lanrelor.publisher.core.helper.http.HttpMethod;
import com.lanrelor.publisher.core.helper.http.RequestHelper;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 聚合服务器客户端：POST 到随包配置 reunionServerUrl 下的接口路径，请求体为应用、渠道、当前账号、
 * 时间戳与接口参数（params）；应答 {ret, msg, data}，ret 为 0 时按接口的应答类型解析 data。回调在主线程。
 */
public class ApiClient {

    /**
     * Only this ret value counts as success; any other value, including a missing ret, goes to
     * onFail.
     */
    public static final int RET_SUCCESS = 0;

    public static void send(ApiRequest request, final RequestListener listener) {
        final ApiParams params = request.getParams();
        JSONObject body = new JSONObject();
        // Read at send time, so a request sent after logout carries no account; org.json drops a
        // key put with a null value, so openId and openToken are then absent from the body.
        UserAuthInfo user = UserAuthHelper.getCurrent();
        try {
            body.put("appId", AppInfoHelper.getSettings().optString("appId"))
                    .put("channelId", AppInfoHelper.getSettings().optInt("channelId"))
                    .put("pckName", AppInfoHelper.getPackageName())
                    .put("openId", user == null ? null : user.getOpenId())
                    .put("openToken", user == null ? null : user.getOpenToken())
                    .put("timestamp", System.currentTimeMillis())
                    .put("params", params.toJson());
        } catch (JSONException e) {
            // A JSONException from params.toJson or a put is rethrown unchecked, so send throws
            // before any network call is made.
            throw new IllegalArgumentException(e);
        }
        String url = AppInfoHelper.getSettings().optString("reunionServerUrl") + "/" + params.getApi();
        new RequestHelper.Builder(HttpMethod.POST, url)
                .byteData(body.toString().getBytes(StandardCharsets.UTF_8))
                .callback(new HttpCallback.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onFinish();
                        // A reply without ret reads as -1 and is handled as a server failure
                        // carrying msg.
                        int ret = response.optInt("ret", -1);
                        if (ret != RET_SUCCESS) {
                            listener.onFail(ret, response.optString("msg"));
                            return;
                        }
                        ApiResponse result = params.newResponse();
                        JSONObject data = response.optJSONObject("data");
                        // Missing or non-object data is parsed as an empty object, so parse
                        // implementations never receive null and fall back to their opt defaults.
                        result.parse(data == null ? new JSONObject() : data);
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        ReunionLog.error(String.format("reunion request %s fail, code : %d, errorMessage : %s", params.getApi(), code, errorMessage));
                        listener.onFinish();
                        // The transport code is passed on, but the message is a fixed
                        // network-error text; the detail goes only to the log line above.
                        listener.onFail(code, "网络连接失败，请检查网络设置");
                    }
                }).execute();
    }
}
