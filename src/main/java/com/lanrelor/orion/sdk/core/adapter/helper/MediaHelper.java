/*
 * Connects the app to a media SDK loaded by reflection and to a server WebSocket. Lifecycle and
 * report calls go to the media instance when it loaded, and each report is also sent as a prefixed
 * custom event through OrionAPI. queryMediaEvent runs setup: it starts the media SDK once, checks
 * the media config, then opens the socket. On open it requests events, starts heartbeats and
 * replays stored events still at status 0. handleMessage stores each new server event,
 * acknowledges the stored ids and hands each event to the media SDK, whose callback sends the
 * outcome to the database and the server.
 */
package com.lanrelor.orion.sdk.core.adapter.helper;

import android.app.Activity;
import android.content.Context;

import com.lanrelor.orion.hx.model.DataBatch;
import com.lanrelor.orion.hx.model.DataItem;
import com.lanrelor.orion.hx.model.ServerResponse;
import com.lanrelor.orion.hx.parser.ServerResponseParser;
import com.lanrelor.orion.hx.parser.TimeFormatter;
import com.lanrelor.orion.hx.storage.CachedEvent;
import com.lanrelor.orion.hx.storage.EventDatabase;
import com.lanrelor.orion.hx.websocket.HeartbeatManager;
import com.lanrelor.orion.hx.websocket.SocketListener;
import com.lanrelor.orion.hx.websocket.SocketManager;
import com.lanrelor.orion.hx.websocket.WebSocketUrlBuilder;
import com.lanrelor.orion.sdk.core.adapter.media.IMedia;
import com.lanrelor.orion.sdk.core.adapter.newmedia.IMediaCallbackResult;
import com.lanrelor.orion.sdk.core.adapter.newmedia.INewMedia;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.MediaCallbackMonitor;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.main.OrionAPI;
import org.java_websocket.handshake.ServerHandshake;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作方辅助信息
 */
public class MediaHelper {
    /**
     * Class name created by reflection in the static block below; the same class is loaded both as
     * IMedia and as INewMedia.
     */
    protected static final String media_path_name = "com.lanrelor.sdk.core.adapter.media.Media";
    /**
     * Set on each queryMediaEvent call to the context passed in, before any check.
     */
    public static Context mContext;
    private static final String WS_PROD_URL = "wss://prod.ws.example/connect";
    private static final String WS_TEST_URL = "wss://test.ws.example/connect";
    private static final String WS_LOCAL_URL = "ws://172.18.64.57:8080/connect";
    // 对接媒体列表
    private static Set<Integer> supportMediaIds = new HashSet<>();

    static {
        // Media ids that supportMedia checks against the current AdConfig media id.
        supportMediaIds.add(1);
        supportMediaIds.add(2);
    }

    /**
     * Both are set only in initWebSocket, and handleMessage, callbackMediaEvent and
     * notifyResultServer use them, so the socket must be set up before any message or media
     * callback arrives.
     */
    private static SocketManager mWsManager;
    private static EventDatabase eventDao;

    /**
     * 需要上报登录的媒体列表
     */
    private static Set<Integer> needReportLoginMediaIds = new HashSet<>();

    static {
        // Media ids for which needReportLoginMedia returns true.
        needReportLoginMediaIds.add(2);
    }

    /**
     * Stay null when reflective loading fails; every forwarding method below checks for null and
     * then does nothing.
     */
    private static volatile IMedia mediaInstance = null;
    private static volatile INewMedia media = null;
    /**
     * Lets repeated initMedia calls skip onApplicationCreate once it has returned.
     */
    private static boolean initMediaFinished = false;

    static {
        try {
            // Two separate instances are created, one per interface; if either call throws, the
            // error is only logged and any field not yet assigned stays null.
            mediaInstance = (IMedia) Class.forName(media_path_name).newInstance();
            media = (INewMedia) Class.forName(media_path_name).newInstance();
        } catch (Exception e) {
            LogHelper.error("[init media fail, please check Media !!!]");
        }
    }

