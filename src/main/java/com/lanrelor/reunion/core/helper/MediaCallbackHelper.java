/*
 * Reports ad attribution events to media through MediaHelper, choosing per call between direct
 * reporting and reporting steered by a server query. getMediaCallbackMode picks the path on every
 * call. In CALLBACK_CONTROL_V2, reportAdEvent, handleAppStartAddiction and the transfer media step
 * report nothing. In CALLBACK_DIRECT, events are reported straight from the arguments. In
 * CALLBACK_CONTROL_V1, a server query decides whether to report and which events, and a failed
 * query falls back to the original event. Transfer-scene events go through
 * handleCustomTransAddiction, which keeps the user identity in the static transUserInfo, reports
 * to Orion first and passes the returned EventData into the transfer callback query.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.GameTransUserInfo;
import com.lanrelor.reunion.core.bean.MediaCallbackEvent;
import com.lanrelor.reunion.core.bean.TransCallbackEvent;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.reunion.core.constant.AdConstant;
import com.lanrelor.reunion.core.constant.MediaCallbackMode;
import com.lanrelor.reunion.core.listener.MediaCallbackQueryListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.g.ApiClient;
import com.lanrelor.reunion.g.ApiRequest;
import com.lanrelor.reunion.g.ApiResponse;
import com.lanrelor.reunion.j.MediaCallbackResponse;
import com.lanrelor.reunion.j.TransCallbackResponse;
import com.lanrelor.reunion.logic.func.QueryMediaCallbackParams;
import com.lanrelor.reunion.logic.func.TransCallbackParams;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体回传逻辑
 * <p>
 * 根据回传模式，选择直接回传或查询投放接口后回传
 */
public class MediaCallbackHelper {

    // 缓存转端游戏用户信息
    private static GameTransUserInfo transUserInfo;

    /**
     * 获取当前回传模式
     */
    private static MediaCallbackMode getMediaCallbackMode() {
        // Audit mode overrides the V2 flag: auditMode 1 gives CALLBACK_DIRECT even when
        // mediaCallbackControlV2 is 1. Otherwise a V2 flag of 1 gives CALLBACK_CONTROL_V2 and any
        // other value gives CALLBACK_CONTROL_V1.
        boolean isMigrateMode = false;

        if (ReunionSDK.mediaCallbackControlV2 == 1) {
            isMigrateMode = true;
        }

        // 审核模式下选择直接回传
        if (1 == ReunionSDK.auditMode) {
            return MediaCallbackMode.CALLBACK_DIRECT;
        }

        if (!isMigrateMode) {
            return MediaCallbackMode.CALLBACK_CONTROL_V1;
        }

        return MediaCallbackMode.CALLBACK_CONTROL_V2;
    }

    /**
     * 转端游戏，appStart 回传
     * 非转端场景或 CALLBACK_CONTROL_V2 模式下不回传
     */
    public static void handleAppStartAddiction(final EventData eventData) {
        ReunionLog.i("handleMediaCallbackAppStartAddiction");

        String logString = "";
        // Only scene type 1 reports. In CALLBACK_CONTROL_V2 the method returns before the closing
        // log line, so that case leaves only the opening log entry.
        int currentScene = AppInfoHelper.getSceneType();
        if (1 != currentScene) {
            logString = "handleMediaCallbackAppStartAddiction cancel, currentScene is not DY_ZHUAN_DUAN !";

        } else {
            MediaCallbackMode mode = getMediaCallbackMode();

            if (MediaCallbackMode.CALLBACK_CONTROL_V2 == mode) {
                return;
            }

            ReunionLog.i("handleMediaCallbackAppStartAddiction strat !");
            // 构造游戏("microgame_app_launch") 参数
            JSONObject jsonObject = AdConstant.TransParams.generateMediaTransEventInfo("microgame_app_launch", new JSONObject());
            MediaHelper.reportCustomAddiction(jsonObject);
            logString = String.format("handleMediaCallbackAppStartAddiction end: %s .", jsonObject);
        }

        ReunionLog.i(logString);
    }

