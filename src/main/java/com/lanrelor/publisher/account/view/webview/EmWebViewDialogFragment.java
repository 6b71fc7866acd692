/*
 * A full-screen dialog fragment that hosts a FragmentWebView and delegates its view creation and
 * activity results to it. initWithUrl must be called before the fragment is created, because
 * onCreate passes title and url to initFragmentWebView. Both the back button and a released back
 * key go to quitWebView, which dismisses the dialog and notifies the listener that WebViewManage
 * stored. onDismiss destroys the web content and lets WebViewManage restore its state.
 */
package com.lanrelor.publisher.account.view.webview;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrelor.publisher.account.core.listener.CommonListener;

public class EmWebViewDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private String title;
    private String url;
    /**
     * Built together with the fragment; its onCreateView supplies this dialog's whole view tree.
     */
    FragmentWebView fragmentWebView = new FragmentWebView();

    public void initWithUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitWebView();
            }
        };

        View.OnKeyListener backKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    // Only ACTION_UP closes the dialog, so one press acts once; a key-down returns
                    // false and is left for other handlers.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        quitWebView();
                        return true;
                    }
                }
                return false;
            }
        };
        fragmentWebView.initFragmentWebView(this, title, url, backListener, backKeyListener);
    }

    private void quitWebView() {
        dismiss();
        // The listener is read from WebViewManage, which is a different static slot from the one
        // WebViewHelper uses.
        CommonListener backListener = WebViewManage.getWebViewListener();
        if (backListener != null) {
            backListener.onFinish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return fragmentWebView.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragmentWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        fragmentWebView.destroy();
        // This decrements the shown counter, so WebViewManage.showWebView can open a dialog again.
        WebViewManage.onWebViewClosed();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, the result of fragmentWebView.goBack is returned as the handled
            // flag; other keys return false so the dialog treats them as usual.
            return fragmentWebView.goBack();
        } else {
            return false;
        }
    }
}
