/*
 * Static facade that games call to initialize the Orion analytics SDK and report lifecycle,
 * account, role, payment, identity and custom events. Every reporting method follows the same
 * path: it checks the shared sdkInitialized flag, validates its arguments with the private check
 * helpers, may update session or context state, builds an event object and hands it to the
 * inherited reportEvent. Validation failures surface as SdkRuntimeException, which each public
 * method catches and logs instead of rethrowing. initOrion or initOrionWithResult must succeed
 * before most calls do anything. Login type and role info stored by earlier calls are read back
 * when later events are built.
 */
package com.lanrelor.orion.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.event.BindEvent;
import com.lanrelor.orion.hx.event.EmptyEvent;
import com.lanrelor.orion.hx.event.ExitEvent;
import com.lanrelor.orion.hx.event.IdentityEvent;
import com.lanrelor.orion.hx.event.CancelOrderEvent;
import com.lanrelor.orion.hx.event.CreateOrderEvent;
import com.lanrelor.orion.hx.event.OpenEvent;
import com.lanrelor.orion.hx.event.PaySuccessEvent;
import com.lanrelor.orion.hx.event.LoginEvent;
import com.lanrelor.orion.hx.event.LogoutEvent;
import com.lanrelor.orion.hx.event.RegisterEvent;
import com.lanrelor.orion.hx.event.RoleEvent;
import com.lanrelor.orion.hx.event.RoleLogoutEvent;
import com.lanrelor.orion.hx.event.RoleSetEvent;
import com.lanrelor.orion.hx.event.UserSetEvent;
import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.orion.hx.session.SessionInfo;
import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.EncodeFormat;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.MediaCallbackMonitor;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.BooleanConverter;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.lanrelor.orion.sdk.data.global.ChannelInfo;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only state this class holds itself is the initialization flag and
 * deviceId, while session, user and role data live in ContextHolder and SessionInfo.
 */
public class OrionAPI extends EventReporter {

    /**
     * Written only once, to true, at the end of a successful initOrionWithResult, and never reset
     * in this class; volatile makes that write visible to threads that call the reporting methods.
     */
    private static volatile boolean sdkInitialized;

    /**
     * A negative loginType is rejected, so 0 is accepted. The time must pass
     * TimeHelper.isValidTime, and unlike checkGameTimes, 0 gets no exemption.
     */
    private static void checkLoginParams(int loginType, long loginTime) {
        if (loginType < 0) {
            throw new SdkRuntimeException(String.format("loginType(%s) is invalid.", loginType));
        }
        if (!TimeHelper.isValidTime(loginTime)) {
            throw new SdkRuntimeException(String.format("loginTime(%s) is invalid.", loginTime));
        }
    }

    /**
     * The platform user id must be at least 1 and sdkUid must not be empty by
     * StringHelper.isRealEmpty. Note the stricter lower bound than checkCpUser: platformId 0 fails
     * here while cpUserId 0 passes there.
     */
    private static void checkPlatformUser(int userId, String sdkUid) {
        if (userId < 1) {
            throw new SdkRuntimeException(String.format("platformUserId(%s) is invalid.", userId));
        }
        if (StringHelper.isRealEmpty(sdkUid)) {
            throw new SdkRuntimeException("authUserId isEmpty.");
        }
    }

    /**
     * Shared time guard for role, logout-role and exit events; the exception message carries the
     * rejected value for the caller's log.
     */
    private static void checkTime(long time) {
        if (!TimeHelper.isValidTime(time)) {
            throw new SdkRuntimeException(String.format("time:%s is invalid.", time));
        }
    }

    /**
     * Either time may be 0, which passes as "not supplied"; any other value must be a valid time.
     * For example, lastLoginTime 0 with a valid regTime passes, but a nonzero invalid
     * lastLoginTime throws before regTime is looked at.
     */
    private static void checkGameTimes(long lastLoginTime, long regTime) {
        if (!TimeHelper.isValidTime(lastLoginTime) && 0 != lastLoginTime) {
            throw new SdkRuntimeException(String.format("lastGameLoginTime(%s) is invalid.", lastLoginTime));
        }
        if (!TimeHelper.isValidTime(regTime) && 0 != regTime) {
            throw new SdkRuntimeException(String.format("gameRegTime(%s) is invalid.", regTime));
        }
    }

    /**
     * Same check as checkTime, but the message also names the event so custom-event logs show
     * which name had the bad time.
     */
    private static void checkEventTime(long time, String eventName) {
        if (!TimeHelper.isValidTime(time)) {
            throw new SdkRuntimeException(String.format("time : %d is invalid, eventName : %s", time, eventName));
        }
    }

    /**
     * Mirrors checkLoginParams for registration: regType must be 0 or more and regTime must be a
     * valid time.
     */
    private static void checkRegParams(int regType, long regTime) {
        if (regType < 0) {
            throw new SdkRuntimeException(String.format("regType(%s) is invalid.", regType));
        }
        if (!TimeHelper.isValidTime(regTime)) {
            throw new SdkRuntimeException(String.format("regTime(%s) is invalid.", regTime));
        }
    }

