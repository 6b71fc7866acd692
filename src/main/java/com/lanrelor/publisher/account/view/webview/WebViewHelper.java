/*
 * Static helpers that open a URL in the landscape or portrait web activity, turn the links in HTML
 * text into taps that report an event and open that activity, and set JavaScript on a WebView.
 * openWebView stores the caller's listener in a static field, which BaseWebView reads when its
 * back button is pressed. Each successful call replaces that field; link taps from setTextWebView
 * store null there.
 */
package com.lanrelor.publisher.account.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.constant.ScreenOrientation;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.listener.CommonListener;
import com.lanrelor.publisher.account.view.dialog.GaiaBaseDialog;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

public class WebViewHelper {

    /**
     * A single slot shared by every open page; the latest successful openWebView call sets its
     * value.
     */
    private static CommonListener webViewListener;

    /**
     * 返回回调
     */
    public static CommonListener getWebViewListener() {
        return webViewListener;
    }


    /**
     * 传一个自定义网址
     */
    public static void openWebView(Activity activity, CommonListener commonListener, String customUrl,
                                   int screenOrientation, boolean enableJs) {
        try {
            // On a null activity or a blank URL, the method logs and returns, leaving
            // webViewListener unchanged.
            if (activity == null) {
                PublishLog.error("openWebView fail, activity is null!");
                return;
            }
            if (CommonUtil.isBlank(customUrl)) {
                PublishLog.error("openWebView fail, customUrl is null!");
                return;
            }
            webViewListener = commonListener;
            // 1 表示横屏
            boolean isLand = ScreenOrientation.LAND == screenOrientation;
            Intent intent = null;
            if (isLand) {
                intent = new Intent(activity, BaseWebViewLand.class);
            } else {
                intent = new Intent(activity, BaseWebViewPort.class);
            }
            // These extra keys must match the ones that BaseWebView.onCreate reads.
            intent.putExtra("webViewUrl", customUrl);
            intent.putExtra("webViewEnableJs", enableJs);
            activity.startActivity(intent);
            //过场动画
            activity.overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"), RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
        } catch (Exception e) {
            // Any exception is logged and swallowed; by that point webViewListener may already
            // hold the new listener.
            PublishLog.printStackTrace(e);
        }
    }

