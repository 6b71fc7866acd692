package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the operator one-key login SDK (not served): the auth page's look. Each setter keeps
 * its value under the setter's name (without "set"); a later call replaces an earlier one.
 */
public class AuthUIConfig {

    final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Only stores values: NavColor, StatusBarColor, ScreenOrientation, DialogBottom, NavHidden,
     * CheckboxHidden and SloganHidden are never applied to the stub's page, and the privacy URLs
     * are not made into links, while the real SDK uses them on its auth page.
     */
    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) { return put("AppPrivacyColor", new int[]{base, color}); }
        public Builder setCheckboxHidden(boolean v) { return put("CheckboxHidden", v); }
        public Builder setSwitchAccHidden(boolean v) { return put("SwitchAccHidden", v); }
        public Builder setNavHidden(boolean v) { return put("NavHidden", v); }
        public Builder setStatusBarColor(int v) { return put("StatusBarColor", v); }
        public Builder setStatusBarUIFlag(int v) { return put("StatusBarUIFlag", v); }
        public Builder setNavReturnHidden(boolean v) { return put("NavReturnHidden", v); }
        public Builder setNavReturnImgPath(String v) { return put("NavReturnImgPath", v); }
        public Builder setNavReturnImgWidth(int v) { return put("NavReturnImgWidth", v); }
        public Builder setNavReturnImgHeight(int v) { return put("NavReturnImgHeight", v); }
        public Builder setNavReturnScaleType(ImageView.ScaleType v) { return put("NavReturnScaleType", v); }
        public Builder setPackageName(String v) { return put("PackageName", v); }
        public Builder setNavColor(int v) { return put("NavColor", v); }
        public Builder setWebNavColor(int v) { return put("WebNavColor", v); }
        public Builder setLogoOffsetY(int v) { return put("LogoOffsetY", v); }
        public Builder setLogoWidth(int v) { return put("LogoWidth", v); }
        public Builder setLogoHeight(int v) { return put("LogoHeight", v); }
        public Builder setLogoImgPath(String v) { return put("LogoImgPath", v); }
        public Builder setSloganHidden(boolean v) { return put("SloganHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return put("NumFieldOffsetY", v); }
        public Builder setNumberLayoutGravity(int v) { return put("NumberLayoutGravity", v); }
        public Builder setNumberSizeDp(int v) { return put("NumberSizeDp", v); }
        public Builder setLogBtnOffsetY(int v) { return put("LogBtnOffsetY", v); }
        public Builder setLogBtnMarginLeftAndRight(int v) { return put("LogBtnMarginLeftAndRight", v); }
        public Builder setLogBtnWidth(int v) { return put("LogBtnWidth", v); }
        public Builder setLogBtnLayoutGravity(int v) { return put("LogBtnLayoutGravity", v); }
        public Builder setLogBtnHeight(int v) { return put("LogBtnHeight", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("LogBtnBackgroundPath", v); }
        public Builder setLogBtnToastHidden(boolean v) { return put("LogBtnToastHidden", v); }
        public Builder setPrivacyOperatorIndex(int v) { return put("PrivacyOperatorIndex", v); }
        public Builder setPrivacyState(boolean v) { return put("PrivacyState", v); }
        public Builder setPrivacyTextSize(int v) { return put("PrivacyTextSize", v); }
        public Builder setPrivacyOffsetY(int v) { return put("PrivacyOffsetY", v); }
        public Builder setUncheckedImgPath(String v) { return put("UncheckedImgPath", v); }
        public Builder setCheckedImgPath(String v) { return put("CheckedImgPath", v); }
        public Builder setPageBackgroundPath(String v) { return put("PageBackgroundPath", v); }
        public Builder setDialogWidth(int v) { return put("DialogWidth", v); }
        public Builder setDialogHeight(int v) { return put("DialogHeight", v); }
        public Builder setDialogBottom(boolean v) { return put("DialogBottom", v); }
        public Builder setAuthPageActIn(String in, String out) { return put("AuthPageActIn", new String[]{in, out}); }
        public Builder setAuthPageActOut(String in, String out) { return put("AuthPageActOut", new String[]{in, out}); }
        public Builder setVendorPrivacyPrefix(String v) { return put("VendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("VendorPrivacySuffix", v); }
        public Builder setPrivacyBefore(String v) { return put("PrivacyBefore", v); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("AppPrivacyTwo", new String[]{name, url}); }
        public Builder setProtocolGravity(int v) { return put("ProtocolGravity", v); }
        public Builder setScreenOrientation(int v) { return put("ScreenOrientation", v); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<>(values));
        }
    }
}