    /**
     * cpUserId may be 0 or more; the user name must be non-empty. Both login and register paths
     * run this first, so a bad user aborts before any session state is changed.
     */
    private static void checkCpUser(int cpUserId, String userName) {
        if (cpUserId < 0) {
            throw new SdkRuntimeException(String.format("cpUserId(%s) is invalid.", cpUserId));
        }
        if (StringHelper.isRealEmpty(userName)) {
            throw new SdkRuntimeException("userName isEmpty.");
        }
    }

    /**
     * Has no sdkInitialized guard, so it can run from Application.onCreate before initOrion.
     * OrionConfig is initialized before AdConfig.
     */
    public static void onApplicationCreate(Application app) {
        OrionConfig.init(app);
        AdConfig.init(app);
    }

    /**
     * 设置服务域名
     */
    public static void setServerUrls(String primary, String... backups) {
        // Not gated by initialization; the primary URL and any number of backups go straight to
        // OrionConfig.
        OrionConfig.setServerUrls(primary, backups);
    }

    /**
     * 初始化Orion SDK，所有Orion SDK的接口需在初始化后才能调用
     *
     * @param appId       Orion appId
     * @param appKey      Orion appKey
     * @param channelId   渠道Id
     */
    public static void initOrion(final Context context, String appId, String appKey,int channelId) {
        // Delegates with controlActivateCallback 0 and empty activation-code channel and key,
        // discarding the returned start event.
        initOrion(context, appId, appKey, channelId, 0, "", "");
    }

    /**
     * 初始化Orion SDK，所有Orion SDK的接口需在初始化后才能调用
     *
     * @param appId       Orion appId
     * @param appKey      Orion appKey
     * @param channelId   渠道Id
     * @param code        申请激活码渠道号
     * @param key         申请激活码渠道密钥
     * @param activateCallback 启动事件的controlActivateCallback属性值
     */
    public static void initOrion(final Context context, String appId, String appKey,
                                  int channelId, int activateCallback, String code, String key){
        // Same as initOrionWithResult but drops the returned EventData.
        initOrionWithResult(context, appId, appKey, channelId, activateCallback, code, key);
    }