    /**
     * 将html文本内容中的href 标签链接
     * 改为点击后使用WebView显示
     *
     * @param textView
     * @param htmlContent
     */
    public static void setTextWebView(final Activity activity, TextView textView,
                                      String htmlContent, String urlColorName) {
        Spanned htmlString = Html.fromHtml(htmlContent);
        // The spans are rewritten only when fromHtml returns a SpannableStringBuilder; otherwise
        // the TextView is left untouched.
        if (htmlString instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) htmlString;
            // getSpans returns an array, so removing and adding spans inside the loop does not
            // disturb the iteration; each URLSpan is replaced by a ClickableSpan over the same
            // start..end range.
            Object[] objs = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
                    URLSpan.class);
            for (Object obj : objs) {
                int start = spannableStringBuilder.getSpanStart(obj);
                int end = spannableStringBuilder.getSpanEnd(obj);
                URLSpan span = (URLSpan) obj;
                final String url = span.getURL();
                // Removing the URLSpan drops its default behaviour, so only the ClickableSpan
                // below handles taps on that range.
                spannableStringBuilder.removeSpan(obj);

                // 设置超链接点击
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
                        boolean directOpen = false;
                        // 个人中心-用户协议
                        int currentDialog = GaiaBaseDialog.getCurrentDialog();
                        if (24 == currentDialog) {
                            if (pckConfig.getYhxyUrl().equals(url)) {
                                ReportHelper.reportEvent("PersonalCenterClickAgreement");
                            } else if (pckConfig.getYszcUrl().equals(url)) {
                                ReportHelper.reportEvent("PersonalCenterClickPrivacy");
                            } else if (pckConfig.getChildProtectUrl().equals(url)) {
                                ReportHelper.reportEvent("PersonalCenterClickChildProtect");
                            } else if (pckConfig.getShareSdkUrl().equals(url)) {
                                ReportHelper.reportEvent("PersonalCenterClickShareSDK");
                            } else if (pckConfig.getPersonalInfoUrl().equals(url)) {
                                ReportHelper.reportEvent("PersonalCenterClickUserDataCollect");
                            }
                        }
                        // 账户管理-用户协议
                        if (55 == currentDialog) {
                            if (pckConfig.getYhxyUrl().equals(url)) {
                                ReportHelper.reportEvent("AccountManageClickAgreement");
                            } else if (pckConfig.getYszcUrl().equals(url)) {
                                ReportHelper.reportEvent("AccountManageClickPrivacy");
                            } else if (pckConfig.getChildProtectUrl().equals(url)) {
                                ReportHelper.reportEvent("AccountManageClickChildProtect");
                            } else if (pckConfig.getShareSdkUrl().equals(url)) {
                                ReportHelper.reportEvent("AccountManageClickShareSDK");
                            } else if (pckConfig.getPersonalInfoUrl().equals(url)) {
                                ReportHelper.reportEvent("AccountManageClickUserDataCollect");
                            }
                        }
                        // 隐私政策提示框-用户协议
                        if (20 == currentDialog) {
                            if (pckConfig.getYhxyUrl().equals(url)) {
                                ReportHelper.reportEvent("PrivacyClickAgreement");
                            } else if (pckConfig.getYszcUrl().equals(url)) {
                                ReportHelper.reportEvent("PrivacyClickPrivacy");
                            } else if (pckConfig.getChildProtectUrl().equals(url)) {
                                ReportHelper.reportEvent("PrivacyClickChildProtect");
                            } else if (pckConfig.getShareSdkUrl().equals(url)) {
                                ReportHelper.reportEvent("PrivacyClickShareSDK");
                            } else if (pckConfig.getPersonalInfoUrl().equals(url)) {
                                ReportHelper.reportEvent("PrivacyClickUserDataCollect");
                            }
                        }
                        //删除中心--账号删除典型问题
                        if (64 == currentDialog) {
                            if (pckConfig.getAccountDeleteUrl().equals(url)) {
                                ReportHelper.reportEvent("DelAccountSecurityCheckClickCust");
                            }
                        }

                        // Links to this fixed host also set directOpen, which is later passed as
                        // enableJs, so only these links open with JavaScript on. For example, with
                        // currentDialog 70 such a link reports "MobileUpdateCheckOldClickAppeal"
                        // and opens with JavaScript enabled.
                        if (CommonUtil.isNotBlank(url) && url.contains("boke.udesk.cn")){
                            String reportId = "";
                            switch (currentDialog) {
                                case 18:
                                    reportId = "MobileLoginGetVcodeClickAppeal";
                                    break;
                                case 70:
                                    reportId = "MobileUpdateCheckOldClickAppeal";
                                    break;
                                case 74:
                                    reportId = "MobilePwdLoginClickAppeal";
                                    break;
                            }
                            directOpen = true;
                            // 故障申诉类型
                            ReportHelper.reportEvent(reportId);
                        }
                        // The null listener replaces webViewListener, and the orientation comes
                        // from the app config rather than from the caller.
                        openWebView(activity, null, url,
                                AppInfoHelper.getAppPckConfig().getScreenOrientation(), directOpen);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour is resolved by name each time the span is drawn, and the
                        // underline is turned off.
                        ds.setColor(activity.getResources()
                                .getColor(RViewHelper.getColorIdByName(urlColorName)));
                        ds.setUnderlineText(false);
                    }

                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
            // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the links
            // would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 刷新WebView参数
     */
    public static void refreshWebViewJsEnable(JSONObject wEnableJsObj, WebView wView) {
        // A null object, or one without the key, leaves JavaScript disabled, because optBoolean
        // returns false for a missing key.
        boolean wEnableJs = false;// 默认不启用js
        if (wEnableJsObj != null) {
            wEnableJs = wEnableJsObj.optBoolean("webViewEnableJs");
        }
        refreshWebViewJsEnable(wEnableJs, wView);
    }

    public static void refreshWebViewJsEnable(boolean wEnableJs, WebView wView) {
        // A null WebView is ignored.
        if (wView == null) {
            return;
        }
        wView.getSettings().setJavaScriptEnabled(wEnableJs);//设置启用或禁用JavaScript
    }
}
