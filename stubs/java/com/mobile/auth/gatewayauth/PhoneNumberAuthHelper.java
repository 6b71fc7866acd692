/*
 * Unlike the real SDK, which asks the operator's gateway over mobile data and hands back an opaque
 * token, this stub takes everything from the local SIM and ignores every timeout and the service
 * type of checkEnvAvailable.
 */
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator one-key phone login SDK (not served). There is no operator network
 * here: the operator is the one of the device's ready SIM card (TelephonyManager's SIM operator
 * code) and the number it knows is the SIM's line-1 number (read with READ_PHONE_STATE). Without
 * such a SIM the environment check, the warm-up and the token request fail. getLoginToken shows a
 * plain auth page, a Dialog over the given Activity laid out from the AuthUIConfig and the
 * registered views (drawables found by name; page transitions are not played): the masked number
 * (tag "number"), the login button (tag "login"), the privacy box (tag "privacy", its text in the
 * base colour of setAppPrivacyColor) and the close icon (tag "close"). It reports the SDK's codes: 600001 page shown, 600000 token, 700000 closed, 700002
 * login tapped, 700003 box tapped; 600024 environment available, 600007 no usable SIM. The token
 * carries the carrier, the number and a signature over the app's auth secret. Every result
 * arrives on the main looper as the SDK's JSON.
 */
public class PhoneNumberAuthHelper {

    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");

    private static PhoneNumberAuthHelper instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private String authSdkInfo;
    private Dialog page;

