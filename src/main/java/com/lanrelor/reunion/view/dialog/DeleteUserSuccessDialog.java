/*
 * Shows a non-cancelable notice that the account was deleted, filling the tips text with the user
 * id cached by DeleteUserHelper, and closes only from its confirm button. Style, layout, views and
 * strings are all looked up by name at runtime through RViewHelper.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.reunion.core.helper.DeleteUserHelper;
import com.lanrelor.reunion.core.listener.ReunionListener;

/**
 * 注销成功提示：账号已注销并退出登录，显示被注销的用户 id；游戏已在注销成功时收到 listener 回调，此处不再回调
 */
public class DeleteUserSuccessDialog extends Dialog {

    public DeleteUserSuccessDialog(Activity activity, ReunionListener listener) {
        // The dialog is themed with the named custom dialog style.
        super(activity, RViewHelper.getStyleIdByName("gpa_style_custom_dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_delete_user_success_dialog"));
        // Back presses and outside taps cannot close it, so the confirm button is the only way
        // out.
        setCancelable(false);
        TextView tips = findViewById(RViewHelper.getViewIdByName("gpa_dus_tv_tips"));
        // The tips string is a format resource; the cached id fills its argument.
        tips.setText(getContext().getString(RViewHelper.getStringIdByName("gpa_delete_user_success_tips"),
                DeleteUserHelper.getCachedUserId()));
        findViewById(RViewHelper.getViewIdByName("gpa_dus_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
