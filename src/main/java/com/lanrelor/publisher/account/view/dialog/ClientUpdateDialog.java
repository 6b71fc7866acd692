/*
 * Shows an update prompt whose button text is an HTML link to the package URL from AppPckConfig.
 * The link is made tappable, stripped of its underline and coloured white. The Back key is
 * swallowed, so following the link is the only action this dialog wires up.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.Button;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.urlunderline.TextLinkUtil;

/**
 * 客户端更新
 */
public class ClientUpdateDialog extends GaiaBaseDialog {

    public ClientUpdateDialog(Activity activity, Handler handler, int fromDialog) {
        super(activity, handler, fromDialog, 21);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_client_update_dialog"));
        initView();
    }

    private void initView() {
        Button tv_html = findViewByName("gpa_cu_btn_confirm");

        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        // String.format inserts the URL as-is; a null URL becomes the text "null" in the href.
        String content = "<a href=\"%s\">点击更新</a>";
        content = String.format(content, pckConfig.getPckUrl());
        tv_html.setText(Html.fromHtml(content));//设置html文本
        // LinkMovementMethod is what lets a tap on the link span open it; without it the HTML
        // renders only as styled text.
        tv_html.setMovementMethod(LinkMovementMethod.getInstance());  //使链接可点击

        //去掉下划线，白色
        TextLinkUtil.stripUnderlines(tv_html);
        TextLinkUtil.setColor(tv_html, Color.WHITE);
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key-up is consumed and nothing happens, so Back neither closes the dialog
                // nor leaves the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {// 按下返回键
                    // 什么都不做
                    return true;
                }
                return false;
            }
        });
    }
}
