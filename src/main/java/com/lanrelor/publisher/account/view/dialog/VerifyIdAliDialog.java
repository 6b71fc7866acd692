/*
 * Runs identity verification through an Alipay authorization as soon as the dialog is created,
 * with no form of its own. onCreate calls aliVerifyId, which shows the loading view and asks the
 * adapter from GaiaPublishManager to open the authorization. A returned auth code goes to
 * commitVerified, which submits it through VerifiedIdCardHelper, updates the in-memory identity
 * flags and then, by mBehaveType, either posts a code to the shared Handler or finishes the host
 * activity. Authorization failures, most submit failures and any exception while opening fall back
 * by posting code 8 with the behave type. Code 8 is the literal VerifyIdDialog passes as its own
 * dialog type.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayAuthListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.thirdparty.apiadapter.IAliPayAdapter;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

public class VerifyIdAliDialog extends GaiaBaseDialog {
    /**
     * Behaviour code from the caller; it picks the path after a successful submit and is forwarded
     * in the Bundle whenever this dialog falls back to code 8.
     */
    private int mBehaveType;

    public VerifyIdAliDialog(Activity context, Handler handler, int fromDialogCode, int behaveType) {
        super(context, handler, fromDialogCode, DialogType.VERIFIED_ALI);
        mBehaveType = behaveType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aliVerifyId();
    }

    /**
     * 调用支付宝方式核验
     */
    protected void aliVerifyId() {
        // The catch covers only exceptions thrown synchronously while the authorization is being
        // opened, such as from the adapter lookup. Results that arrive later go through the
        // listener instead, and a direct call to openAliAuthScheme has no such catch.
        try {
            showLoadingView();
            openAliAuthScheme();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            hideLoadingView();
            String errorMsg = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_verify_id_tips_verify_cancel"));
            showShortToast(errorMsg);
            ReportHelper.reportCommitFail("IdentityAliPayAuthFail", Event.FailReasonType.OTHER, e.getMessage());
            sendMessage(8);
        }
    }

    public void openAliAuthScheme() {
        IAliPayAdapter aliPayAdapter = GaiaPublishManager.getAliPayAdapter();
        aliPayAdapter.openAliAuthScheme(mActivity, new PublishAliPayAuthListener() {
            @Override
            public void onSuccess(String authCode) {
                ReportHelper.reportEvent("IdentityAliPayAuthSuccess");
                commitVerified(authCode);
            }

            @Override
            public void onFail(boolean ifUserCancel, String authFailMsg) {
                String toastMsgName;
                // Cancellation and other failures differ only in the toast text; both report the
                // same failure event and fall back to code 8.
                if (ifUserCancel) { // 用户取消
                    toastMsgName = "gpa_verify_id_tips_ali_verify_cancel";
                } else {
                    toastMsgName = "gpa_verify_id_tips_verify_error";
                }
                showShortToast(RViewHelper.getStringIdByName(toastMsgName));
                ReportHelper.reportCommitFail("IdentityAliPayAuthFail", Event.FailReasonType.OTHER, authFailMsg);
                sendMessage(8);
            }
        });
    }

    protected void commitVerified(String authCode) {
        VerifiedIdCardHelper.submit(authCode, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                ReportHelper.reportEvent("IdentityAliPayCommitSuccess");
                // The cast relies on the submit helper handing back a VerifiedResponse for this
                // request.
                VerifiedResponse verifiedResponse = (VerifiedResponse) response;
                UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo()); // 更新内存中身份认证信息
                showShortToast(RViewHelper.getStringIdByName("gpa_verify_id_tips_success"));
                // Identity type 2 maps to adult flag 1; any other value, for example 1, gives 0.
                int adultFlag = 2 == verifiedResponse.getIdentityType() ? 1 : 0; // 0未成年、1成年

                // The name and ID number come back encrypted and are decrypted with the SDK AES
                // key. The identity event is reported only when both are non-blank, while the rest
                // of the success path runs either way.
                if (CommonUtil.isNoneBlank(verifiedResponse.getRealName(), verifiedResponse.getIdCard())) {
                    String realName = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getRealName());
                    String idCard = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getIdCard());
                    OrionEventHelper.reportEventIdentity(realName, idCard, verifiedResponse.getAge(), adultFlag, verifiedResponse.getIdentityType());
                }

                // 按行为类型决定后续流程
                if (mBehaveType == 2) {
                    // Type 2 posts code 16 and type 4 posts 24. Type 0 first reports success, age
                    // and adult flag through handleVerifyCallBack, then closes and finishes the
                    // host activity. Any other type closes and finishes without that callback.
                    sendMessage(16);
                } else if (mBehaveType == 0) {
                    VerifiedIdCardHelper.handleVerifyCallBack(true, verifiedResponse.getAge(), adultFlag, null);
                    closeDialog(0);
                    mActivity.finish();
                } else if (mBehaveType == 4) {
                    sendMessage(24);
                } else {
                    closeDialog(0);
                    mActivity.finish();
                }
            }

            @Override
            public void onFail(int ret, String message) {
                String errMsg = String.format("ret : %d, message : %s", ret, message);
                ReportHelper.reportCommitFail("IdentityAliPayCommitFail", Event.FailReasonType.OTHER, errMsg);
                // A need-login result closes the dialog and hands over to the login activity's
                // quick-auth failure handling. The cast requires the host activity to be a
                // PublishLoginActivity.
                if (ret == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    closeDialog(0);
                    ((PublishLoginActivity) mActivity).handleQuickAuthFail(UserAuthHelper.getCurrent(), true, true);
                } else {
                    showShortToast(message);
                    sendMessage(8);
                }
            }

            @Override
            public void onFinish() {
                // This is the only place the submit path hides the loading view that aliVerifyId
                // showed.
                hideLoadingView();
            }
        });
    }

    /**
     * Closes the dialog and posts targetDialog as what, with arg1 set to VERIFIED_ALI so the
     * handler can tell which dialog sent it. Only code 8 carries mBehaveType in the data Bundle
     * under "behaveType".
     */
    protected void sendMessage(int targetDialog) {
        Message message = new Message();
        message.arg1 = DialogType.VERIFIED_ALI;
        message.what = targetDialog;

        if (8 == targetDialog) {
            Bundle data = new Bundle();
            data.putInt("behaveType", mBehaveType);
            message.setData(data);
        }

        closeDialog(0);
        mHandler.sendMessage(message);
    }
}