    /**
     * 初始化Orion SDK，所有Orion SDK的接口需在初始化后才能调用
     * 返回启动事件数据
     * @param appId       Orion appId
     * @param appKey      Orion appKey
     * @param channelId   渠道Id
     * @param controlActivateCallback 启动事件的controlActivateCallback属性值
     * @param channelCode        申请激活码渠道号
     * @param channelKey         申请激活码渠道密钥
     */
    public static EventData initOrionWithResult(final Context context, String appId, String appKey,
                               int channelId, int controlActivateCallback, String channelCode, String channelKey){
        // A second call is refused and returns null without touching the context, so app info from
        // the first successful call stays in place.
        if (sdkInitialized) {
            LogHelper.error("orionSdk had init finished, don't init again!!!");
            return null;
        }
        try {
            // The steps run in this order; requestActivationCode receives the original context
            // argument and the code and key as given.
            ContextHolder.initContext(context);
            ContextHolder.initAppInfo(appId, appKey, channelId);
            ContextHolder.loadBrokenData();
            ContextHolder.loadStoredData();
            ContextHolder.requestActivationCode(context, channelCode, channelKey);
            ContextHolder.initSdkProperties();
            ContextHolder.generateEncryptKey();
            // The flag is set only after every ContextHolder step finishes, and before
            // reportAppStartEvent, because that method refuses to run while the flag is false.
            sdkInitialized = true;
            // The returned value is whatever reportAppStartEvent gives back, which is null if the
            // start event could not be built.
            return reportAppStartEvent(controlActivateCallback);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("initOrion param error, %s", e.getMessage()));
            return null;
        }
    }

    //deviceId
    public static String deviceId = "";

    /**
     * Records the device id, logs the gray-check result through MediaCallbackMonitor, and stores
     * the status in ContextHolder before choosing how the media SDK starts. This method has no
     * initialization guard.
     */
    public static void initMediaInfo(Context context, String gaiaDeviceId, int dataType, int status, String message){
        deviceId = gaiaDeviceId;
        LogHelper.log("initDeviceId id=" + gaiaDeviceId);
        MediaCallbackMonitor.trackingQueryGrayCheckResult(dataType, status, message);
        //设置灰度转发状态
        ContextHolder.setGrayStatus(status);
        //满足条件时延迟初始化媒体SDK
        if (status == 0 && dataType == 1){
            LogHelper.log("延迟初始化");
            // This branch uses the context passed in, while the else branch uses the context
            // stored in ContextHolder during initialization.
            MediaHelper.queryMediaEvent(context);
        } else {
            MediaHelper.initMedia(ContextHolder.getContext());
        }
    }

    public static int getMediaId(){
        // Reads straight from ContextHolder with no initialization check.
        return ContextHolder.getMediaId();
    }

    /**
     * 上报App启动事件
     */
    public static EventData reportAppStartEvent(int controlActivateCallback) {
        // Called internally at the end of initOrionWithResult and may also be called directly; it
        // returns null when the flag is false.
        if (!sdkInitialized) {
            LogHelper.error("report appStart event fail, orion sdk not init.");
            return null;
        }
        EventData event = null;
        try {
            // One timestamp serves as both the OpenEvent time and the reported event time, so the
            // two always match.
            long currentTime = System.currentTimeMillis();
            OpenEvent session = new OpenEvent(currentTime);
            JSONObject properties = new JSONObject();
            //特殊属性
            properties.put("controlActivateCallback", controlActivateCallback);
            event = reportEvent(EventType.APP_START.getEventName(), currentTime, session, properties);
        } catch (JSONException e) {
            LogHelper.error(String.format("report appStart event param json error, %s", e.getMessage()));
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report appStart event param error, %s", e.getMessage()));
        }
        return event;
    }

    /**
     * Fire-and-forget variant of reportCustomEventByResult with identical validation; the result
     * of reportEvent is discarded.
     */
    public static void reportCustomEvent(String eventName, long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report custom event fail, orion sdk not initialized.");
            return;
        }
        try {
            // The time is checked before the name, so a call with both a bad time and an empty
            // name logs only the time error.
            checkEventTime(time, eventName);
            if (StringHelper.isRealEmpty(eventName)) {
                throw new SdkRuntimeException("custom eventName isEmpty.");
            }
            // Custom events carry an EmptyEvent payload; all caller data travels in properties,
            // which is passed through unchanged and may be null.
            reportEvent(eventName, time, new EmptyEvent(), properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report custom event param error, %s, eventName : %s", e.getMessage(), eventName));
        }
    }

    /**
     * Returns the EventData from reportEvent, or null when the SDK is not initialized or
     * validation fails.
     */
    public static EventData reportCustomEventByResult(String eventName, long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report custom event fail, orion sdk not initialized.");
            return null;
        }
        try {
            checkEventTime(time, eventName);
            if (StringHelper.isRealEmpty(eventName)) {
                throw new SdkRuntimeException("custom eventName isEmpty.");
            }
            return reportEvent(eventName, time, new EmptyEvent(), properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report custom event param error, %s, eventName : %s", e.getMessage(), eventName));
            return null;
        }
    }

    /**
     * 上报更新用户属性事件
     *
     * @param time       事件时间
     * @param properties 附加属性
     */
    public static void reportUserSetEvent(long time, JSONObject properties) {
        // The time is not checked here, unlike reportRoleSetEvent; only the properties are
        // validated.
        if (!sdkInitialized) {
            LogHelper.error("report userSet event fail, orion sdk not initialized.");
            return;
        }
        try {
            // Both a null object and an empty {} are rejected with the same "isNull" message,
            // because a user-set event with no attributes carries nothing.
            if (properties == null || properties.length() == 0) {
                throw new SdkRuntimeException("second param isNull.");
            }
            UserSetEvent userSet = new UserSetEvent();
            reportEvent(EventType.USER_SET.getEventName(), time, userSet, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report userSet event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报更新用户属性事件
     *
     * @param properties 附加属性
     */
    public static void reportUserSetEvent(JSONObject properties) {
        // Convenience overload that stamps the current wall-clock time in milliseconds.
        reportUserSetEvent(System.currentTimeMillis(), properties);
    }

    /**
     * 上报更新角色属性事件
     *
     * @param time       事件时间
     * @param properties 附加属性
     */
    public static void reportRoleSetEvent(long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report roleSet event fail, orion sdk not initialized.");
            return;
        }
        try {
            // The time is checked first, so an invalid time is reported even when properties are
            // also empty.
            checkTime(time);
            if (properties == null || properties.length() == 0) {
                throw new SdkRuntimeException("second param isNull");
            }
            // Role info is updated when either key is present; a missing one is filled with the
            // string "-500". For example, {"roleId":"42"} calls setRoleInfo("42", "-500") and
            // overwrites any stored role name.
            if (properties.has("roleId") || properties.has("roleName")) {
                // The role info is stored before the event is reported, so if reportEvent then
                // throws, the new role info remains in ContextHolder.
                ContextHolder.setRoleInfo(properties.optString("roleId", String.valueOf(-500)),
                        properties.optString("roleName", String.valueOf(-500)));
            }
            RoleSetEvent roleSet = new RoleSetEvent();
            reportEvent(EventType.ROLE_SET.getEventName(), time, roleSet, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report roleSet event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报更新角色属性事件
     *
     * @param properties 附加属性
     */
    public static void reportRoleSetEvent(JSONObject properties) {
        // Uses the current time, so the checkTime step in the main overload is normally satisfied.
        reportRoleSetEvent(System.currentTimeMillis(), properties);
    }

    /**
     * 上报角色创建事件
     *
     * @param cpRoleId   cp角色Id
     * @param cpRoleName cp角色名
     * @param properties 附加属性
     */
    public static void reportCreateRoleEvent(String cpRoleId, String cpRoleName, JSONObject properties) {
        // Delegates with the current time in milliseconds.
        reportCreateRoleEvent(cpRoleId, cpRoleName, System.currentTimeMillis(), properties);
    }

    /**
     * 上报角色创建事件
     *
     * @param cpRoleId   cp角色Id
     * @param cpRoleName cp角色名
     * @param time       事件时间
     * @param properties 附加属性
     */
    public static void reportCreateRoleEvent(String cpRoleId, String cpRoleName, long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report createRole event fail, orion sdk not initialized.");
            return;
        }
        try {
            // Only the time is validated; the role id and name are not checked for emptiness
            // before being stored.
            checkTime(time);
            // Stores the created role as the current role in ContextHolder before the event is
            // sent, the same order used by reportRoleLoginEvent.
            ContextHolder.setRoleInfo(cpRoleId, cpRoleName);
            RoleEvent createRole = new RoleEvent(cpRoleId, cpRoleName);
            reportEvent(EventType.CREATE_ROLE.getEventName(), time, createRole, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report createRole event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报角色登录事件
     *
     * @param cpRoleId   cp角色Id
     * @param cpRoleName cp角色名称
     * @param properties 附加属性
     */
    public static void reportRoleLoginEvent(String cpRoleId, String cpRoleName, JSONObject properties) {
        // Delegates with the current time in milliseconds.
        reportRoleLoginEvent(cpRoleId, cpRoleName, System.currentTimeMillis(), properties);
    }

    /**
     * 上报角色登录事件
     *
     * @param cpRoleId   cp角色Id
     * @param cpRoleName cp角色名称
     * @param time       事件时间
     * @param properties 附加属性
     */
    public static void reportRoleLoginEvent(String cpRoleId, String cpRoleName, long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report roleLogin event fail, orion sdk not initialized.");
            return;
        }
        try {
            checkTime(time);
            // The role id and name become the current role before reportEvent runs; a failure in
            // reportEvent does not undo this.
            ContextHolder.setRoleInfo(cpRoleId, cpRoleName);
            RoleEvent roleLogin = new RoleEvent(cpRoleId, cpRoleName);
            reportEvent(EventType.ROLE_LOGIN.getEventName(), time, roleLogin, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report roleLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报角色登出事件
     *
     * @param time       事件时间
     * @param properties 附加属性
     */
    public static void reportRoleLogoutEvent(long time, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report roleLogout event fail, orion sdk not initialized.");
            return;
        }
        try {
            checkTime(time);
            // The session key and token are read from SessionInfo at the moment of the call, so
            // they reflect whatever session was set most recently.
            RoleLogoutEvent roleLogout = new RoleLogoutEvent(SessionInfo.getSessionKey(), SessionInfo.getSessionToken());
            reportEvent(EventType.ROLE_LOGOUT.getEventName(), time, roleLogout, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report roleLogout event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报角色登出事件
     *
     * @param properties 附加属性
     */
    public static void reportRoleLogoutEvent(JSONObject properties) {
        // Delegates with the current time in milliseconds.
        reportRoleLogoutEvent(System.currentTimeMillis(), properties);
    }

    /**
     * 上报充值意向事件
     *
     * @param cpOrderNo               cp订单Id
     * @param requestTime             事件时间，单位：毫秒
     * @param productId               充值产品Id
     * @param productName             充值产品名称
     * @param infullType              充值类型
     * @param currencyType            货币类型
     * @param itemCount               产品数量
     * @param originalCurrencyMoney   货币原始金额
     * @param properties              附加属性
     */
    public static void reportInfullRequestEvent(String cpOrderNo, long requestTime, String productId,
                                                String productName, int infullType, int currencyType, int itemCount, int originalCurrencyMoney, JSONObject properties) {
        // The request, cancel and two success methods share one shape: build an order payload with
        // chained setters, then report it under their own event name.
        if (!sdkInitialized) {
            LogHelper.error("report infull request event fail, orion sdk not initialized.");
            return;
        }
        try {
            // No argument is validated in this method; any SdkRuntimeException raised while
            // building the payload or reporting it is caught and logged.
            CreateOrderEvent createOrder = new CreateOrderEvent();
            createOrder.setCpOrderNo(cpOrderNo).setCreateTime(requestTime).setProductId(productId)
                    .setProductName(productName).setInfullType(infullType).setCurrencyType(currencyType)
                    .setCount(itemCount).setAmount(originalCurrencyMoney);
            // requestTime serves twice, as the order's create time and as the event time.
            reportEvent(EventType.INFULL_REQUEST.getEventName(), requestTime, createOrder, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report infullRequest event param error, %s", e.getMessage()));
        }

    }

    /**
     * 上报充值取消事件
     *
     * @param cpOrderNo               cp订单Id
     * @param cancelTime              事件时间，单位：毫秒
     * @param productId               充值产品Id
     * @param productName             充值产品名称
     * @param infullType              充值类型
     * @param currencyType            货币类型
     * @param itemCount               产品数量
     * @param originalCurrencyMoney   货币原始金额
     * @param properties              附加属性
     */
    public static void reportInfullCancelEvent(String cpOrderNo, long cancelTime, String productId,
                                               String productName, int infullType, int currencyType, int itemCount, int originalCurrencyMoney, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report infull cancel event fail, orion sdk not initialized.");
            return;
        }
        try {
            // The payload is a CancelOrderEvent whose setCancelTime gets the same cancelTime that
            // is used as the event time.
            CancelOrderEvent cancelOrder = new CancelOrderEvent();
            cancelOrder.setCpOrderNo(cpOrderNo).setCancelTime(cancelTime).setProductId(productId)
                    .setProductName(productName).setInfullType(infullType).setCurrencyType(currencyType)
                    .setCount(itemCount).setAmount(originalCurrencyMoney);
            reportEvent(EventType.INFULL_CANCEL.getEventName(), cancelTime, cancelOrder, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report infullCancel event param error, %s", e.getMessage()));
        }

    }

    /**
     * 上报充值成功事件
     *
     * @param cpOrderNo               cp订单Id
     * @param completeTime            事件时间，单位：毫秒
     * @param productId               充值产品Id
     * @param productName             充值产品名称
     * @param infullType              充值类型
     * @param currencyType            货币类型
     * @param itemCount               产品数量
     * @param originalCurrencyMoney   货币原始金额
     * @param properties              附加属性
     */
    public static void reportInfullSuccessV2Event(String cpOrderNo, long completeTime, String productId,
                                                  String productName, int infullType, int currencyType, int itemCount, int originalCurrencyMoney, JSONObject properties) {
        // Builds the same PaySuccessEvent as reportInfullSuccessEvent; the two methods differ only
        // in the event type name passed to reportEvent.
        if (!sdkInitialized) {
            LogHelper.error("report infull success v2 event fail, orion sdk not initialized.");
            return;
        }
        try {
            PaySuccessEvent paySuccess = new PaySuccessEvent();
            paySuccess.setCpOrderNo(cpOrderNo).setSuccessTime(completeTime).setProductId(productId)
                    .setProductName(productName).setInfullType(infullType).setCurrencyType(currencyType)
                    .setCount(itemCount).setAmount(originalCurrencyMoney);
            // Reported under INFULL_SUCCESS_V2 rather than INFULL_SUCCESS.
            reportEvent(EventType.INFULL_SUCCESS_V2.getEventName(), completeTime, paySuccess, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report infullSuccessV2 event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报充值成功事件
     *
     * @param cpOrderNo               cp订单Id
     * @param completeTime            事件时间，单位：毫秒
     * @param productId               充值产品Id
     * @param productName             充值产品名称
     * @param infullType              充值方式
     * @param currencyType            货币类型
     * @param itemCount               产品数量
     * @param originalCurrencyMoney   货币原始金额
     * @param properties              附加属性
     */
    public static void reportInfullSuccessEvent(String cpOrderNo, long completeTime, String productId,
                                                String productName, int infullType, int currencyType, int itemCount, int originalCurrencyMoney, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report infull success event fail, orion sdk not initialized.");
            return;
        }
        try {
            PaySuccessEvent paySuccess = new PaySuccessEvent();
            paySuccess.setCpOrderNo(cpOrderNo).setSuccessTime(completeTime).setProductId(productId)
                    .setProductName(productName).setInfullType(infullType).setCurrencyType(currencyType)
                    .setCount(itemCount).setAmount(originalCurrencyMoney);
            // Reported under INFULL_SUCCESS; otherwise the payload is identical to the V2 method.
            reportEvent(EventType.INFULL_SUCCESS.getEventName(), completeTime, paySuccess, properties);

        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report infullSuccess event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报实名信息
     *
     * @param idCard       身份证
     * @param authTime     事件时间，单位：毫秒
     * @param properties   附加属性
     */
    public static void reportIdentityEvent(String idCard, long authTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report identity event fail, orion sdk not initialized.");
            return;
        }
        try {
            // The time is validated by IdentityEvent's own static check before the event object is
            // created, so a bad time costs no payload work.
            IdentityEvent.checkIdentityTime(authTime);
            IdentityEvent identityEvent = new IdentityEvent();
            // encryptIdCard runs last in the chain, after setIdCard has stored the value it
            // operates on; reordering the chain would change what gets encrypted.
            identityEvent.setIdentityTime(authTime).setIdCard(idCard).encryptIdCard();
            reportEvent(EventType.IDENTITY_AUTH.getEventName(), authTime, identityEvent, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report identity event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报绑定手机事件
     *
     * @param phone        手机号
     * @param bindTime     事件时间，单位：毫秒
     * @param properties   附加属性
     */
    public static void reportMobileBindEvent(String phone, long bindTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report mobile bind event fail, orion sdk not initialized.");
            return;
        }
        try {
            // Both checks run on the plain phone number and bind time before encryption, since
            // after encryption the number's format could no longer be checked.
            BindEvent.checkMobile(phone);
            BindEvent.checkBindTime(bindTime);
            // The number is encrypted as a string with the key from OrionConfig and encoded as
            // Base64; only the encrypted form is placed in the BindEvent.
            String mobile = (String) CryptoHelper.encrypt(phone, DataType.String, OrionConfig.getEncryptKey(), EncodeFormat.Base64String);
            BindEvent bindEvent = new BindEvent();
            bindEvent.setMobile(mobile).setBindTime(bindTime);
            reportEvent(EventType.BIND_PHONE.getEventName(), bindTime, bindEvent, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report mobileBind event param error, %s", e.getMessage()));
        }
    }

    /**
     * 设置CP侧UserId
     */
    public static void setCpUserId(int userId) {
        // Public wrapper that swallows SdkRuntimeException itself. Because of this, login and
        // register methods that call it keep going even if the id is rejected at this step.
        if (!sdkInitialized) {
            LogHelper.error("set cp userId fail, orion sdk not initialized.");
            return;
        }
        try {
            ContextHolder.setCpUserId(userId);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("setCpUserId param error, %s", e.getMessage()));
        }
    }

    /**
     * 初始化发行渠道、平台账号Id相关数据
     *
     * @param publishPlatformId        发行渠道Id
     * @param sdkUid                   发行渠道上账号Id
     * @param publishKey               联网key
     * @param loginTime                登录时间
     * @param encryption               加密方式
     */
    public static void initPublishData(int publishPlatformId, String sdkUid, String publishKey, String loginTime, String encryption) {
        // Unlike most methods here, there is no sdkInitialized guard, so publish data can be
        // stored before initOrion. loginTime arrives as a String and is passed through unchanged.
        try {
            ContextHolder.initPublishData(publishPlatformId, sdkUid, publishKey, loginTime, encryption);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("initPublishData param error, %s", e.getMessage()));
        }
    }

    /**
     * 设置CP账号userName
     *
     * @param userName CP登录账号
     */
    public static void setUserName(String userName) {
        // Catches its own SdkRuntimeException, so a rejected name is logged here and does not
        // abort a calling report method.
        if (!sdkInitialized) {
            LogHelper.error("set userName fail, orion sdk not initialized.");
            return;
        }
        try {
            SessionInfo.setUserName(userName);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("setUserName param error, %s", e.getMessage()));
        }
    }

    /**
     * 设置发行渠道，平台账号Id信息
     *
     * @param sdkUid                  发行渠道，平台账号Id
     * @param publishPlatformUserId   发行渠道代码
     */
    public static void setPublishPlatformUserInfo(String sdkUid, int publishPlatformUserId) {
        // The public parameter order is (sdkUid, id), while ContextHolder takes (id, sdkUid); keep
        // the swap in mind when editing either side.
        if (!sdkInitialized) {
            LogHelper.error("set publish platform userInfo fail, orion sdk not initialized.");
            return;
        }
        try {
            ContextHolder.setPlatformUserInfo(publishPlatformUserId, sdkUid);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("set publish platform userInfo param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报游戏登录事件
     *
     * @param cpUid                  CP平台账号Id
     * @param userName               CP账号登录名
     * @param loginType              登录类型
     * @param loginTime              登录时间
     * @param identity               是否已经实名
     * @param adult                  是否成年人
     * @param age                    年龄
     * @param lastGameLoginTime      上次游戏登录时间
     * @param gameRegTime            游戏注册时间
     * @param properties             附加属性
     */
    public static void reportGameLoginEvent(int cpUid, String userName, int loginType, long loginTime,
                                            boolean identity, boolean adult, int age, long lastGameLoginTime, long gameRegTime, JSONObject properties) {
        // Current login entry point; the deprecated overload below lacks the last-login and
        // registration times.
        if (!sdkInitialized) {
            LogHelper.error("report game login event fail, orion sdk not initialized.");
            return;
        }
        try {
            // All three checks run before any state is written, so invalid input leaves the stored
            // cp user id, user name and login type unchanged. For example, loginType -1 throws
            // here and nothing is stored.
            checkCpUser(cpUid, userName);
            checkLoginParams(loginType, loginTime);
            checkGameTimes(lastGameLoginTime, gameRegTime);
            // The setters called here catch their own exceptions, so a rejection inside them is
            // logged and the login event is still reported.
            setCpUserId(cpUid);
            setUserName(userName);
            // The login type stored here is read back by reportLogoutEvent, so logouts report the
            // type of the most recent login.
            SessionInfo.setLoginType(loginType);
            LoginEvent gameLogin = new LoginEvent();
            // The two booleans are turned into event values by BooleanConverter; lastGameLoginTime
            // and gameRegTime may be 0 because checkGameTimes allows it.
            gameLogin.setLoginTime(loginTime).setLastGameLoginTime(lastGameLoginTime).setGameRegTime(gameRegTime)
                    .setLoginType(loginType).setAge(age).setIdentity(BooleanConverter.convert(identity))
                    .setAdult(BooleanConverter.convert(adult)).setUserName(userName);
            reportEvent(EventType.LOGIN.getEventName(), loginTime, gameLogin, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gameLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报游戏登录事件
     *
     * @param cpUid          CP平台账号Id
     * @param userName       CP账号登录名
     * @param loginType      登录类型
     * @param loginTime      登录时间
     * @param identity       是否已经实名
     * @param adult          是否成年人
     * @param age            年龄
     * @param properties     附加属性
     */
    @Deprecated
    public static void reportGameLoginEvent(int cpUid, String userName, int loginType, long loginTime, boolean identity, boolean adult, int age, JSONObject properties) {
        // Same flow as the current overload minus checkGameTimes and the last-login/registration
        // fields.
        if (!sdkInitialized) {
            LogHelper.error("report game login event fail, orion sdk not initialized.");
            return;
        }
        try {
            checkCpUser(cpUid, userName);
            checkLoginParams(loginType, loginTime);
            setCpUserId(cpUid);
            setUserName(userName);
            SessionInfo.setLoginType(loginType);
            LoginEvent gameLogin = new LoginEvent();
            gameLogin.setLoginTime(loginTime).setLoginType(loginType).setAge(age).setIdentity(BooleanConverter.convert(identity))
                    .setAdult(BooleanConverter.convert(adult)).setUserName(userName);
            reportEvent(EventType.LOGIN.getEventName(), loginTime, gameLogin, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gameLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报游戏注册事件
     *
     * @param cpUid         CP平台账号Id
     * @param userName      CP账号登录名
     * @param regType       注册类型
     * @param regTime       注册时间
     * @param properties    附加属性
     */
    public static void reportGameRegisterEvent(int cpUid, String userName, int regType, long regTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report game register event fail, orion sdk not initialized.");
            return;
        }
        try {
            // Registration validates the user and the register type and time but does not store a
            // login type.
            checkCpUser(cpUid, userName);
            checkRegParams(regType, regTime);
            // Calls ContextHolder directly rather than the setCpUserId wrapper, so an
            // SdkRuntimeException here aborts the register event instead of being logged and
            // skipped.
            ContextHolder.setCpUserId(cpUid);
            setUserName(userName);
            // The RegisterEvent is built from the register time, register type and user name, in
            // that order.
            RegisterEvent gameRegister = new RegisterEvent(regTime, regType, userName);
            reportEvent(EventType.REGISTER.getEventName(), regTime, gameRegister, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gameRegister event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报账号注册事件
     *
     * @param cpUid         CP平台账号Id
     * @param sdkUid        发行渠道上账号Id
     * @param platformId    发行渠道Id
     * @param cpUserName    CP账号登录名
     * @param regType       注册类型
     * @param regTime       注册时间
     * @param properties    附加属性
     */
    public static void reportGaiaRegisterEvent(int cpUid, String sdkUid, int platformId, String cpUserName,
                                               int regType, long regTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report gaia register event fail, orion sdk not initialized.");
            return;
        }
        try {
            // Three checks run before any state change: cpUid 0 is accepted, but platformId 0 or
            // an empty sdkUid is rejected by checkPlatformUser.
            checkCpUser(cpUid, cpUserName);
            checkPlatformUser(platformId, sdkUid);
            checkRegParams(regType, regTime);
            // Each of these three calls goes through a wrapper that catches its own exception, so
            // a rejection in one does not stop the others or the report.
            setCpUserId(cpUid);
            setUserName(cpUserName);
            setPublishPlatformUserInfo(sdkUid, platformId);
            RegisterEvent gaiaRegister = new RegisterEvent(regTime, regType, cpUserName);
            reportEvent(EventType.REGISTER.getEventName(), regTime, gaiaRegister, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gaiaRegister event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报账号登录事件
     *
     * @param cpUid             CP平台账号Id
     * @param sdkUid            发行渠道上账号Id
     * @param platformId        发行渠道Id
     * @param cpUserName        CP侧登录名
     * @param loginType         登录类型
     * @param loginTime         登录时间
     * @param identity          是否已经实名
     * @param adult             是否成年
     * @param age               年龄
     * @param lastGameLoginTime 上次登录时间
     * @param gameRegTime       游戏注册时间
     * @param properties        附加属性
     */
    public static void reportGaiaLoginEvent(int cpUid, String sdkUid, int platformId, String cpUserName, int loginType,
                                            long loginTime, boolean identity, boolean adult, int age,
                                            long lastGameLoginTime, long gameRegTime, JSONObject properties) {
        // Combines the game-login flow with platform-user validation and storage.
        if (!sdkInitialized) {
            LogHelper.error("report gaia login event fail, orion sdk not initialized.");
            return;
        }
        try {
            checkCpUser(cpUid, cpUserName);
            checkLoginParams(loginType, loginTime);
            checkGameTimes(lastGameLoginTime, gameRegTime);
            // The platform check runs last among the checks, so a bad loginType or game time is
            // reported before a bad platformId.
            checkPlatformUser(platformId, sdkUid);
            setCpUserId(cpUid);
            setPublishPlatformUserInfo(sdkUid, platformId);
            setUserName(cpUserName);
            SessionInfo.setLoginType(loginType);
            // Only this login variant replaces null properties with an empty JSONObject; the other
            // login and report methods pass null through to reportEvent.
            JSONObject extJSON = properties == null ? new JSONObject() : properties;
            LoginEvent gaiaLogin = new LoginEvent();
            gaiaLogin.setLoginTime(loginTime).setLastGameLoginTime(lastGameLoginTime).setGameRegTime(gameRegTime)
                    .setLoginType(loginType).setAge(age).setIdentity(BooleanConverter.convert(identity))
                    .setAdult(BooleanConverter.convert(adult)).setUserName(cpUserName);
            reportEvent(EventType.LOGIN.getEventName(), loginTime, gaiaLogin, extJSON);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gaiaLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报账号登录事件
     *
     * @param cpUid             CP平台账号Id
     * @param sdkUid            发行渠道上账号Id
     * @param platformId        发行渠道Id
     * @param cpUserName        CP侧登录名
     * @param loginType         登录类型
     * @param loginTime         登录时间
     * @param identity          是否已经实名
     * @param adult             是否成年
     * @param age               年龄
     * @param properties        附加属性
     */
    @Deprecated
    public static void reportGaiaLoginEvent(int cpUid, String sdkUid, int platformId, String cpUserName, int loginType,
                                            long loginTime, boolean identity, boolean adult, int age, JSONObject properties) {
        // Deprecated form without last-login and registration times; null properties are passed
        // through unchanged here.
        if (!sdkInitialized) {
            LogHelper.error("report gaia login event fail, orion sdk not initialized.");
            return;
        }
        try {
            checkCpUser(cpUid, cpUserName);
            checkLoginParams(loginType, loginTime);
            checkPlatformUser(platformId, sdkUid);
            setCpUserId(cpUid);
            setPublishPlatformUserInfo(sdkUid, platformId);
            setUserName(cpUserName);
            SessionInfo.setLoginType(loginType);
            LoginEvent gaiaLogin = new LoginEvent();
            gaiaLogin.setLoginTime(loginTime).setLoginType(loginType).setAge(age).setIdentity(BooleanConverter.convert(identity))
                    .setAdult(BooleanConverter.convert(adult)).setUserName(cpUserName);
            reportEvent(EventType.LOGIN.getEventName(), loginTime, gaiaLogin, properties);
        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report gaiaLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * 上报退出游戏事件
     *
     * @param logoutTime    登出时间
     * @param properties    附加属性
     */
    public static void reportAppExitEvent(long logoutTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report app exit event fail, orion sdk not initialized.");
            return;
        }
        try {
            // The exit time must be valid; the same value is set on the ExitEvent and used as the
            // event time.
            checkTime(logoutTime);
            ExitEvent loginOut = new ExitEvent();
            loginOut.setExitTime(logoutTime);
            reportEvent(EventType.APP_EXIT.getEventName(), logoutTime, loginOut, properties);

        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report appExit event param error, %s", e.getMessage()));
        }
    }

    /**
     * Unlike reportAppExitEvent, the logout time is not checked before use.
     */
    public static void reportLogoutEvent(long logoutTime, JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("report logout event fail, orion sdk not initialized.");
            return;
        }
        try {
            LogoutEvent loginOut = new LogoutEvent();
            // The login type comes from SessionInfo as stored by the most recent game or gaia
            // login call; if none has been made, SessionInfo decides the value.
            loginOut.setLoginType(SessionInfo.getLoginType()).setLogoutTime(logoutTime);
            reportEvent(EventType.LOGOUT.getEventName(), logoutTime, loginOut, properties);

        } catch (SdkRuntimeException e) {
            LogHelper.error(String.format("report logout event param error, %s", e.getMessage()));
        }
    }

    /**
     * 获取SDK系统定义的属性信息
     *
     * @return 系统定义的属性信息
     */
    public static JSONObject getDefaultProperties() {
        // Returns a fresh empty JSONObject rather than null when uninitialized, so callers can
        // read from the result without a null check.
        if (!sdkInitialized) {
            LogHelper.error("get sdk defaultProperties fail, orion sdk not initialized.");
            return new JSONObject();
        }
        return ContextHolder.getDefaultProperties();
    }

    /**
     * 获取游戏设置的属性信息
     *
     * @return 游戏属性信息
     */
    public static JSONObject getGameProperties() {
        // Same empty-object fallback as getDefaultProperties.
        if (!sdkInitialized) {
            LogHelper.error("get gameProperties fail, orion sdk not initialized.");
            return new JSONObject();
        }
        return ContextHolder.getGameProperties();
    }

    /**
     * 设置游戏属性
     *
     * @param properties   类公共属性的Json对象
     */
    public static void setGameProperties(JSONObject properties) {
        if (!sdkInitialized) {
            LogHelper.error("set gameProperties fail, orion sdk not initialized.");
            return;
        }
        // Null and empty objects are both rejected; only a non-empty object reaches ContextHolder.
        if (properties != null && properties.length() != 0) {
            ContextHolder.setGameProperties(properties);
        } else {
            LogHelper.error("set gameProperties fail, properties data isEmpty.");
        }
    }

    /**
     * 清空游戏属性
     */
    public static void clearGameProperties() {
        if (!sdkInitialized) {
            LogHelper.error("clear gameProperties fail, orion sdk not initialized.");
            return;
        }
        // Delegates entirely to ContextHolder once the initialization guard passes.
        ContextHolder.clearGameProperties();
    }

    /**
     * 重置某个游戏属性
     *
     * @param propertyKey  需要重置的游戏属性Key
     */
    public static void unsetGameProperties(String propertyKey) {
        if (!sdkInitialized) {
            LogHelper.error("reset gameProperties fail, orion sdk not initialized.");
            return;
        }
        // An empty key is rejected before ContextHolder is touched.
        if (StringHelper.isRealEmpty(propertyKey)) {
            LogHelper.error("reset gameProperties fail, key isEmpty.");
            return;
        }
        ContextHolder.unsetGameProperty(propertyKey);
    }

    public static void onPause(Activity activity){
        // Before initialization this does nothing and, unlike the reporting methods, logs nothing.
        if (sdkInitialized) {
            MediaHelper.onPause(activity);
        }
    }

    public static void onResume(Activity activity){
        // Same silent no-op before initialization as onPause.
        if (sdkInitialized) {
            MediaHelper.onResume(activity);
        }
    }

    /**
     * No initialization guard: it sets the context through setContext rather than initContext and
     * records the media channel id before starting the certificate setup, so ContextHolder has
     * both when initMsaCert runs.
     */
    public static void initMsaByCertInfo(Context context, int mediaCId, String data, IMsaCertListener listener){
        ContextHolder.setContext(context);
        ChannelInfo.setMediaChannelId(mediaCId);
        ContextHolder.initMsaCert(data, listener);
    }

    public static boolean hasMediaSDK(){
        // Callable at any time; it reports MediaHelper's answer without checking sdkInitialized.
        return MediaHelper.hasMediaSdk();
    }

}
