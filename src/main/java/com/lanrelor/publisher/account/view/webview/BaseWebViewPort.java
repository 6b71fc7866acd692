package com.lanrelor.publisher.account.view.webview;

/**
 * 竖屏网页（方向在 AndroidManifest 中固定）
 */
public class BaseWebViewPort extends BaseWebView {
}
