package com.lanrelor.publisher.account.core.constant;

public class DialogType extends com.lanrelor.publisher.core.constant.DialogType {
    public static final int PRIVACY_CONFIRM = 11;  //隐私协议弹框
    public static final int QUICK_AUTH_SHADOW = 15; //一键登录授权阴影弹框

    public static final int VERIFIED_ALI = 75; //支付宝认证阴影弹框

    /**
     * 获取弹框样式名
     *
     * @param type 弹框类型
     * @return 样式名
     */
    public static String getDialogStyleName(int type) {
        // Deletion and mobile-change codes get the full-screen style; every other code, unknown
        // ones included, gets the custom style.
        return isDelAccountDialog(type) || isMobileUpdateDialog(type) ? "gpa_style_full_screen_dialog" : "gpa_style_custom_dialog";
    }

    /**
     * 是否为账号注销弹框
     *
     * @param type 弹框类型
     * @return true，是；false，不是
     */
    public static boolean isDelAccountDialog(int type) {
        // Both ends count: ten codes, 56 through 65.
        return type >= 56 && type <= 65;
    }

    /**
     * 是否为换绑手机弹框
     *
     * @param type 弹框类型
     * @return true，是；false，不是
     */
    public static boolean isMobileUpdateDialog(int type) {
        // Both ends count: 68 through 73, so VERIFIED_ALI (75) keeps the custom style.
        return type >= 68 && type <= 73;
    }
}