    private PhoneNumberAuthHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /** One instance per application; each call replaces the token listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * The secret is only mixed into the token's hash and is never validated, so a missing or wrong
     * secret still yields a token here, while the real SDK refuses to work without a valid one.
     */
    public void setAuthSDKInfo(String secret) {
        authSdkInfo = secret;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String carrier = getCurrentCarrierName();
        final boolean ready = phoneNumber() != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.onTokenSuccess(carrier);
                } else {
                    listener.onTokenFailed(carrier, "未检测到可用的 SIM 卡");
                }
            }
        });
    }

    public void checkEnvAvailable(int serviceType) {
        if (phoneNumber() != null) {
            report(true, "600024", "终端支持认证", null);
        } else {
            report(false, "600007", "未检测到可用的 SIM 卡", null);
        }
    }

    /**
     * A plain Dialog is shown over the given Context, whereas the real SDK opens its own auth
     * Activity, so code that waits for that Activity or inspects it finds nothing here.
     */
    public void getLoginToken(final Context context, int timeout) {
        final String number = phoneNumber();
        if (number == null) {
            report(false, "600007", "未检测到可用的 SIM 卡", null);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showPage(context, number);
                report(true, "600001", "唤起授权页成功", null);
            }
        });
    }

    /** Closes the auth page without a result. */
    public void quitLoginPage() {
        if (page != null) {
            Dialog shown = page;
            page = null;
            shown.dismiss();
        }
    }

    public String getCurrentCarrierName() {
        String operator = telephony().getSimOperator();
        if (CMCC.contains(operator)) {
            return "CMCC";
        } else if (CUCC.contains(operator)) {
            return "CUCC";
        } else if (CTCC.contains(operator)) {
            return "CTCC";
        }
        return "";
    }

    /** No XML-defined views are kept by this stand-in. */
    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    /** The close icon and the back key always close the page and report 700000 here. */
    public void closeAuthPageReturnBack(boolean returnBack) {
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's number when the SIM is ready with a known carrier, else null. */
    private String phoneNumber() {
        TelephonyManager tm = telephony();
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY || getCurrentCarrierName().isEmpty()
                || appContext.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        String number = tm.getLine1Number();
        if (number == null) {
            return null;
        }
        number = number.replaceAll("\\D", "");
        if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        return number.matches("1\\d{10}") ? number : null;
    }

    private void report(final boolean success, String code, String msg, String token) {
        final JSONObject ret = new JSONObject();
        try {
            ret.put("code", code).put("msg", msg).put("vendorName", getCurrentCarrierName());
            if (token != null) {
                ret.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenListener == null) {
                    return;
                }
                if (success) {
                    tokenListener.onTokenSuccess(ret.toString());
                } else {
                    tokenListener.onTokenFailed(ret.toString());
                }
            }
        });
    }

    private void uiClick(String code, Context context, boolean checked) {
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, "{\"isChecked\":" + checked + "}");
        }
    }

    private void showPage(final Context context, final String number) {
        quitLoginPage();
        Map<String, Object> ui = authUIConfig == null ? new HashMap<String, Object>() : authUIConfig.values;
        RelativeLayout root = new RelativeLayout(context);
        root.setBackground(drawable(context, ui.get("PageBackgroundPath")));

        ImageView close = new ImageView(context);
        close.setTag("close");
        close.setImageDrawable(drawable(context, ui.get("NavReturnImgPath")));
        place(root, close, intOf(ui, "NavReturnImgWidth", 20), intOf(ui, "NavReturnImgHeight", 20), 8, false);

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(drawable(context, ui.get("LogoImgPath")));
        place(root, logo, intOf(ui, "LogoWidth", 90), intOf(ui, "LogoHeight", 90), intOf(ui, "LogoOffsetY", 0), true);

        TextView numberView = new TextView(context);
        numberView.setTag("number");
        numberView.setText(number.substring(0, 3) + "****" + number.substring(7));
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, intOf(ui, "NumberSizeDp", 24));
        place(root, numberView, -2, -2, intOf(ui, "NumFieldOffsetY", 40), true);

        Button login = new Button(context);
        login.setTag("login");
        login.setText("本机号码一键登录");
        Drawable loginBg = drawable(context, ui.get("LogBtnBackgroundPath"));
        if (loginBg != null) {
            login.setBackground(loginBg);
        }
        place(root, login, intOf(ui, "LogBtnWidth", 270), intOf(ui, "LogBtnHeight", 40), intOf(ui, "LogBtnOffsetY", 90), true);

        final CheckBox privacy = new CheckBox(context);
        privacy.setTag("privacy");
        privacy.setChecked(Boolean.TRUE.equals(ui.get("PrivacyState")));
        privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, intOf(ui, "PrivacyTextSize", 11));
        privacy.setText(privacyText(ui));
        if (ui.get("AppPrivacyColor") instanceof int[]) {
            privacy.setTextColor(((int[]) ui.get("AppPrivacyColor"))[0]);
        }
        Drawable checked = drawable(context, ui.get("CheckedImgPath"));
        Drawable unchecked = drawable(context, ui.get("UncheckedImgPath"));
        if (checked != null && unchecked != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, checked);
            box.addState(new int[0], unchecked);
            privacy.setButtonDrawable(box);
        }
        place(root, privacy, -2, -2, intOf(ui, "PrivacyOffsetY", 140), true);

        for (final AuthRegisterViewConfig config : registerViews.values()) {
            if (config.view.getParent() != null) {
                ((ViewGroup) config.view.getParent()).removeView(config.view);
            }
            root.addView(config.view);
            if (config.customInterface != null) {
                config.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        config.customInterface.onClick(context);
                    }
                });
            }
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                if (page == dialog) {
                    page = null;
                    report(false, "700000", "用户取消登录", null);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiClick("700003", context, privacy.isChecked());
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean agreed = privacy.isChecked();
                uiClick("700002", context, agreed);
                if (agreed) {
                    report(true, "600000", "获取token成功", token(number));
                } else if (!Boolean.TRUE.equals(authUIConfig == null ? null : authUIConfig.values.get("LogBtnToastHidden"))) {
                    Toast.makeText(context, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
        page = dialog;
        dialog.show();
        dialog.getWindow().setLayout(dp(context, intOf(ui, "DialogWidth", 320)), dp(context, intOf(ui, "DialogHeight", 280)));
    }

    private String privacyText(Map<String, Object> ui) {
        StringBuilder text = new StringBuilder(stringOf(ui.get("PrivacyBefore")));
        for (String key : new String[]{"AppPrivacyOne", "AppPrivacyTwo"}) {
            if (ui.get(key) instanceof String[]) {
                text.append(((String[]) ui.get(key))[0]);
            }
        }
        String carrier = getCurrentCarrierName();
        String term = "CMCC".equals(carrier) ? "中国移动认证服务条款" : "CUCC".equals(carrier) ? "联通统一认证服务条款" : "天翼账号认证服务条款";
        return text.append(stringOf(ui.get("VendorPrivacyPrefix"))).append(term)
                .append(stringOf(ui.get("VendorPrivacySuffix"))).toString();
    }

    private String token(String number) {
        return getCurrentCarrierName() + "." + number + "." + Integer.toHexString((stringOf(authSdkInfo) + number).hashCode());
    }

    /** Adds a view at a top offset in dp, centred horizontally or at the top left; -2 is wrap_content. */
    private static void place(RelativeLayout root, View view, int widthDp, int heightDp, int topDp, boolean centred) {
        Context context = root.getContext();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                widthDp < 0 ? widthDp : dp(context, widthDp), heightDp < 0 ? heightDp : dp(context, heightDp));
        params.topMargin = dp(context, topDp);
        if (centred) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            params.leftMargin = dp(context, 8);
        }
        root.addView(view, params);
    }

    private static Drawable drawable(Context context, Object name) {
        if (!(name instanceof String)) {
            return null;
        }
        int id = context.getResources().getIdentifier((String) name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }

    private static int intOf(Map<String, Object> ui, String key, int orElse) {
        Object value = ui.get(key);
        return value instanceof Integer ? (Integer) value : orElse;
    }

    private static String stringOf(Object value) {
        return value == null ? "" : value.toString();
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
