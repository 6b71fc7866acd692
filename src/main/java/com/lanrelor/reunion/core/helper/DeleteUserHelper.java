/*
 * Deletes the signed-in user's account through a server request and then logs the user out of the
 * channel. deleteUser first rejects channel 1 and sessions where UserAuthHelper.checkLogin()
 * fails. It then sends DeleteUserParams through ApiClient; on success it stores the returned user
 * id in the static cachedUserId and hands off to logoutAfterDelete. Each outcome is reported both
 * to the caller's ReunionListener and to CallbackManager.resultCallback, and every failure carries
 * a JSON body with an errorMsg key.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.callback.CallbackManager;
import com.lanrelor.reunion.core.callback.CallbackType;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.g.ApiClient;
import com.lanrelor.reunion.g.ApiRequest;
import com.lanrelor.reunion.g.ApiResponse;
import com.lanrelor.reunion.j.DeleteUserResponse;
import com.lanrelor.reunion.logic.func.DeleteUserParams;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.DeleteUserSuccessDialog;

import org.json.JSONObject;

public class DeleteUserHelper {
    /**
     * Holds the user id from the most recent successful delete response. It stays null until a
     * delete succeeds and is overwritten by each later success.
     */
    private static String cachedUserId;

    public static String getCachedUserId() {
        return cachedUserId;
    }

    /**
     * 账号注销后退出渠道登录
     */
    private static void logoutAfterDelete(final Activity activity, final ReunionListener listener) {
        // This runs only after the server has confirmed the delete, so both logout outcomes report
        // success to the listener and to resultCallback. Only the success branch also shows
        // DeleteUserSuccessDialog.
        ReunionSDK.logout(activity, new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                ReunionLog.i("after channel account has deleted, channelLogout success !");
                listener.onSuccess();
                CallbackManager.resultCallback.onComplete(CallbackType.DELETE_USER_SUCCRSS.getCode());

                new DeleteUserSuccessDialog(activity, listener).show();
            }

            @Override
            public void onFailed(String errorMsg) {
                ReunionLog.error("after channel account has deleted, channelLogout fail, please logout repeat !");
                // The account is already gone on the server, so a failed channel logout is only
                // logged and still reported as a successful delete.
                listener.onSuccess();
                CallbackManager.resultCallback.onComplete(CallbackType.DELETE_USER_SUCCRSS.getCode());
            }
        }, 1);
    }

    private static void setCachedUserId(String cachedUserId) {
        DeleteUserHelper.cachedUserId = cachedUserId;
    }

    public static void deleteUser(final Activity activity, final ReunionListener listener) {
        // 渠道 1 (gaia) 不支持直接注销
        if (AppInfoHelper.getChannelId() == 1) {
            ReunionLog.error("deleteUser fail, CHANNEL of gaia is not support delete user immediately, open personal center to operate !");
            listener.onFailed("该账号不支持注销,请打开个人中心进行操作！");

            // The failure payload is a JSON object whose single errorMsg key repeats the text
            // given to listener.onFailed. The not-logged-in and request-failure branches build the
            // same shape.
            JSONObject callbackResult = new JSONObject();
            try {
                callbackResult.put("errorMsg", "该账号不支持注销,请打开个人中心进行操作！");
            } catch (Exception e) {
                e.printStackTrace();
            }

            CallbackManager.resultCallback.onComplete(CallbackType.DELETE_USER_FAIL.getCode(), callbackResult.toString());
            return;
        }

        /* 检查用户登录态是否存在 */
        if (!UserAuthHelper.checkLogin()) {
            ReunionLog.error("deleteUser fail, user has not login, please login first !");
            listener.onFailed("请先登录账号！");

            JSONObject callbackResult = new JSONObject();
            try {
                callbackResult.put("errorMsg", "请先登录账号！");
            } catch (Exception e) {
                e.printStackTrace();
            }

            CallbackManager.resultCallback.onComplete(CallbackType.DELETE_USER_FAIL.getCode(), callbackResult.toString());
            return;
        }

        // 请求服务器，注销用户
        ApiRequest request = new ApiRequest();
        DeleteUserParams deleteUserParams = new DeleteUserParams();
        // apcId is set only when an app config is loaded; otherwise the params go out without it.
        if (AppInfoHelper.getAppConfig() != null) {
            deleteUserParams.setApcId(AppInfoHelper.getAppConfig().getApcId());
        }
        request.setParams(deleteUserParams);
        ApiClient.send(request, new RequestListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ApiResponse response) {
                DeleteUserResponse deleteUserResponse = (DeleteUserResponse) response;
                // The user id is cached before logout starts, so getCachedUserId already returns
                // it when the listener and the dialog run.
                setCachedUserId(deleteUserResponse.getUserId());

                logoutAfterDelete(activity, listener);
            }

            @Override
            public void onFail(int ret, String message) {
                ReunionLog.error(String.format("[ret : %d, msg : %s]", ret, message));
                // The error text is the server message followed by the code in brackets: message
                // "timeout" with ret 500 gives "timeout[500]".
                listener.onFailed(String.format("%s[%d]", message, ret));

                JSONObject callbackResult = new JSONObject();
                try {
                    callbackResult.put("errorMsg", String.format("%s[%d]", message, ret));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                CallbackManager.resultCallback.onComplete(CallbackType.DELETE_USER_FAIL.getCode(), callbackResult.toString());
            }
        });
    }
}