    /**
     * 爆点回传
     *
     * @param adEvent
     * @param actionType
     * @param actionNameType
     * @param adEventType    充值事件中作为回传金额
     * @param adMediaType
     * @param opMediaId
     * @param opMediaName
     */
    public static void reportAdEvent(final AdConstant.AdEvent adEvent, final String actionType, final int actionNameType, final int adEventType, final String adMediaType, final int opMediaId, final String opMediaName) {

        // The mode is read on each call, so a change to auditMode or mediaCallbackControlV2 takes
        // effect on the next report.
        MediaCallbackMode mode = getMediaCallbackMode();

        // CALLBACK_CONTROL_V2 模式下不处理
        if (MediaCallbackMode.CALLBACK_CONTROL_V2 == mode) {
            return;
        }

        // 直接回传模式
        if (MediaCallbackMode.CALLBACK_DIRECT == mode) {
            ReunionLog.debug("审核模式直接透传游戏参数");
            // Direct mode reports exactly once, using only the arguments; no server query is made.
            // An AdEvent outside the four handled kinds is only logged. A JSONException from put
            // is logged, and that call sends nothing.
            JSONObject callbackMsg = new JSONObject();
            try {
                // 注册回传
                if (adEvent == AdConstant.AdEvent.REGISTER) {
                    // 添加注册参数
                    callbackMsg.put("regType", 1);
                    MediaHelper.reportRegisterEvent(callbackMsg);
                }
                // 登录回传
                else if (adEvent == AdConstant.AdEvent.LOGIN) {
                    // 添加登录参数
                    callbackMsg.put("loginType", 1);
                    MediaHelper.reportLoginEvent(callbackMsg);
                }
                // 充值回传
                else if (adEvent == AdConstant.AdEvent.INFULL_SUCCESS || adEvent == AdConstant.AdEvent.INFULL_SUCCESS_V2) {
                    // 添加充值回传参数
                    callbackMsg.put("mediaCallbackAmount", adEventType);
                    callbackMsg.put("amount", adEventType); // 设置充值金额

                    // adEventType is treated as hundredths of a yuan: 600 gives productName
                    // "6.0元礼包" and productId "600", and 648 gives "6.48元礼包" and "648". The raw
                    // value also fills mediaCallbackAmount and amount.
                    double productNameDouble = adEventType / 100.0;
                    callbackMsg.put("productName", String.valueOf(productNameDouble) + "元礼包");
                    callbackMsg.put("productId", String.valueOf(adEventType));
                    callbackMsg.put("productCount", 1);

                    callbackMsg.put("infullType", 1);
                    callbackMsg.put("currencyType", 1);
                    MediaHelper.reportInfullEvent(callbackMsg);
                } else if (adEvent == AdConstant.AdEvent.GAME_AD_ADDITION) {
                    // 游戏广告行为，设置 actionType
                    callbackMsg.put("actionType", CommonUtil.isBlank(actionType) ? "actionType_default" : actionType);
                    MediaHelper.reportGameAddiction(callbackMsg);
                } else {
                    LogHelper.debug("透传事件未定义");
                }
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            return;
        }


        // 查询投放接口后回传
        // 根据查询结果决定是否回传，以及回传哪些事件
        MediaCallbackQueryListener cb = new MediaCallbackQueryListener() {
            @Override
            public void onResult(boolean isCallback, List<MediaCallbackEvent> mediaCallbackEventList) {
                if (!isCallback) {
                    ReunionLog.i(String.format("media callback is cancel, eventName is : %s", adEvent.getAdEvent()));
                    return;
                }
                if (isCallback && (mediaCallbackEventList == null || mediaCallbackEventList.size() == 0)) {
                    // 未查询到回传事件时，使用当前事件作为默认值
                    ReunionLog.error(String.format("query media callback is error, mediaCallbackEventList is not exists, eventName is : %s", adEvent.getAdEvent()));
                    // The fallback list holds one MediaCallbackEvent built from the current event
                    // and adEventType. Queries that were skipped, failed or threw pass null, and
                    // this fallback is how they still produce a report.
                    mediaCallbackEventList = new ArrayList<>();
                    mediaCallbackEventList.add(new MediaCallbackEvent(adEvent.getAdEvent(), adEventType));
                }

                // Each returned event is reported separately, so one call can trigger several
                // media reports, for example both a register and a login. Names that match none of
                // the four branches are only logged by the debug line below.
                for (MediaCallbackEvent callbackEvent : mediaCallbackEventList) {
                    JSONObject callbackInfo = new JSONObject();
                    try {
                        // 注册回传
                        if (callbackEvent.getEventName().equals(AdConstant.AdEvent.REGISTER.getAdEvent())) {
                            // 添加注册参数
                            callbackInfo.put("regType", 1);
                            MediaHelper.reportRegisterEvent(callbackInfo);
                        }
                        // 登录回传
                        else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.LOGIN.getAdEvent())) {
                            // 添加登录回传参数
                            callbackInfo.put("loginType", 1);
                            MediaHelper.reportLoginEvent(callbackInfo);
                        }
                        // 充值回传
                        else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.INFULL_SUCCESS.getAdEvent()) || callbackEvent.getEventName().equals(AdConstant.AdEvent.INFULL_SUCCESS_V2.getAdEvent())) {
                            // The amount comes from the queried event, not from adEventType, so
                            // the server response decides the reported value. The product fields
                            // follow the same hundredths rule as the direct branch.
                            int orderAmount = callbackEvent.getPurchaseAmount();

                            // 添加充值回传参数
                            callbackInfo.put("mediaCallbackAmount", orderAmount);
                            callbackInfo.put("amount", orderAmount); // 设置充值金额

                            double productNameDouble = orderAmount / 100.0;
                            callbackInfo.put("productName", String.valueOf(productNameDouble) + "元礼包");
                            callbackInfo.put("productId", String.valueOf(orderAmount));
                            callbackInfo.put("productCount", 1);

                            callbackInfo.put("infullType", 1);
                            callbackInfo.put("currencyType", 1);
                            MediaHelper.reportInfullEvent(callbackInfo);
                        } else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.GAME_AD_ADDITION.getAdEvent())) {
                            // 游戏广告行为，设置 actionType
                            callbackInfo.put("actionType", CommonUtil.isBlank(actionType) ? "actionType_default" : actionType);
                            MediaHelper.reportGameAddiction(callbackInfo);
                        }

