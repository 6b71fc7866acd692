package com.lanrelor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the reunion (union layer) API under /reunion: POST /reunion/{api} with the client's
 * envelope {appId, channelId, pckName, openId, openToken, timestamp, params}, answers {ret, msg, data}
 * (ret 0 = success). deleteUser deletes the union user of the caller's openId; queryMediaCallback and
 * queryTransCallback answer the events to report: by default the requested event itself, or what
 * setRule configured for that api and event name. received() gives the requests, failNext(n) makes
 * the next n answer ret 500.
 */
public final class ReunionHandler implements HttpHandler {

    private static final List<JSONObject> received = new ArrayList<>();
    private static final Map<String, JSONObject> rules = new HashMap<>();
    private static final Map<String, Integer> userIds = new HashMap<>();
    private static final Set<String> deleted = new HashSet<>();
    private static int failures;

    /** The requests so far, each the envelope with "api" added. */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void failNext(int count) {
        failures = count;
    }

    /** The data to answer for that api and event name (adEventName / the Orion event's name); null removes it. */
    public static synchronized void setRule(String api, String eventName, JSONObject data) {
        if (data == null) {
            rules.remove(api + "#" + eventName);
        } else {
            rules.put(api + "#" + eventName, data);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        String reply = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try {
                JSONObject request = new JSONObject(new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject answer = answer(api, request.put("api", api));
                reply = answer == null ? null : answer.toString();
            } catch (JSONException e) {
                reply = "{\"ret\":400,\"msg\":\"参数错误\"}";
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized JSONObject answer(String api, JSONObject request) throws JSONException {
        received.add(request);
        JSONObject params = request.optJSONObject("params");
        if (params == null) {
            return error(400, "参数错误");
        }
        if (failures > 0) {
            failures--;
            return error(500, "服务繁忙，请稍后重试");
        }
        switch (api) {
            case "deleteUser":
                return deleteUser(request, params);
            case "queryMediaCallback": {
                String eventName = params.optString("adEventName");
                if (eventName.isEmpty()) {
                    return error(400, "参数错误");
                }
                JSONObject rule = rules.get(api + "#" + eventName);
                JSONArray events = new JSONArray().put(new JSONObject().put("eventName", eventName)
                        .put("purchaseAmount", params.optInt("adEventType")));
                return ok(rule != null ? rule : new JSONObject().put("isCallback", true).put("callbackEvents", events));
            }
            case "queryTransCallback": {
                JSONObject event = params.optJSONObject("eventData");
                JSONObject user = params.optJSONObject("transUserInfo");
                if (event == null || user == null || user.optInt("cpUserId") <= 0) {
                    return error(400, "转段事件未上报或用户信息不完整");
                }
                JSONObject rule = rules.get(api + "#" + event.optString("eventName"));
                JSONArray events = new JSONArray().put(new JSONObject().put("callbackEventName", event.optString("eventName"))
                        .put("callbackEvent", params.optJSONObject("callbackMsg")));
                return ok(rule != null ? rule : new JSONObject().put("callbackEvents", events));
            }
            default:
                return null;
        }
    }

    /** Each open id gets a union user id when first seen; a deleted one is gone for good. */
    private static JSONObject deleteUser(JSONObject request, JSONObject params) throws JSONException {
        String openId = request.optString("openId");
        if (openId.isEmpty() || request.optString("openToken").isEmpty()) {
            return error(401, "请先登录账号");
        }
        if (params.optInt("apcId") <= 0) {
            return error(400, "参数错误");
        }
        if (deleted.contains(openId)) {
            return error(404, "用户不存在或已注销");
        }
        if (!userIds.containsKey(openId)) {
            userIds.put(openId, 50001 + userIds.size());
        }
        deleted.add(openId);
        return ok(new JSONObject().put("userId", String.valueOf(userIds.get(openId))));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "").put("data", data);
    }

    private static JSONObject error(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }
}
