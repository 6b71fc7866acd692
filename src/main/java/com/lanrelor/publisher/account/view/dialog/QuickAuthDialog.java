/*
 * Shows a top-anchored banner naming the account being signed in, then runs a timed automatic
 * login. show() schedules two tasks on one Timer. After one second, the first task either posts a
 * request to the handler to continue the login or, if that registration type is disabled, closes
 * itself and posts a different target. After three seconds, the second task closes the dialog and
 * finishes the host activity, but only if this dialog is still current. Tapping the
 * exchange-account area sets mStopLogin, so the first task does nothing. Messages always carry 16
 * in arg1, the same value passed to the base constructor.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Timer;
import java.util.TimerTask;

public class QuickAuthDialog  extends GaiaBaseDialog{

    /**
     * Delay in milliseconds, 3000, before the second timer task closes the dialog; the login task
     * runs earlier, at 1000.
     */
    private static final int SHOW_TIME = 3 * 1000;
    private LinearLayout mExAccountAction;
    /**
     * Picks the icon in initView and is checked by LoginHelper.checkLoginType before the login is
     * posted.
     */
    private int mRegType = 0;
    /**
     * Set by the exchange-account click on the UI thread and read by the one-second timer task;
     * once true, that task returns without posting anything.
     */
    private boolean mStopLogin = false;
    private String mAccount;
    private TextView mAccountTv;

    /**
     * Passes 16 as the last base-constructor argument; the closing task and sendMessage use the
     * same value.
     */
    public QuickAuthDialog(@NonNull Activity context, Handler handler, int fromDialog, int regType, String account) {
        super(context, handler, fromDialog, 16);
        this.mRegType = regType;
        this.mAccount = account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_login_auth_dialog"));

        initView();

        dealDialogStyle();
    }

    private void initView() {

        mAccountTv = (TextView)findViewByName("gpa_la_tv_content");
        if (!CommonUtil.isEmpty(mAccount)){
            // The logging-in text is formatted only when an account was given; otherwise the
            // layout's own text stays.
            String showName = String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_login_quick_msg_logging_in")), mAccount);
            mAccountTv.setText(showName);
        }

        ImageView regTypeImageView = (ImageView)findViewByName("gpa_la_iv_reg_type_icon");
        // Any regType not listed, including the default 0, falls back to the generic account icon.
        if (mRegType == 1) {
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_mobile"));
        } else if (mRegType == 3) {
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_login_wx"));
        } else if (mRegType == 4) {
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_login_qq"));
        }else if (mRegType == 8) {
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_login_tap"));
        }else if(mRegType == 11){
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_login_dy"));
        } else {
            regTypeImageView.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_login_account"));
        }

        mExAccountAction = (LinearLayout)findViewByName("gpa_la_ll_exchange");

        QuickAuthDialog.OnClickListener clickListener = new QuickAuthDialog.OnClickListener();
        mExAccountAction.setOnClickListener(clickListener);
    }

    private void dealDialogStyle(){
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // With TOP gravity the y value is an offset from the top edge, so the banner sits 80 units
        // below it and spans the full width.
        params.y = 80;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void show() {
        super.show();

        // 延迟一段时间后执行快速登录
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mStopLogin) {
                    return;
                }

                // Runs on the Timer's background thread one second after show(). A disabled type
                // shows a toast and sends target 9 with close type 0, closing this dialog first.
                // An allowed type sends target 33 with -1, leaving the dialog open for the closing
                // task.
                if(!LoginHelper.checkLoginType(mRegType)) {
                    showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_type_disable"));
                    sendMessage(9, 0);
                }else{
                    sendMessage(33, -1);
                }
            }
        }, 1000);

        // 延迟多久后关掉登录界面
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The last task: the timer's thread ends once this run returns.
                timer.cancel();
                // Another dialog may have replaced this one within the three seconds, for example
                // after the exchange click; in that case nothing is closed and the activity stays.
                if (16 != GaiaBaseDialog.getCurrentDialog()) {
                    PublishLog.debug(String.format("current dialog(%d) is not QUICK_AUTH, needn't to close.", GaiaBaseDialog.getCurrentDialog()));
                    return;
                }
                QuickAuthDialog.this.closeDialog(0);
                QuickAuthDialog.this.mActivity.finish();
                PublishLog.debug("current dialog is QUICK_AUTH, has been close.");
            }
        }, SHOW_TIME);
    }


    public void updateText(){
        // Special sub-channels keep the logging-in text and the exchange action unchanged.
        if(SpecialAppHelper.ifSpecialSubChannel(mActivity))
            return;
        boolean shouldHideAccountAction = false;
        if(AppInfoHelper.getAppPckConfig() != null){
            shouldHideAccountAction = AppInfoHelper.getAppPckConfig().getHideChangeAccount() == 1;
        }
        PublishLog.info("shouldHideAccountAction:"+shouldHideAccountAction);
        // The text switches to the finished message, and the exchange action is hidden, only when
        // an account is known and the package config sets the hide flag to 1; a missing config
        // leaves the flag false.
        if(!CommonUtil.isEmpty(mAccount) && shouldHideAccountAction){
            String showName = String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_login_quick_msg_login_end")), mAccount);
            mAccountTv.setText(showName);
            mExAccountAction.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes the back-key release so it cannot dismiss the dialog during the
                // automatic login; other keys and the press itself go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Puts the target in what and 16 in arg1. A closeType of -1 skips closeDialog; any other value
     * closes this dialog before the message is posted.
     */
    private void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        message.arg1 = 16;
        message.what = targetDialog;

        if (-1 != closeType) {
            closeDialog(closeType);
        }

        mHandler.sendMessage(message);
    }

    private class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();

            if (vId == mExAccountAction.getId()) {
                ReportHelper.reportEvent("GameLoginClickOther");
                // The flag is set before exchangeAccount(), so a one-second task that has not run
                // yet will not also post a login.
                mStopLogin = true;
                exchangeAccount();
            }
        }
    }
}