    /**
     * Event names passed to reportEvent, which puts "#pub" in front of each.
     */
    private static final String CustomAddication = "MediaCallbackCustomAddiction";
    private static final String GameAddication = "MediaCallbackGameAddiction";
    private static final String Login = "MediaCallbackLogin";
    private static final String InfullSuccess = "MediaCallbackInfullSuccess";
    private static final String Register = "MediaCallbackRegister";

    /**
     * Copies every key into a new object with "pub" in front, e.g. {"Amount":6} becomes
     * {"pubAmount":6}. Null or empty input is returned as is, and a JSONException falls back to
     * the unprefixed original.
     */
    private static JSONObject addParamPrefix(JSONObject params) {
        if (params == null || params.length() == 0) {
            return params;
        }

        try {
            JSONObject newParams = new JSONObject();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                newParams.put(String.format("%s%s", "pub", key), params.get(key));
            }

            return newParams;
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }

        return params;
    }

    /**
     * 回调上报事件
     */
    public static void callbackMediaEvent(final String requestId,
                                          final String callbackChannel,
                                          final int dataId,
                                          final String callbackEventName,
                                          final String data) {
        // Parses data as the event params and hands them to the new-media interface. The callback
        // writes status 1 on success or 2 on failure, sends the outcome over the socket as msgType
        // 2, and tracks it under the resolved event name. If data is not valid JSON, the exception
        // is logged and no status is written, so the row keeps its earlier status.
        try {
            reportCallbackEventName(
                    callbackEventName,
                    new JSONObject(data),
                    new IMediaCallbackResult() {
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            // Status 2 takes the row out of the status-0 set that onOpen replays.
                            eventDao.updateStatus(dataId, 2);
                            notifyResultServer(requestId, dataId, "FAIL");

                            String realEventName = getRealEventName(callbackEventName, data);
                            MediaCallbackMonitor.trackingEventHandleFail(callbackChannel,
                                    realEventName,
                                    dataId,
                                    errorCode,
                                    errorMessage);
                        }

                        @Override
                        public void onSuccess() {
                            eventDao.updateStatus(dataId, 1);
                            notifyResultServer(requestId, dataId, "SUCCESS");

                            String realEventName = getRealEventName(callbackEventName, data);
                            MediaCallbackMonitor.trackingEventCallbackSuccess(callbackChannel, realEventName, dataId);
                        }
                    }
            );
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
    }

    /**
     * For "Custom" events the tracked name comes from the "eventName" field in data, e.g.
     * {"eventName":"levelUp"} gives "levelUp"; a missing field gives "" and unparsable data keeps
     * "Custom". Other names pass through unchanged.
     */
    private static String getRealEventName(String callbackEventName, String data) {
        String realEventName = callbackEventName;
        if ("Custom".equals(callbackEventName)) {
            try {
                JSONObject dataJson = new JSONObject(data);
                realEventName = dataJson.optString("eventName", "");
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }

        return realEventName;
    }

    /**
     * 处理消息
     */
    public static void handleMessage(String msg) {
        // A null result means the parser rejected the text; such messages are dropped after a
        // debug log.
        ServerResponse response = ServerResponseParser.parse(msg);
        if (response == null) {
            LogHelper.debug("解析为null,无条件数据");
            return;
        }

        int code = response.getCode();
        int msgType = response.getMsgType();
        // Any non-zero code stops processing before the message type is looked at, and is tracked
        // together with that type.
        if (code != 0) {
            LogHelper.debug("响应code异常:" + code);
            MediaCallbackMonitor.trackingMediaResponseException(code, msgType);
            return;
        }

        String requestId = response.getRequestId();
        // Only msgType 1, a batch of events, is handled; other types with code 0 are ignored.
        if (msgType == 1) {
            DataBatch batchData = response.getData();
            if (batchData == null) {
                LogHelper.debug("拉取服务端待回传事件为null");
                return;
            }


            List<DataItem> items = batchData.getItems();
            if (items == null || items.isEmpty()) {
                LogHelper.debug("待回传事件为null");
                return;
            }

            MediaCallbackMonitor.trackingWebSocketReceiveMsg(items);
            JSONArray dataIds = new JSONArray();
            for (DataItem dataItem : items) {
                int mediaId = dataItem.getMediaId();
                int dataId = dataItem.getDataId();
                String callbackEventName = dataItem.getCallbackEventName();
                String callbackContext = dataItem.getCallbackContext();
                String callbackChannel = dataItem.getCallbackChannel();
                // Deduplicates by dataId against the local database: an id already stored is
                // skipped, neither dispatched again nor acknowledged. New rows are inserted at
                // status 0 before dispatch, so if the handoff never completes, onOpen can replay
                // them.
                if (!eventDao.hasEvent(dataId)) {
                    eventDao.insertEvent(mediaId, dataId, callbackEventName, callbackContext, TimeFormatter.format(System.currentTimeMillis()), 0, callbackChannel, requestId);
                    dataIds.put(dataId);

                    // Dispatch happens inside the loop, so a media callback may send its result
                    // before the batch acknowledgement below goes out.
                    callbackMediaEvent(requestId, callbackChannel, dataId, callbackEventName, callbackContext);
                    continue;
                }
                LogHelper.debug("dataId: " + dataId + " 已存在，不执行插入");
            }

            JSONObject requestBody = new JSONObject();
            // The acknowledgement is sent only when at least one new id was stored; e.g. a batch
            // with ids 5 and 6 where 5 already exists sends dataIds [6] with msgType 4.
            if (dataIds.length() > 0) {
                MediaCallbackMonitor.trackingSaveEventCount(dataIds);
                try {
                    requestBody.put("requestId", requestId);
                    requestBody.put("dataIds", dataIds);
                    requestBody.put("dataStoreResult", "SUCCESS");
                    requestBody.put("msgType", 4);
                    mWsManager.sendMessage(requestBody.toString());
                } catch (Exception e) {
                    LogHelper.debug("落库异常:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 是否存在媒体 SDK
     */
    public static boolean hasMediaSdk() {
        // True whenever the IMedia instance loaded, whether or not INewMedia did.
        if (mediaInstance == null) {
            return false;
        }
        return true;
    }

    /**
     * 初始化媒体
     */
    public static void initMedia(Context context) {
        // Skipped when no media SDK loaded or after a first call has finished; the flag is set
        // only after onApplicationCreate returns, so an exception there leaves it false and a
        // later call tries again.
        if (mediaInstance != null && !initMediaFinished) {
            mediaInstance.onApplicationCreate(context);
            initMediaFinished = true;
        }
    }

    public static void initWebSocket(final Context context) {
        // Stores the singletons that handleMessage and the callbacks use later. The listener below
        // is passed to reconnect, so the same open, message and close handling applies after every
        // reconnection.
        mWsManager = SocketManager.getInstance();
        eventDao = EventDatabase.getInstance(context);

        String url = WebSocketUrlBuilder.build(OrionConfig.getSocketUrl());
        LogHelper.log("initWebSocket url:" + url);
        mWsManager.connect(url, new SocketListener() {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                LogHelper.log("连接成功，握手信息：" + handshakedata.getHttpStatusMessage());
                MediaCallbackMonitor.trackingWebSocketConnectSuccess();

                JSONObject jsonObject = new JSONObject();
                try {
                    // A msgType 1 request is sent on every open, including each reconnect.
                    jsonObject.put("msgType", 1);
                    mWsManager.sendMessage(jsonObject.toString());
                } catch (JSONException e) {
                    LogHelper.debug("拉取异常:" + e.getMessage());
                }

                // The heartbeat is bound to the socket manager and started again on each open.
                HeartbeatManager heart = HeartbeatManager.getInstance();
                heart.setClient(mWsManager);
                heart.start();

                // Replays rows still at status 0, stored but never marked success or failure,
                // through the same delivery path as live events; null rows are skipped.
                List<CachedEvent> cachedEvents = eventDao.queryEventsByStatus(0);
                for (CachedEvent cachedEvent : cachedEvents) {
                    if (cachedEvent != null) {
                        String callbackEventName = cachedEvent.getCallbackEventName();
                        LogHelper.debug("通过缓存上报回传事件:" + callbackEventName);
                        MediaCallbackMonitor.trackingByCacheReport(getRealEventName(callbackEventName, cachedEvent.getData()));
                        callbackMediaEvent(cachedEvent.getRequestId(), cachedEvent.getCallbackChannel(), cachedEvent.getDataId(), callbackEventName, cachedEvent.getData());
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                LogHelper.log("收到消息：" + message);
                handleMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                LogHelper.log("连接断开：" + "code=" + code + "，reason=" + reason + "，remote=" + remote);
                MediaCallbackMonitor.trackingWebSocketConnectRetry(code, reason);
                // Every close, local or remote, triggers a reconnect with this same listener.
                mWsManager.reconnect(this);
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged and tracked; reconnection depends on onClose.
                LogHelper.log("连接错误：" + e.getMessage());
                MediaCallbackMonitor.trackingWebSocketConnectFail("连接错误：" + e.getMessage());
            }
        });
    }

    /**
     * False when no ad config is loaded; otherwise whether the configured media id is in
     * needReportLoginMediaIds.
     */
    private static boolean needReportLoginMedia() {
        if (AdConfig.getAdConfig() == null) {
            return false;
        }

        return needReportLoginMediaIds.contains(AdConfig.getAdConfig().getMediaId());
    }

    /**
     * Sends one result per event as msgType 2; callers in this class pass "SUCCESS" or "FAIL". A
     * JSON error is logged and nothing is sent.
     */
    public static void notifyResultServer(String requestId, long dataId, String reportResult) {
        JSONObject message = new JSONObject();
        try {
            message.put("requestId", requestId);
            message.put("dataId", dataId);
            message.put("eventReportResult", reportResult);
            message.put("msgType", 2);
            mWsManager.sendMessage(message.toString());
        } catch (JSONException e) {
            LogHelper.debug("通知异常:" + e.getMessage());
        }
    }

    public static void onPause(Activity activity) {
        // Lifecycle calls are forwarded only if the media SDK loaded.
        if (mediaInstance != null) {
            mediaInstance.onPause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (mediaInstance != null) {
            mediaInstance.onResume(activity);
        }
    }

    /**
     * 查询媒体事件
     */
    public static void queryMediaEvent(Context context) {
        // Setup stops when no media SDK loaded, or when the media id is -1 or no ad config exists;
        // only then is the socket opened. Each call that passes the checks runs initWebSocket
        // again.
        mContext = context;

        if (mediaInstance == null) {
            LogHelper.debug("媒体资源实例化为空");
            MediaCallbackMonitor.trackingNotMediaPackage();
            return;
        }
        initMedia(context);

        int mediaId = OrionAPI.getMediaId();
        if (mediaId == -1 || AdConfig.getAdConfig() == null) {
            LogHelper.debug("媒体配置不存在");
            return;
        }

        initWebSocket(context);
    }

    /**
     * 上报事件
     */
    public static void reportCallbackEventName(String eventName, JSONObject params, IMediaCallbackResult callback) {
        // Does nothing when INewMedia failed to load; the callback is then never called and the
        // event's status stays unchanged.
        if (media != null) {
            media.callbackEventName(eventName, params, callback);
        }
    }

    /**
     * 上报CustomAddication自定义事件
     */
    public static void reportCustomAddiction(JSONObject addictionMsg) {
        // The text is captured before the object goes to the media SDK, and that text is what goes
        // into the AddictionMsg param.
        if (mediaInstance != null) {
            String cacheMsg = addictionMsg.toString();
            mediaInstance.reportCustomEvent(addictionMsg);
            LogHelper.log(String.format("media reportGameAddiction, addictionMsg : %s", cacheMsg));

            JSONObject params = new JSONObject();
            try {
                params.put("AddictionMsg", cacheMsg);
                reportEvent(CustomAddication, params);
                LogHelper.log(String.format("orion reportCustomAddiction, params : %s", params));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    public static void reportEvent(String eventName, JSONObject params) {
        // Example: name "MediaCallbackLogin" is sent as "#pubMediaCallbackLogin" with each param
        // key prefixed by "pub", stamped with the current time.
        eventName = String.format("%s%s", "#pub", eventName);
        params = addParamPrefix(params);
        OrionAPI.reportCustomEvent(eventName, System.currentTimeMillis(), params);
    }

    /**
     * 上报GameAddication防沉迷事件
     */
    public static void reportGameAddiction(JSONObject addictionMsg) {
        // Forwards the object unchanged, then sends only its actionType, as ActionType, in a
        // prefixed event; a missing field becomes an empty string.
        if (mediaInstance != null) {
            mediaInstance.reportGameAddiction(addictionMsg);
            LogHelper.debug(String.format("media reportGameAddiction, addictionMsg : %s", addictionMsg));

            JSONObject params = new JSONObject();
            try {
                params.put("ActionType", addictionMsg.optString("actionType"));
                reportEvent(GameAddication, params);
                LogHelper.log(String.format("orion reportGameAddiction, params : %s", params));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报充值事件
     */
    public static void reportInfullEvent(JSONObject infullMsg) {
        // Forwards the full message, then sends six of its fields; optInt and optString turn
        // missing fields into 0 and an empty string.
        if (mediaInstance != null) {
            mediaInstance.reportInfullEvent(infullMsg);
            LogHelper.debug(String.format("media reportInfullEvent, infullMsg : %s", infullMsg));

            JSONObject params = new JSONObject();
            try {
                params.put("Amount", infullMsg.optInt("amount"));
                params.put("ProductName", infullMsg.optString("productName"));
                params.put("ProductId", infullMsg.optString("productId"));
                params.put("ProductCount", infullMsg.optInt("productCount"));
                params.put("InfullType", infullMsg.optInt("infullType"));
                params.put("CurrencyType", infullMsg.optInt("currencyType"));
                reportEvent(InfullSuccess, params);
                LogHelper.log(String.format("orion reportInfullEvent, params : %s", params));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报登陆事件
     */
    public static void reportLoginEvent(JSONObject loginMsg) {
        if (mediaInstance != null) {
            try {
                // Changes the caller's object: authType 0 is written into loginMsg before it is
                // forwarded, so the caller sees the added key.
                loginMsg.put("authType", 0);
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }

            LogHelper.debug(String.format("media reportLoginEvent, regMsg : %s", loginMsg));
            mediaInstance.reportRegisterEvent(loginMsg);

            JSONObject params = new JSONObject();
            try {
                // Only loginType is sent on, as 0 when absent.
                params.put("LoginType", loginMsg.optInt("loginType"));
                reportEvent(Login, params);
                LogHelper.log(String.format("orion reportLoginEvent, params : %s", params));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }

    /**
     * 上报注册事件
     */
    public static void reportRegisterEvent(JSONObject regMsg) {
        if (mediaInstance != null) {
            try {
                // authType 1 is written into the caller's regMsg, where the login path writes 0.
                regMsg.put("authType", 1);
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }

            LogHelper.debug(String.format("media reportRegisterEvent, regMsg : %s", regMsg));
            mediaInstance.reportRegisterEvent(regMsg);

            JSONObject params = new JSONObject();
            try {
                params.put("RegType", regMsg.optInt("regType"));
                reportEvent(Register, params);
                LogHelper.log(String.format("orion reportRegisterEvent, params : %s", params));
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
        }
    }


    /**
     * 是否对接媒体
     */
    private static boolean supportMedia() {
        // False when no ad config is loaded; otherwise whether its media id is in supportMediaIds.
        if (AdConfig.getAdConfig() == null) {
            return false;
        }

        return supportMediaIds.contains(AdConfig.getAdConfig().getMediaId());
    }
}
