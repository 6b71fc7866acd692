package com.lanrelor.publisher.account.view.webview;

/**
 * 横屏网页（方向在 AndroidManifest 中固定）
 */
public class BaseWebViewLand extends BaseWebView {
}
