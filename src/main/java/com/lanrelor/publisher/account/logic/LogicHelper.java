/*
 * Sends an account request to the SDK server and reports the outcome to a RequestListener. handle
 * fills in the app config, session and signing fields, and stops early when a signed-in user is
 * required but missing. postRequest posts the bytes and tracks a failure count per server address.
 * getResponse turns the JSON reply into the class registered in AccountMsgType, and
 * handleRequestResult maps its result code to onSuccess or onFail. Whenever a request reaches the
 * network, the listener gets onFinish before its result call.
 */
package com.lanrelor.publisher.account.logic;

import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.config.ServerMode;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.BaseInfoHelper;
import com.lanrelor.publisher.core.helper.http.HttpCallback;
import com.lanrelor.publisher.core.helper.http.HttpMethod;
import com.lanrelor.publisher.core.helper.http.RequestHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

public class LogicHelper {

    /**
     * A null message, or one with no FuncMsg, is dropped without any listener call. The listener
     * may be null, and every call on it is guarded.
     */
    public static void handle(final RequestMsg msg, RequestListener listener) {
        if (msg == null || msg.getFuncMsg() == null) {
            return;
        }

        FuncMsg funcMsg = msg.getFuncMsg();
        // The message type comes from the FuncMsg and decides both the login check and, later,
        // which response class parses the reply.
        msg.setMsgType(funcMsg.getMsgType());
        AppPckConfig config = AppInfoHelper.getAppPckConfig();
        // Without an app config these fields keep whatever values they had, and the request is
        // still sent.
        if (config != null) {
            msg.setAppId(config.getAppId());
            msg.setChannelId(config.getChannelId());
            msg.setSecondaryChannelId(config.getSecondaryChannelId());
            msg.setAppVersion(config.getAppVersion());
            msg.setReunionSdkVersion(config.getReunionSdkVersion());
            msg.setChannelSdkVersion(config.getChannelSdkVersion());
            msg.setPckName(AppInfoHelper.getPackageName());
        }

        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        boolean isLogin = authInfo != null;
        // With no signed-in user and a type that needs one, the listener gets only onFail with
        // ACCOUNT_NEED_LOGIN. It gets no onFinish, and nothing is sent.
        if (!isLogin && AccountMsgType.needCheckLoginState(funcMsg.getMsgType())) {
            if (listener != null) {
                listener.onFail(ResultCode.ACCOUNT_NEED_LOGIN.getCode(), ResultCode.ACCOUNT_NEED_LOGIN.getMessage());
            }
            return;
        } else if (authInfo != null) {
            msg.setOpenId(authInfo.getOpenId());
            msg.setOpenToken(authInfo.getOpenToken());
        }

        // generateSign runs after the timestamp, sandbox flag and base message are set, so
        // anything it reads from the message includes them. Any new field must be set before it.
        msg.generateTimestamp();
        // PROD gives 0 and every other server mode gives 1.
        msg.setSandboxFlag(SDKConfig.getServerMode() == ServerMode.PROD ? 0 : 1);
        msg.setBaseMsg(BaseInfoHelper.getBaseMsg());
        msg.generateSign();

        postRequest(SDKConfig.getRequestAddress(), msg, new RequestCallback() {
            @Override
            public void onSuccess(IResponse response) {
                // onFinish comes before the result is examined, so the listener always sees
                // onFinish followed by onSuccess or onFail.
                if (listener != null) {
                    listener.onFinish();
                }
                handleRequestResult(response, listener);
            }

            @Override
            public void onFail(int ret, String msg) {
                if (listener != null) {
                    listener.onFinish();
                    listener.onFail(ret, msg);
                }
            }
        });
    }

    /**
     * 发送请求
     */
    private static void postRequest(final String serverAddress, RequestMsg msg, final RequestCallback callback) {
        // Read before the asynchronous call so the reply callback knows which response class to
        // build.
        final int msgType = msg.getMsgType();
        String url = SDKConfig.formatRequestUrl(serverAddress);
        new RequestHelper.Builder(HttpMethod.POST, url)
                .byteData(msg.toByteData())
                .callback(new HttpCallback.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The JSONObject is turned back into a string and parsed again in
                        // getResponse. A null result is passed on, and handleRequestResult reports
                        // it as OPERATE_ERROR.
                        IResponse result = getResponse(msgType, response.toString());
                        callback.onSuccess(result);
                        // Any JSON reply counts as reaching the server, so it clears the failure
                        // count for this address even when the result code is an error.
                        SDKConfig.resetServerFailCount(serverAddress);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        PublishLog.error(String.format("code : %d, errorMessage : %s", code, errorMessage));
                        // The transport code and message are only logged, and the listener always
                        // receives OPERATE_ERROR. This address's failure count grows by one.
                        callback.onFail(ResultCode.OPERATE_ERROR.getCode(), ResultCode.OPERATE_ERROR.getMessage());
                        SDKConfig.addServerFailCount(serverAddress);
                    }
                }).execute();
    }

    /**
     * 获取包装请求结果实体
     */
    private static IResponse getResponse(int accountMsgType, String response) {
        try {
            JSONObject json = new JSONObject(response);
            // An unregistered type gives null here rather than throwing.
            Class<? extends IResponse> responseClazz = AccountMsgType.getResponseType(accountMsgType);
            if (responseClazz == null) {
                return null;
            }
            // A missing or inaccessible no-argument constructor, a JSON parse error or a failure
            // in jsonToObject is caught below, logged and turned into a null result.
            IResponse result = responseClazz.newInstance();
            result.jsonToObject(json);
            return result;
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 处理请求结果
     */
    private static void handleRequestResult(IResponse response, RequestListener listener) {
        if (listener != null) {
            if (response == null) {
                PublishLog.error("handleRequestResult fail, response is null!");
                listener.onFail(ResultCode.OPERATE_ERROR.getCode(), ResultCode.OPERATE_ERROR.getMessage());
                return;
            }
            // A non-success code becomes onFail with the server's message. If that message is
            // blank, the text is the OPERATE_ERROR message followed by the code in brackets, so
            // code 5 gives that message plus "[5]".
            if (response.getRet() != ResultCode.SUCCESS.getCode()) {
                String errMsg = response.getMsg();
                if (CommonUtil.isBlank(errMsg)) {
                    errMsg = String.format("%s[%d]", ResultCode.OPERATE_ERROR.getMessage(), response.getRet());
                }
                listener.onFail(response.getRet(), errMsg);
            } else {
                listener.onSuccess(response);
            }
        }
    }

    /**
     * Carries the parsed response, or a result code and message, from postRequest's HTTP callback
     * back to the anonymous handler in handle.
     */
    private interface RequestCallback {
        void onSuccess(IResponse response);

        void onFail(int code, String errorMsg);
    }
}
