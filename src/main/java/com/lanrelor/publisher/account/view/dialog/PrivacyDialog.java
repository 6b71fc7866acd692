/*
 * Shows the privacy agreement dialog on the GaiaBaseDialog flow and turns the player's answer into
 * stored privacy flags, reported events and a next step. onCreate picks the layout by screen
 * orientation, builds the link text from the package config and wires the buttons. The back-key
 * listener set in the overridden initKeyBackListener treats key-up exactly like the refuse button.
 * Refusing sets the refuse flag and, depending on mFromDialog, cancels login or clears the current
 * user, finishes the activity and tells the privacy listener. Agreeing sets the agree flag and
 * then either finishes through the privacy listener or logs out and sends message 9 to the base
 * handler.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.PrivacyHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.view.webview.WebViewHelper;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;

/**
 * 隐私协议dialog
 *
 */
public class PrivacyDialog extends GaiaBaseDialog {

    protected Button mBtnRefuse;

    protected Button mBtnAgree;

    /**
     * Five %s slots, in order: user agreement URL, privacy policy URL, child-protection fragment,
     * sharing list URL and personal info list URL; unlike the confirm dialog there is no operator
     * slot.
     */
    private static final String PRIVACY_DESC_1 = "请您开始游戏前务必阅读并充分理解&nbsp;<a href='%s'>《用户协议》</a>、&nbsp;<a href='%s'>《隐私政策》</a>、&nbsp;%s<a href='%s'>《第三方信息共享清单》</a>和<a href='%s'>《个人信息收集清单》</a>。";
    /**
     * Inserted into the third slot only when the child-protection URL is not blank; otherwise that
     * slot gets an empty string.
     */
    private static final String CHILD_PROTECT_DESC = "<a href='%s'>《儿童隐私保护指引》</a>、&nbsp;";
    private static final String PRIVACY_DESC_2 = "如您已详细阅读并同意，请点击“同意并继续”开始使用我们的服务，如您拒绝，将无法进入游戏。";

    @Keep
    public PrivacyDialog(Activity activity, Handler messageHandler, int fromDialog) {
        // The constant 20 given to the base also goes into arg1 of the messages this dialog sends.
        super(activity, messageHandler, fromDialog, 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1 表示横屏
        boolean isLandscape = AppInfoHelper.getAppPckConfig().getScreenOrientation() == ScreenOrientation.LAND;
        // The same config read here decides both the layout and, in initView, the link URLs.
        setContentView(RViewHelper.getLayoutIdByName(isLandscape ? "gpa_privacy_land_dialog" : "gpa_privacy_dialog"));

        initView();

        initClickListener();
    }


    private void initView() {
        mBtnRefuse = findViewByName("gpa_privacy_btn_refuse");
        mBtnAgree = findViewByName("gpa_privacy_btn_agree");

        // 获取隐私政策链接内容
        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        String childProtectDesc = "";
        if (!CommonUtil.isBlank(pckConfig.getChildProtectUrl())) {
            childProtectDesc = String.format(CHILD_PROTECT_DESC, pckConfig.getChildProtectUrl());
        }
        TextView mTvPrivacyDesc = findViewByName("gpa_privacy_tv_tips");
        String content = String.format(PRIVACY_DESC_1, pckConfig.getYhxyUrl(), pckConfig.getYszcUrl(), childProtectDesc, pckConfig.getShareSdkUrl(), pckConfig.getPersonalInfoUrl());
        WebViewHelper.setTextWebView(mActivity, mTvPrivacyDesc, content, "gpa_blue_34");

        TextView mTvPrivacyDesc2 = findViewByName("gpa_privacy_tv_tips2");
        WebViewHelper.setTextWebView(mActivity, mTvPrivacyDesc2, PRIVACY_DESC_2, "gpa_blue_34");
    }


    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键抬起时视为拒绝
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The refuse flag is stored before any branch, so it is set whatever
                    // mFromDialog holds.
                    PrivacyHelper.refusePrivacyFlag();
                    ReportHelper.reportEvent("PrivacyRefuse");
                    // 16 cancels login through the base; 0 clears the current user and finishes
                    // the activity; for any other value the flag and event are recorded and the
                    // dialog stays open.
                    if (mFromDialog == 16) {
                        cancelLogin();
                    } else if (mFromDialog == 0) {
                        if (UserAuthHelper.getCurrent() != null) {
                            UserAuthHelper.removeCurrent();
                        }

                        // The dialog is closed before its activity finishes.
                        closeDialog(0);
                        mActivity.finish();

                        // The privacy listener hears false only when a privacy check was started
                        // and a listener is set.
                        if (PrivacyHelper.isStartCheckPrivacy() && PrivacyHelper.getPrivacyListener() != null) {
                            PrivacyHelper.getPrivacyListener().onFinish(false);
                        }
                    }
                    // Consuming key-up keeps the default back handling from closing the dialog
                    // outside these branches.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initClickListener() {

        DialogListener dialogListener = new DialogListener();

        this.mBtnRefuse.setOnClickListener(dialogListener);

        this.mBtnAgree.setOnClickListener(dialogListener);
    }

    private void sendMessage(int windowType) {
        // what carries the window type the handler should open next, here 9 from the agree branch.
        Message message = new Message();
        message.what = windowType;
        message.arg1 = 20;

        // The dialog is closed before the message is queued on the base handler.
        closeDialog(0);
        this.mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnRefuse.getId()) {
                // Same steps as the back-key path: the flag first, then the event, then the branch
                // chosen by mFromDialog.
                PrivacyHelper.refusePrivacyFlag();
                ReportHelper.reportEvent("PrivacyRefuse");
                if (mFromDialog == 16) {
                    cancelLogin();
                } else if (mFromDialog == 0) {
                    if (UserAuthHelper.getCurrent() != null) {
                        UserAuthHelper.removeCurrent();
                    }

                    closeDialog(0);
                    mActivity.finish();

                    if (PrivacyHelper.isStartCheckPrivacy() && PrivacyHelper.getPrivacyListener() != null) {
                        PrivacyHelper.getPrivacyListener().onFinish(false);
                    }
                }
            } else if (id == mBtnAgree.getId()) {
                // The agree flag is stored before either branch runs.
                PrivacyHelper.agreePrivacyFlag();
                ReportHelper.reportEvent("PrivacyAgree");

                // With a started privacy check and a listener, agreement ends here: the dialog
                // closes, the activity finishes and the listener gets true.
                if (PrivacyHelper.isStartCheckPrivacy() && PrivacyHelper.getPrivacyListener() != null) {
                    closeDialog(0);
                    mActivity.finish();
                    PrivacyHelper.getPrivacyListener().onFinish(true);
                } else {
                    // Otherwise the current session is logged out and cleared, and message 9 hands
                    // control to the handler.
                    OrionEventHelper.reportEventLogout();
                    UserAuthHelper.removeCurrent();
                    sendMessage(9);
                    closeDialog(0);
                }
            }
        }
    }
}
