/*
 * An activity that shows one URL in a WebView, with a back button, a refresh button and a title
 * bar that follows the page title. onCreate reads the URL and the JavaScript flag from the
 * "webViewUrl" and "webViewEnableJs" extras that WebViewHelper.openWebView sets. It then calls
 * initView, which installs the clients, applies the JavaScript setting and loads the page, and
 * then initClickListener. A file input on the page goes to showFileChooser, which opens a system
 * picker; onActivityResult hands the picked file to whichever pending callback fits the SDK level,
 * or answers both callbacks with null. The back key walks back through WebView history before
 * closing.
 */
package com.lanrelor.publisher.account.view.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrelor.publisher.account.core.listener.CommonListener;
import com.lanrelor.publisher.account.view.PublishBaseActivity;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.FileUtils;
import com.lanrelor.publisher.utils.PublishLog;

import java.io.File;

/**
 * WebView加载Url作为展示
 */
public class BaseWebView extends PublishBaseActivity {

    // WebView加载的Url及是否启用js
    private String wUrl;
    /**
     * Defaults to false when the launching intent has no "webViewEnableJs" extra.
     */
    private boolean wEnableJs;

    private Button btn_back;
    private Button btn_refresh;
    private TextView txt_title;
    private WebView wView;

    private final static int REQUEST_CODE_FILE_CHOOSER = 100;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; it is set to null after one
     * answer so it never receives a second value.
     */
    private ValueCallback mUploadCallBack;
    /**
     * Uri-array callback stored by onShowFileChooser; like mUploadCallBack, it is cleared after
     * one answer.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    /**
     * Fallback path that onActivityResult checks when the picker returns no Uri; a null or empty
     * value skips that fallback.
     */
    private String mCameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime, so every view name looked up in initView must
        // exist in that layout or findViewByName has nothing to return.
        setContentView(RViewHelper.getLayoutIdByName("gpa_web_view"));
        wUrl = getIntent().getStringExtra("webViewUrl");
        wEnableJs = getIntent().getBooleanExtra("webViewEnableJs", false);
        // initView must run first because it assigns btn_back and btn_refresh, which
        // initClickListener uses.
        initView();
        initClickListener();
    }

    private void initView() {
        // 完成对应页面资源加载
        btn_back = findViewByName("gpa_web_view_btn_back");
        txt_title = findViewByName("gpa_web_view_title");
        btn_refresh = findViewByName("gpa_web_view_btn_refresh");

        wView = findViewByName("gpa_web_view_wView");
        wView.setWebViewClient(new WebViewClient() {
            // 返回false 由WebView默认处理
            // 返回true 已自行处理
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A blank URL returns false, so the WebView handles it itself.
                if (CommonUtil.isBlank(url)) {
                    return false;
                }

                // 判断是否是http、https 者交给WebView，否则跳到其它应用看
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // When no app can take the scheme, startActivity throws; returning false
                        // then hands the URL back to the WebView.
                        PublishLog.printStackTrace(e);
                        return false;
                    }
                }
            }
        });


        wView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 处理到Titile显示上
                txt_title.setText(title);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API;
            // older WebView releases call them by signature. Each one only stores the single-Uri
            // callback and opens the same picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback,
                                        String acceptType) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String acceptType, String capture) {
                mUploadCallBack = valueCallback;
                showFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> valueCallbacks,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits the activity to answer valueCallbacks later, either in
                // onActivityResult or with null in clearUploadMessage.
                mUploadCallBackAboveL = valueCallbacks;
                showFileChooser();
                return true;
            }

        });

        // The JavaScript setting is applied before loadUrl so that the first load already uses it.
        WebViewHelper.refreshWebViewJsEnable(wEnableJs, wView);
        // A blank URL leaves the WebView empty, although the title bar and buttons still work.
        if (!CommonUtil.isBlank(wUrl)) {
            wView.loadUrl(wUrl);
        }

        // 打开本地存储
        wView.getSettings().setDomStorageEnabled(true);
    }

    /**
     * 调用文件选择器
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent destIntent = new Intent(Intent.ACTION_CHOOSER);
        destIntent.putExtra(Intent.EXTRA_TITLE, "上传图片");
        destIntent.putExtra(Intent.EXTRA_INTENT, intent); // 设置Intent其他文件挑选器
        // The result returns to onActivityResult under REQUEST_CODE_FILE_CHOOSER.
        startActivityForResult(destIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to super.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            Uri resultUrl = null;
            // A cancelled or empty pick leaves resultUrl null, which leads to the camera-file
            // fallback and then to clearUploadMessage.
            if (data != null && resultCode == RESULT_OK) {
                resultUrl = data.getData();
            }
            if (resultUrl == null && !TextUtils.isEmpty(mCameraFilePath)) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    resultUrl = Uri.fromFile(cameraFile);
                    // 通知图库更新
                    Intent scanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUrl);
                    // The broadcast asks the media scanner to index the camera file so other apps
                    // can see it.
                    sendBroadcast(scanIntent);
                }
            }
            if (resultUrl != null) {
                //适配文件
                String imgPath = FileUtils.getPath(this, resultUrl);
                if (!TextUtils.isEmpty(imgPath)) {
                    File f = new File(imgPath);
                    if (f.exists() && f.isFile()) {
                        Uri newUri = Uri.fromFile(f);
                        //回调
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mUploadCallBackAboveL != null && newUri != null) {
                                mUploadCallBackAboveL
                                        .onReceiveValue(new Uri[]{newUri});
                                mUploadCallBackAboveL = null;
                                // Returning here skips clearUploadMessage, so the callback that
                                // was just answered is not answered again with null.
                                return;
                            }
                        } else {
                            if (mUploadCallBack != null && newUri != null) {
                                mUploadCallBack.onReceiveValue(newUri);
                                mUploadCallBack = null;
                                return;
                            }
                        }
                    }
                }
            }
            // Reached on a cancel, a missing or unreadable path, or when no matching callback is
            // pending; the page's file input then receives null instead of waiting.
            clearUploadMessage();
        }
    }

    /**
     * 取消选择回调
     * 取消路径选择
     */
    private void clearUploadMessage() {
        // Both callbacks are answered with null and then cleared, so each pending callback gets
        // exactly one answer even when both are set.
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    /**
     * 为返回和刷新按钮设置点击监听
     */
    private void initClickListener() {
        // A single listener serves both buttons and tells them apart by view id.
        ActivityListener actListener = new ActivityListener();
        btn_back.setOnClickListener(actListener);
        btn_refresh.setOnClickListener(actListener);
    }

    private class ActivityListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // 防连点
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            if (btn_back.getId() == viewId) {
                // This is the static listener that WebViewHelper.openWebView stored; it is null
                // when the page was opened from a link click, because that path passes null.
                CommonListener listener = WebViewHelper.getWebViewListener();
                if (listener != null) {
                    listener.onFinish();
                }
                BaseWebView.this.finish();
            } else if (btn_refresh.getId() == viewId) {
                wView.reload();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // 判断返回按钮按的时候，判断当前WebView是否可以返回
        if (wView.canGoBack()) {
            wView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // Every close path, the back button and the back key included, goes through here, so each
        // one plays the fade animation.
        super.finish();
        overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"), RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
