/*
 * Builds the content of a full-screen DialogFragment: a title bar, and a WebView filling the rest.
 * File uploads from the page go through the owner fragment. Call initFragmentWebView before
 * onCreateView, since the view reads the title, URL and listeners set there. The owner must
 * forward its onActivityResult here so chosen files reach the page, and call destroy when its view
 * goes away.
 */
package com.lanrelor.publisher.account.view.webview;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 全屏弹窗里的网页：标题栏（返回按钮、标题）与 WebView
 */
public class FragmentWebView {

    /**
     * Tags the chooser request so onActivityResult can tell its result apart; other request codes
     * are ignored.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 100;

    private DialogFragment mOwner;
    private String mTitle;
    private String mUrl;
    private View.OnClickListener mBackListener;
    private View.OnKeyListener mBackKeyListener;
    private WebView mWebView;
    /**
     * Pending page callback for a file chooser. It is set when the page asks for files and cleared
     * once an answer is delivered.
     */
    private ValueCallback<Uri[]> mUploadCallback;

    public void initFragmentWebView(DialogFragment owner, String title, String url,
                                    View.OnClickListener backListener, View.OnKeyListener backKeyListener) {
        mOwner = owner;
        mTitle = title;
        mUrl = url;
        mBackListener = backListener;
        mBackKeyListener = backKeyListener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(mBackListener);
        TextView title = new TextView(context);
        title.setText(mTitle);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(back);
        // Zero width with weight 1 gives the title all the width left after the back button.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                mUploadCallback = callback;
                // The chooser is started from the owner fragment, so its result arrives at the
                // owner's onActivityResult, not here.
                mOwner.startActivityForResult(Intent.createChooser(params.createIntent(), "上传图片"), REQUEST_CODE_FILE_CHOOSER);
                // Returning true tells the WebView the callback will be answered later, through
                // onActivityResult.
                return true;
            }
        });
        mWebView.setOnKeyListener(mBackKeyListener);
        mWebView.loadUrl(mUrl);
        // Zero height with weight 1 makes the WebView fill the height below the title bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * 选图结果交给网页；选择取消时回传 null，网页才能再次选择
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mUploadCallback == null) {
            return;
        }
        mUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Clearing it makes a repeated result for the same request code a no-op, through the check
        // above.
        mUploadCallback = null;
    }

    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Nulling the field turns a second destroy call, and any later goBack call, into a
            // no-op.
            mWebView = null;
        }
    }

    public boolean goBack() {
        // Returns true only when the WebView stepped back in its own history. False means there
        // was no history or no view.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
