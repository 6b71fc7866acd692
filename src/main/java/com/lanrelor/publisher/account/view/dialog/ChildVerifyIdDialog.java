/*
 * Asks the user to go through ID verification, using a landscape or portrait layout according to
 * the package config. Both the confirm button and the Back key call sendMessage(16, 0). That
 * helper closes the dialog with the given callback type and then posts what 16 with arg1 27 to the
 * shared handler.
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

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * 为了系统实名认证, 需要验证用户的身份证信息
 */
public class ChildVerifyIdDialog extends GaiaBaseDialog {

    /**
     * 确认按钮
     */
    protected Button mBtnConfirm;

    public ChildVerifyIdDialog(Activity activity, Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 27);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenOrientation = AppInfoHelper.getAppPckConfig().getScreenOrientation();
        // Either layout must contain gpa_cvi_btn_confirm, because initView looks it up after this
        // choice and initClickListener dereferences it.
        if (ScreenOrientation.LAND == screenOrientation) {
            // 横屏
            setContentView(RViewHelper.getLayoutIdByName("gpa_child_verify_id_land_dialog"));
        } else {
            // 竖屏
            setContentView(RViewHelper.getLayoutIdByName("gpa_child_verify_id_dialog"));
        }
        initView();
        initClickListener();
    }

    private void initView() {
        mBtnConfirm = findViewByName("gpa_cvi_btn_confirm");
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    // Back does exactly what the confirm button does, so the dialog cannot be left
                    // without moving on to verification.
                    sendMessage(16, 0);
                    return true;
                }
                return false;
            }
        });
    }

    protected void initClickListener() {
        DialogListener clickListener = new DialogListener();
        mBtnConfirm.setOnClickListener(clickListener);
    }

    /**
     * callBackType is passed on to closeDialog here, and dismissal happens before the message is
     * queued.
     */
    protected void sendMessage(int toType, int callBackType) {
        Message message = new Message();
        message.arg1 = 27;
        message.what = toType;
        closeDialog(callBackType);
        mHandler.sendMessage(message);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Fast repeated taps are dropped so the verification message is posted once.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnConfirm.getId()) {
                // 进行认证
                sendMessage(16, 0);
            } else {
                closeDialog(0);
                mActivity.finish();
            }
        }
    }
}
