/*
 * Shows the currently bound number and a notice before a mobile change, keeping the Next button
 * locked for three seconds. Its countdown works like the one in the old-number dialog but also
 * swaps the button background between gray and normal. Every exit goes through sendMessage, which
 * closes this dialog and posts the target number to the shared Handler. Close and back lead to 55,
 * and Next leads to 70, the number MobileUpdateCheckOldDialog uses.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

import java.util.Locale;

/**
 * 更换手机号 - confirm no dialog
 */
public class MobileUpdateConfirmNoDialog extends GaiaBaseDialog {
    private Button mBtnNext;
    private EditText mEtOldMobile;
    /**
     * Drives the three-second lock on Next; it is replaced rather than stacked if started again.
     */
    protected CountDownTimer mCountDownTimer;

    public MobileUpdateConfirmNoDialog(Activity activity, Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 68);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_mobile_update_confirm_no_dialog"));

        initView();
        initClickListener();
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The back key behaves like the back arrow, sending 55 with close type 1.
                    sendMessage(55, 1);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        mIvBack = (ImageView)findViewByName("gpa_mucn_iv_back");
        mIvClose = (ImageView)findViewByName("gpa_mucn_iv_close");

        mEtOldMobile = (EditText)findViewByName("gpa_mucn_et_old_mobile");
        // Prefilled with the full bound number, not the masked one.
        mEtOldMobile.setText(UserAuthHelper.getCurrent().getMobile());
        mBtnNext = (Button)findViewByName("gpa_mucn_btn_next");

        TextView mMuicDesc1 = (TextView)findViewByName("gpa_mucn_ll_desc1");
        String descText1 = getContext().getResources().getString(RViewHelper.getStringIdByName("gpa_mobile_update_info_confirm_desc1"));
        mMuicDesc1.setText(Html.fromHtml(descText1));
        // Started as soon as the views exist, so Next stays disabled for about three seconds after
        // the dialog opens.
        startCountDownTimer(3000);
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mIvBack.setOnClickListener(listener);
        mBtnNext.setOnClickListener(listener);

        // Length check on the number field tied to Constants.MOBILE_LEN.
        registerEditTextLengthCheck(mEtOldMobile, Constants.MOBILE_LEN);
    }

    private void startCountDownTimer(final long millisInFuture) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer.onFinish();
                }
                mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // to count down and show
                        if (0 == millisUntilFinished / 1000) {
                            // With under one second left the button is restored early instead of
                            // showing 0s.
                            onFinish();
                            return;
                        }

                        mBtnNext.setEnabled(false);
                        // The gray background marks the locked state; onFinish puts back the
                        // normal shape and the confirm text.
                        mBtnNext.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_btn_disable_gray"));
                        mBtnNext.setText(String.format(Locale.getDefault(), "%ds", millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mBtnNext.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_common_btn"));
                        mBtnNext.setText(RViewHelper.getStringIdByName("gpa_mobile_update_confirm"));
                        mBtnNext.setEnabled(true);
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }

            if (id == mIvClose.getId() || id == mIvBack.getId()) {
                // Close maps to type 0 and back to type 1; both go to 55.
                int closeType = id == mIvClose.getId() ? 0 : 1;
                sendMessage(55, closeType);
            } else if (id == mBtnNext.getId()) {
                ReportHelper.reportEvent("MobileUpdateConfirmNoClickNext");
                sendMessage(70, 0);
            }
        }
    }

    private void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        // arg1 holds 68, this dialog's own number as passed to the base constructor, while what
        // holds the target.
        message.arg1 = 68;
        message.what = targetDialog;
        // The dialog is closed first, then the switch request is queued on the handler.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }
}
