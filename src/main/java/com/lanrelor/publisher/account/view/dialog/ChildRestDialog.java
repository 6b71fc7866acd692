/*
 * Shows a rest reminder whose only button and the Back key lead to the same call,
 * addictLimitLogin, inherited from the base dialog. onCreate inflates the layout, finds the
 * confirm button and attaches one listener to it.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * 疲劳提醒弹窗，确认按钮和返回键效果一样
 */
public class ChildRestDialog extends GaiaBaseDialog {

    /**
     * 确认按钮
     */
    protected Button mBtnConfirm;

    public ChildRestDialog(Activity activity, Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 28);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_child_rest_dialog"));
        initView();
        initClickListener();
    }

    private void initView() {
        mBtnConfirm = findViewByName("gpa_cr_btn_confirm");
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the key-up of Back means Back alone cannot dismiss the dialog. It goes
                // through addictLimitLogin exactly like the confirm button.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    addictLimitLogin();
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

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Fast repeated taps on the same button are dropped, so one double tap does not
            // trigger addictLimitLogin twice.
            if (ButtonUtils.isFastDoubleClick(id)) {
                return;
            }
            if (id == mBtnConfirm.getId()) {
                addictLimitLogin();
            }
        }
    }
}
