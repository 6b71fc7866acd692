/*
 * Shows an anti-addiction logout notice with one confirm button. Pressing confirm or releasing
 * Back closes the dialog with closeType 0 and then finishes the host Activity. No message reaches
 * the Handler, so no other dialog follows this one.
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
 * 防沉迷下线窗口
 */
public class AddictLogoutDialog extends GaiaBaseDialog {

    protected Button mBtnConfirm;


    public AddictLogoutDialog(Activity activity, Handler handler, int fromDialog) {
        // Passes 52 as the base constructor's fourth argument.
        super(activity, handler, fromDialog, 52);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_addict_logout_dialog"));
        initView();
        initClickListener();
    }

    private void initView(){
        mBtnConfirm = (Button) findViewByName("gpa_cr_btn_confirm");
    }

    @Override
    protected void initKeyBackListener() {
        // Only the release of Back is handled and consumed, so it ends the dialog the same way as
        // confirm; other keys return false and pass on.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //关闭窗口
                    closeDialog(0);
                    //退出Activity
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The confirm button is the only view given a click listener.
     */
    protected void initClickListener(){
        DialogListener dialogListener = new DialogListener();
        mBtnConfirm.setOnClickListener(dialogListener);
    }

    private class DialogListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            // The dialog is closed before the Activity is finished, the same order as the Back
            // path.
            if (viewId == mBtnConfirm.getId()){
                //关闭窗口
                closeDialog(0);
                //退出Activity
                mActivity.finish();
            }
        }
    }
}
