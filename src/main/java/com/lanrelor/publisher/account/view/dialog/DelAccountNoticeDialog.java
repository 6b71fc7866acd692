/*
 * Shows the account deletion notice. A WebView loads the notice page, and the next button stays
 * locked through a five second countdown; after that it advances only if the agreement box is
 * checked. Each exit either closes this dialog and posts a Message to the shared mHandler, or
 * finishes the host activity when DelAccountHelper's start dialog is neither 24 nor 55. The close
 * icon, the back icon and the back key share that branch and differ only in close type, 0 or 1.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;

import java.util.Locale;

public class DelAccountNoticeDialog extends GaiaBaseDialog {

    private CheckBox mCheckNoticeSaw;
    private Button mBtnNext;

    private WebView mWViewInfo;

    /**
     * Default address of the notice page, replaced in the constructor when the app package config
     * supplies a non-blank one.
     */
    private String mDelAccountNoticeUrl = "https://privacy.gamepublisher.example/zhzx.html";

    private TextView mTvNoticeSawTips;
    /**
     * Kept in a field so that a later start can cancel the countdown already running.
     */
    protected CountDownTimer mCountDownTimer;

    public DelAccountNoticeDialog(Activity activity, Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 56);
        // A blank configured address keeps the default.
        if (CommonUtil.isNotBlank(AppInfoHelper.getAppPckConfig().getAccountDeleteUrl())) {
            mDelAccountNoticeUrl = AppInfoHelper.getAppPckConfig().getAccountDeleteUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_del_account_notice_dialog"));
        initView();
        initClickListener();
    }

    /**
     * 初始化UI.
     */
    private void initView() {
        mIvBack = (ImageView) findViewByName("gpa_dan_iv_back");
        mIvClose = (ImageView) findViewByName("gpa_dan_iv_close");
        mCheckNoticeSaw = (CheckBox) findViewByName("gpa_dan_notice_check");
        mTvNoticeSawTips = (TextView) findViewByName("gpa_dan_notice_check_tips");
        String noticeSawTipsText = getContext().getResources().getString(
                RViewHelper.getStringIdByName("gpa_del_account_notice_agree_tips"));
        mTvNoticeSawTips.setText(Html.fromHtml(noticeSawTipsText));
        mBtnNext = (Button) findViewByName("gpa_dan_btn_next");

        mWViewInfo = (WebView) findViewByName("gpa_web_view_dan_info");
        // Every followed link is loaded in this same WebView and the method returns true, so
        // navigation stays inside the dialog instead of going to another app.
        mWViewInfo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }
        });
        mWViewInfo.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // Loading is skipped when the address is blank.
        if (!CommonUtil.isBlank(mDelAccountNoticeUrl)) {
            mWViewInfo.loadUrl(mDelAccountNoticeUrl);
        }
        // The next button is locked for 5000 ms as soon as the views exist.
        startCountDownTimer(5000L);
    }

    /**
     * 添加点击监听器.
     */
    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);
        // The checkbox shares the listener, but no branch matches its id. A tap therefore just
        // toggles its checked state, which checkIfAgreeNotice reads later.
        mCheckNoticeSaw.setOnClickListener(listener);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                int delFromDialog = DelAccountHelper.getFromDialog();
                if (24 == delFromDialog
                    || 55 == delFromDialog) {
                    sendMessage(delFromDialog, 0, 0);
                } else {
                    closeDialog(0);
                    mActivity.finish();
                }
            } else if (id == mIvBack.getId()) {
                int delFromDialog = DelAccountHelper.getFromDialog();
                if (24 == delFromDialog
                    || 55 == delFromDialog) {
                    // Back differs from close only in its close type, 1 instead of 0.
                    sendMessage(delFromDialog, 0, 1);
                } else {
                    closeDialog(1);
                    mActivity.finish();
                }
            } else if (id == mBtnNext.getId()) {
                // While the box is unchecked nothing is sent; checkIfAgreeNotice shows a toast and
                // reports 0 instead.
                if (checkIfAgreeNotice()) {
                    ReportHelper.reportAgreementNext("DelAccountNoticeClickNext", 1);
                    // Agreeing closes the dialog with type 0 and posts what = 64, arg1 = 56 and
                    // arg2 = 2.
                    sendMessage(64, 2, 0);
                }
            }
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    int delFromDialog = DelAccountHelper.getFromDialog();
                    if (24 == delFromDialog
                        || 55 == delFromDialog) {
                        sendMessage(delFromDialog, 0, 1);
                    } else {
                        closeDialog(1);
                        mActivity.finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Returns the checkbox state and reports a refused attempt with 0. Together with the caller's
     * report of 1, every press of next gets reported.
     */
    private boolean checkIfAgreeNotice() {
        if (mCheckNoticeSaw.isChecked()) {
            return true;
        } else {
            showShortToast("请先同意账号注销协议！");
            ReportHelper.reportAgreementNext("DelAccountNoticeClickNext", 0);
            return false;
        }
    }

    /** 开始倒计时.
     * @param millisInFuture 总时长.
     */
    private void startCountDownTimer(final long millisInFuture) {
        // CountDownTimer delivers its callbacks on the looper of the thread that creates it, so
        // the timer is built on the UI thread, where the button may be changed.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A running timer is cancelled and its onFinish is called, which restores the
                // button before the new countdown locks it again.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining time is shown in whole seconds; 3400 ms left, for example,
                        // displays "3s". A tick with less than 1000 ms left divides to 0 and runs
                        // onFinish at once, so "0s" is never shown.
                        if (0 == millisUntilFinished / 1000) {
                            onFinish();
                            return;
                        }
                        // Every tick disables the button again and reapplies the gray background.
                        mBtnNext.setEnabled(false);
                        mBtnNext.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_btn_disable_gray"));
                        mBtnNext.setText(String.format(Locale.getDefault(),
                                "%ds", (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the normal background and label and enables the button again.
                        // Running it twice, once from onTick and once at the timer's end, leaves
                        // the same state.
                        mBtnNext.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_common_btn"));
                        mBtnNext.setText(RViewHelper.getStringIdByName("gpa_btn_text_next"));
                        mBtnNext.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    private void sendMessage(int targetDialog, int dialogRate, int closeType) {
        Message message = new Message();
        // Every message from this dialog carries 56 in arg1, the same code passed to the base
        // constructor.
        message.arg1 = 56;
        message.arg2 = dialogRate;
        message.what = targetDialog;
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }
}
