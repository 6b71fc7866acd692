/*
 * Submits a real-name verification with a bind-phone flag and reports the outcome to the host
 * Handler. commitVerified checks the network, shows a loading view and calls
 * VerifiedIdCardHelper.submit. On success it updates the user's identity flag, reports the
 * identity event, records the user's open id and sends message 16. On any failure or exception it
 * calls loginVerifyClose instead. sendMessage closes the dialog before posting a message with arg1
 * 0.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 提交实名认证的dialog
 */
@Deprecated
public class VerifyIdTapDialog extends GaiaBaseDialog {

    public VerifyIdTapDialog(Activity activity, Handler handler, int from) {
        // The fourth argument is 0 here, where VerifyIdSelectDialog passes 54.
        super(activity, handler, from, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCurrent is dereferenced without a null check, so a current user must exist when the
        // dialog is created.
        final UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if (8 == authInfo.getLoginType()){
        }
    }

    /**
     * 提交校验
     */
    protected void commitVerified(int bindPhoneFlag) {
        // When offline, no request is made: the user sees a toast and the close path runs at once.
        if (!checkNetworkConnect()) {
            showShortToast(RViewHelper.getStringIdByName("gpa_result_tips_network_error"));
            loginVerifyClose();
            return;
        }
        try {
            // 显示加载对话框
            showLoadingView();

            VerifiedIdCardHelper.submit(bindPhoneFlag, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    VerifiedResponse verifiedResponse = (VerifiedResponse) response;
                    // 未实名的用户才弹toast
                    if (UserAuthHelper.getCurrent() != null && 0 == UserAuthHelper.getCurrent().getIdentityFlag()) {
                        showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_success"));
                    }
                    UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo());

                    // isAdult is 1 only for identity type 2, so type 3 yields 0.
                    int isAdult = 2 == verifiedResponse.getIdentityType() ? 1 : 0;
                    OrionEventHelper.reportEventIdentity(verifiedResponse.getRealName(), verifiedResponse.getIdCard(),
                            verifiedResponse.getAge(), isAdult, verifiedResponse.getIdentityType());
                    // Relies on a current user still existing after the update. The open id is
                    // recorded as a checked user before message 16 is sent.
                    VerifiedIdCardHelper.addVerifyCheckUser(UserAuthHelper.getCurrent().getOpenId());
                    sendMessage(16);
                }

                @Override
                public void onFail(int ret, String message) {
                    showShortToast(message);
                    String.format("ret : %d, message : %s", ret, message);
                    loginVerifyClose();
                }

                @Override
                public void onFinish() {
                    // Hides the loading view opened before submit.
                    hideLoadingView();
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown synchronously while starting the submit, and runs the
            // same close path as a failed request.
            PublishLog.printStackTrace(e);
            //关闭加载对话框
            hideLoadingView();
            loginVerifyClose();
        }
    }

    /**
     * 发送Message
     */
    protected void sendMessage(int next) {
        // Unlike VerifyIdSelectDialog, no Bundle is attached, so the message carries only what and
        // arg1.
        Message message = new Message();
        message.arg1 = 0;
        message.what = next;
        closeDialog(0);
        mHandler.sendMessage(message);
    }

}