                        ReunionLog.debug(String.format("callbackEvent is : %s, callbackMsg : %s", callbackEvent.getEventName(), callbackInfo));
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }
                }
            }
        };

        ReunionLog.debug("非审核模式但非灰度，查询投放接口后回传");
        // The listener above is invoked from the query's callback. It is invoked at once when the
        // event needs no query or when sending throws.
        queryMediaCallbackInfo(cb, adEvent, actionType, actionNameType, adEvent.getAdEvent(), adEventType, adMediaType, opMediaId, opMediaName);
    }

    /**
     * 上报自定义转段事件
     *
     * @param transEvent
     * @param eventTime 事件时间
     * @param callbackMsg 回传自定义参数
     */
    public static void handleCustomTransAddiction(final AdConstant.TransEvent transEvent, final long eventTime, final JSONObject callbackMsg) {
        ReunionLog.debug(String.format("handleMediaCallbackCustomTransAddiction Event is : %s, extraInfo : %s", transEvent.getEventName(), callbackMsg));


        // 刷新转端游戏用户信息
        String dyOpenId = callbackMsg.optString("dyOpenId");
        String dyUnionId = callbackMsg.optString("dyUnionId");
        // Example: with cached dyOpenId A, an incoming dyOpenId B rebuilds transUserInfo from this
        // message. An incoming blank dyOpenId and dyUnionId keep the cached values, even if
        // cpUserId or transSourceAppId differ.
        if (transUserInfo == null || (CommonUtil.isNotBlank(dyOpenId) && !transUserInfo.getDyOpenId().equals(dyOpenId)) ||
                (CommonUtil.isNotBlank(dyUnionId) && !transUserInfo.getDyUnionId().equals(dyUnionId))) {
            ReunionLog.i(String.format("handleMediaCallbackCustomTransAddiction refresh transUserInfo start, mTransUserInfo : %s", transUserInfo));
            transUserInfo = new GameTransUserInfo
                    (callbackMsg.optString("transSourceAppId"), dyOpenId, dyUnionId, callbackMsg.optInt("cpUserId"));
            ReunionLog.i(String.format("handleMediaCallbackCustomTransAddiction refresh transUserInfo end, mTransUserInfo : %s", transUserInfo));
        }
        // Validation checks the cached object, not the message. At least one of dyOpenId and
        // dyUnionId must be non-blank and cpUserId must be positive; otherwise neither Orion nor
        // media is reported to.
        if (CommonUtil.isAllBlank(transUserInfo.getDyOpenId(), transUserInfo.getDyUnionId()) || transUserInfo.getCpUserId() <= 0) {
            ReunionLog.error(String.format("handleMediaCallbackCustomTransAddiction fail, transSourceAppId , dyOpenId or cpUserId can not be null, mTransUserInfo : %s", transUserInfo));
            return;
        }
        try {
            // The cached identity is written back into the caller's callbackMsg. This changes the
            // caller's object, and any later use of that object carries these values.
            callbackMsg.put("transSourceAppId", transUserInfo.getTransSourceAppId());
            callbackMsg.put("dyOpenId", transUserInfo.getDyOpenId());
            callbackMsg.put("dyUnionId", transUserInfo.getDyUnionId());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }

        reportCustomTransEvent(transEvent, eventTime, callbackMsg);
    }


    /**
     * 上报自定义转段事件
     *
     * @param transEvent
     * @param callbackMsg
     * @param eventData
     */
    private static void reportCustomTransAddiction(final AdConstant.TransEvent transEvent, final JSONObject callbackMsg, final EventData eventData) {
        // Like reportAdEvent, this reads the mode per call. Orion has already received the event
        // by the time V2 mode returns here.
        MediaCallbackMode mode = getMediaCallbackMode();

        // CALLBACK_CONTROL_V2 模式下不处理
        if (MediaCallbackMode.CALLBACK_CONTROL_V2 == mode) {
            return;
        }

        // 直接回传模式
        if (MediaCallbackMode.CALLBACK_DIRECT == mode) {
            // Direct mode reports the caller's event once. A null result from
            // generateMediaTransEventInfo is logged and nothing is sent.
            JSONObject callbackEvent = AdConstant.TransParams.generateMediaTransEventInfo(transEvent, callbackMsg);
            if (callbackEvent != null) {
                MediaHelper.reportCustomAddiction(callbackEvent);
                return;
            }

            String errLog = String.format("generateMediaTransEventInfo fail, eventName: %s, extraInfo : %s", transEvent.getEventName(), callbackMsg);
            ReunionLog.error(errLog);
            return;
        }

        // 查询转段回传信息后回传
        ReunionLog.debug(String.format("reportMediaCallbackCustomTransAddiction Event is : %s, extraInfo : %s", transEvent.getEventName(), callbackMsg));

        ApiRequest request = new ApiRequest();
        // The query carries the cached transUserInfo and the EventData returned by Orion, so
        // transUserInfo must already have been set by handleCustomTransAddiction.
        TransCallbackParams reportEventTransCallbackParams = new TransCallbackParams(transUserInfo, eventData, callbackMsg);
        request.setParams(reportEventTransCallbackParams);
        try {
            ApiClient.send(request, new RequestListener() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(ApiResponse data) {
                    // 查询成功，按返回的事件向媒体回传
                    TransCallbackResponse response = (TransCallbackResponse) data;
                    ReunionLog.i(String.format("reportMediaCallbackCustomTransAddiction query success, callbackEvent : %s", response.getCallbackEventString()));
                    JSONObject reportCallbackEventList = new JSONObject();
                    try {
                        // The tracking payload records an empty string when no event list came
                        // back.
                        reportCallbackEventList.put("CallbackEventList", response.getCallbackEvents() == null ? "" : response.getCallbackEventArray().toString());
                        OrionHelper.reportEvent("QueryTransCallbackSuccess", reportCallbackEventList);
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }

                    List<TransCallbackEvent> callbackEvents = response.getCallbackEvents();
                    // A missing or empty event list ends the flow without any media report. Unlike
                    // the failure paths, it does not fall back to the original event.
                    if (callbackEvents == null || callbackEvents.size() == 0) {
                        ReunionLog.error("queryEventMediaCallbackCustomTransAddiction fail, callbackEvents is not exists !");
                        return;
                    }

                    // 遍历向媒体回传
                    for (TransCallbackEvent callbackEvent : callbackEvents) {

                        // Each returned event is built from its own name and payload. Entries that
                        // cannot be built are logged and skipped without stopping the loop.
                        JSONObject callbackEventDetail = AdConstant.TransParams.generateMediaTransEventInfo(callbackEvent.getCallbackEventName(), callbackEvent.getCallbackEvent());
                        if (callbackEventDetail == null) {
                            String errLog = String.format("generateMediaTransEventInfo fail, callbackEvent : %s", callbackEvent);
                            ReunionLog.error(errLog);
                            continue;
                        }

                        MediaHelper.reportCustomAddiction(callbackEventDetail);
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    ReunionLog.i(String.format("queryEventTransCallbackInfo fail, ret : %d, message : %s", ret, message));
                    OrionHelper.reportFailEvent("QueryTransCallbackFail", 0, String.format("errorCode : %d, errorMsg : %s", ret, message));

                    // 查询失败，直接向媒体回传
                    JSONObject callbackEvent = AdConstant.TransParams.generateMediaTransEventInfo(transEvent, callbackMsg);
                    if (callbackEvent == null) {
                        String errLog = String.format("generateMediaTransEventInfo fail, eventName: %s, extraInfo : %s", transEvent.getEventName(), callbackMsg);
                        ReunionLog.error(errLog);
                        return;
                    }
                    MediaHelper.reportCustomAddiction(callbackEvent);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while sending the request; the fallback matches onFail.
            ReunionLog.error("queryEventMediaCallbackInfo error, would report event to media !");
            ReunionLog.printStackTrace(e);

            // 查询异常，直接向媒体回传
            JSONObject callbackEvent = AdConstant.TransParams.generateMediaTransEventInfo(transEvent, callbackMsg);
            if (callbackEvent == null) {
                String errLog = String.format("generateMediaTransEventInfo fail, eventName: %s, extraInfo : %s", transEvent.getEventName(), callbackMsg);
                ReunionLog.error(errLog);
                return;
            }
            MediaHelper.reportCustomAddiction(callbackEvent);
        }
    }


    /**
     * 查询投放信息，获得回传策略
     *
     * @param adEvent
     * @param actionType
     * @param actionNameType
     * @param adEventType
     * @param adMediaType
     * @param mediaId
     * @param mediaName
     */
    private static void queryMediaCallbackInfo(final MediaCallbackQueryListener listener, final AdConstant.AdEvent adEvent, final String actionType, final int actionNameType, final String adEventName, final int adEventType, final String adMediaType, final int mediaId, final String mediaName) {

        // 无需查询的事件直接回传
        if (!isNeedQueryCallback(adEvent)) {
            ReunionLog.warn(String.format("queryEventMediaCallbackInfo error, this adEvent(%s) cannot need queryEventMediaCallbackInfo .", adEvent.getAdEvent()));
            listener.onResult(true, null);
            return;
        }

        ApiRequest request = new ApiRequest();
        // The request carries the package name and ad media id from app state plus every event
        // argument. adEventName is the string form of adEvent.
        QueryMediaCallbackParams params = new QueryMediaCallbackParams(AppInfoHelper.getPackageName(), ReunionSDK.getAdMediaId(), actionType, actionNameType, adEventName, adEventType, adMediaType, mediaId, mediaName);
        request.setParams(params);
        try {
            ApiClient.send(request, new RequestListener() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(ApiResponse data) {
                    // 查询成功，告知listener
                    MediaCallbackResponse queryMediaCallbackInfoResponse = (MediaCallbackResponse) data;
                    ReunionLog.i(String.format("queryEventMediaCallbackInfo success, ifCallback: %b, callbackEvent : %s", queryMediaCallbackInfoResponse.isCallback(), queryMediaCallbackInfoResponse.getCallbackEventString()));
                    // The listener is told before the tracking payload is built, so a
                    // JSONException while tracking cannot block the media report.
                    listener.onResult(queryMediaCallbackInfoResponse.isCallback(), queryMediaCallbackInfoResponse.getCallbackEvents());

                    // 自定义业务点埋点
                    JSONObject reportCallbackEventList = new JSONObject();
                    try {
                        reportCallbackEventList.put("IfCallback", queryMediaCallbackInfoResponse.isCallback() ? 1 : 0);
                        reportCallbackEventList.put("CallbackEventList", queryMediaCallbackInfoResponse.getCallbackEvents() == null ? "" : queryMediaCallbackInfoResponse.getCallbackEvents().toString());
                        OrionHelper.reportEvent("QueryMediaCallbackSuccess", reportCallbackEventList);
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    ReunionLog.i(String.format("queryEventMediaCallbackInfo fail, ret : %d, message : %s", ret, message));

                    // 查询失败，告知listener
                    listener.onResult(true, null);
                    OrionHelper.reportFailEvent("QueryMediaCallbackFail", 0, String.format("errorCode : %d, errorMsg : %s", ret, message));
                }
            });
        } catch (Exception e) {
            ReunionLog.error("queryEventMediaCallbackInfo error, would report event to media !");
            ReunionLog.printStackTrace(e);

            // 查询异常，告知listener
            listener.onResult(true, null);
        }
    }

    /**
     * 自定义回传参数
     *
     * @param eventName  事件名
     * @param callbackMsg
     */
    public static void reportCustomAdAddiction(String eventName ,JSONObject callbackMsg) {
        ReunionLog.debug(String.format("callback CustomAdAddiction Event is : %s, callbackMsg : %s", eventName, callbackMsg));

        MediaHelper.reportCustomAddiction(callbackMsg);
    }

    /**
     * A null event counts as one that needs no query.
     */
    private static boolean isNeedQueryCallback(AdConstant.AdEvent adEvent) {
        if (adEvent == null) {
            return false;
        }
        return adEvent.isNeedQueryCallback();
    }

    /**
     * 转端游戏回传：上报登录事件，新用户额外上报授权事件
     * 非转端场景或用户信息不完整时不上报
     */
    public static void handleDyZhuanDuanAddiction() {
        ReunionLog.i("handleMediaCallbackDyZhuanDuanAddiction !");

        // Requires scene type 1 and a user record with a positive cpUserId, regType 11, and
        // non-blank transfer app id, channel open id and union id. Any miss ends the call after a
        // debug log.
        int currentScene = AppInfoHelper.getSceneType();
        if (1 != currentScene) {
            ReunionLog.i("handleMediaCallbackDyZhuanDuanAddiction cancel, currentScene is not DY_ZHUAN_DUAN !");
            return;
        }

        // 查询用户登录信息
        UserAuthInfo authInfo = UserAuthHelper.getUserAuthInfo();

        if (authInfo == null || authInfo.getCpUserId() <= 0 ||
                11 != authInfo.getRegType() ||
                CommonUtil.isAnyBlank(authInfo.getTransferAppId(), authInfo.getTransferChannelOpenId(), authInfo.getChannelUnionId())) {
            ReunionLog.debug(String.format("handleMediaCallbackDyZhuanDuanAddiction cancel, current authInfo is not format DY_ZHUAN_DUAN, userInfo : %s",
                    authInfo == null ? "null" : authInfo.toJosnString()));
            return;
        } else {
            JSONObject callbackMsg = new JSONObject();
            try {
                callbackMsg.put("cpUserId", authInfo.getCpUserId());
                callbackMsg.put("transSourceAppId", authInfo.getTransferAppId());
                callbackMsg.put("dyOpenId", authInfo.getTransferChannelOpenId());
                callbackMsg.put("dyUnionId", authInfo.getChannelUnionId());
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }

            ReunionLog.debug(String.format("handleMediaCallbackDyZhuanDuanAddiction start, current authInfo is DY_ZHUAN_DUAN, userInfo : %s extraInfo : %s",
                    authInfo == null ? "null" : authInfo.toJosnString(), callbackMsg));

            // 上报转端游戏登录参数
            handleCustomTransAddiction(AdConstant.TransEvent.MICROGAME_APP_LOGIN, System.currentTimeMillis(), callbackMsg);

            // 新用户，上报转段授权参数
            if (1 == authInfo.getFirstIdentity()) {
                handleCustomTransAddiction(AdConstant.TransEvent.MICROGAME_APP_AUTH, System.currentTimeMillis(), callbackMsg);
            }
        }
    }

    /**
     * 上报转段事件到 Orion，并根据上报结果向媒体回传
     *
     * @param transEvent 转端游戏事件
     * @param eventTime 事件时间
     * @param callbackMsg
     */
    private static void reportCustomTransEvent(final AdConstant.TransEvent transEvent, final long eventTime, JSONObject callbackMsg) {
        ReunionLog.debug(String.format("reportMediaCallbackCustomTransAddiction Event is : %s, extraInfo : %s", transEvent.getEventName(), callbackMsg));

        // Orion receives CommonUtil.copyJSONObject(callbackMsg) rather than callbackMsg itself,
        // and the EventData it returns goes to reportCustomTransAddiction. This Orion report
        // happens in every mode; only the later media step depends on the mode.
        final EventData eventData = OrionAPI.reportCustomEventByResult(transEvent.getEventName(), eventTime, CommonUtil.copyJSONObject(callbackMsg));//上报事件，并将上报的事件内容返回
        reportCustomTransAddiction(transEvent, callbackMsg, eventData);
    }
}
