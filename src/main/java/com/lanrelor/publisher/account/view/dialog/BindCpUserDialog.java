/*
 * Shows the choices for binding a player account: register by username, register by mobile, or log
 * in to an existing account directly. onCreate inflates the layout, initView decides which rows
 * are visible from the package config, and initClickListener wires every control to one shared
 * DialogListener. Each choice reports an event and goes through sendMessage, which dismisses the
 * dialog before posting a message whose what names the next step. Closing or pressing Back calls
 * cancelBindCpUser instead.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * 显示绑定玩家页，选择注册方式
 */
public class BindCpUserDialog extends GaiaBaseDialog {

    /**
     * 用户名注册
     */
    private LinearLayout mLlRegAccount;

    /**
     * 手机注册
     */
    private LinearLayout mLlRegMobile;

    /**
     * 直接登录账号
     */
    private TextView mTvLoginAccount;

    public BindCpUserDialog(Activity activity, Handler handler, int fromDialog) {
        // The value 31 handed to the base class is the same one sendMessage writes into arg1.
        super(activity, handler, fromDialog, 31);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_bind_cp_user_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mIvClose = findViewByName("gpa_bcu_iv_close");
        mLlRegAccount = findViewByName("gpa_bcu_ll_register_account");
        mLlRegMobile = findViewByName("gpa_bcu_ll_register_mobile");
        mTvLoginAccount = findViewByName("gpa_bcu_tv_login_account");

        // 判断是否可以通过用户名登录
        boolean isAllowUserLogin = AppInfoHelper.getAppPckConfig().getAuthTypeFlag(2) != 0;
        // A zero flag hides both the username registration row and the login tips, whatever the
        // registration entry status. A nonzero flag shows the tips and lets getRegEntryStatus
        // decide the registration row. The mobile row and the direct-login link keep their layout
        // visibility in both cases.
        if (!isAllowUserLogin) {
            mLlRegAccount.setVisibility(View.GONE);
            findViewByName("gpa_bcu_ll_login_tips").setVisibility(View.GONE);
        } else {
            boolean isOpenRegEntry = getRegEntryStatus();
            // 根据注册入口状态显示账号注册
            if (!isOpenRegEntry) {
                mLlRegAccount.setVisibility(View.GONE);
            } else {
                mLlRegAccount.setVisibility(View.VISIBLE);
            }
            findViewByName("gpa_bcu_ll_login_tips").setVisibility(View.VISIBLE);
        }
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mLlRegAccount.setOnClickListener(listener);
        mLlRegMobile.setOnClickListener(listener);
        mTvLoginAccount.setOnClickListener(listener);
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, so the dialog's default Back handling never
                // cancels it. Other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    // 取消绑定
                    cancelBindCpUser();
                    return true;
                }
                return false;
            }
        });
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // A click that ButtonUtils flags as a fast repeat on the same view id is dropped, so
            // one tap cannot post two navigation messages.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mIvClose.getId()) {
                // 关闭界面，取消绑定
                cancelBindCpUser();
            } else if (id == mLlRegAccount.getId()) {
                ReportHelper.reportEvent("BindCpUserPwdReg");
                // 用户名注册
                sendMessage(4);
            } else if (id == mLlRegMobile.getId()) {
                ReportHelper.reportEvent("BindCpUserMobile");
                // 手机号
                sendMessage(49);
            } else if (id == mTvLoginAccount.getId()) {
                ReportHelper.reportEvent("BindCpUserDirectBind");
                // 用户名直接登录
                sendMessage(3);
            }
        }
    }

    private void sendMessage(int toType) {
        // The dialog is dismissed before the message is queued. what carries the target chosen in
        // onClick, for example 49 for the mobile row.
        Message message = new Message();
        message.what = toType;
        message.arg1 = 31;
        closeDialog(0);
        mHandler.sendMessage(message);
    }
}
