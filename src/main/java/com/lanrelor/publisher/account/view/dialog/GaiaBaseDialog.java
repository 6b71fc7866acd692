/*
 * Runs the account screens as dialogs on top of a host activity. It chooses each dialog's style
 * from the target page id, and it tracks the page being shown in static fields that every instance
 * shares, reporting each change to OrionEventHelper. Moving between pages goes through
 * switchDialog: it closes this dialog and then posts a message to the host's handler, carrying the
 * target page in what and the source page in arg1. Exit flows close the dialog, finish the
 * activity and notify the listener held by AccountManager. Shared helpers cover name-based
 * resource lookup, a loading overlay, hiding the keyboard on outside taps and limiting input
 * length.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.helper.EditTextHelper;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.BindCpUserListener;
import com.lanrelor.publisher.account.core.listener.QuickLoginListener;
import com.lanrelor.publisher.account.view.PublishBaseActivity;
import com.lanrelor.publisher.account.view.widget.verifyCodeView.VerifyCodeView;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.AppSpecialConfig;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishResetPwdListener;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.NetUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.ToastUtil;

public class GaiaBaseDialog extends Dialog {
    protected Activity mActivity;
    /**
     * Receives the messages that switchDialog sends; the owner builds the next dialog from
     * message.what and arg1.
     */
    protected Handler mHandler;
    protected int mFromDialog;
    /**
     * 用于标记当前页面
     */
    protected static int currentDialog = 0;
    /**
     * Static, so each new dialog overwrites it; resetCurrentDialog reports it as the page just
     * left.
     */
    protected static int preDialog = 0;
    /**
     * Set at the end of the constructor and cleared by every refreshCurrentDialog call, so it is
     * null after any close until the next dialog is built.
     */
    protected static GaiaBaseDialog instance;

    // 通用标题
    @Deprecated
    protected TextView mTvTitle;
    // 返回按钮
    protected ImageView mIvBack;
    // 关闭当前页面
    protected ImageView mIvClose;

    /*********** 公共背景加载loading ***********/
    private TextView mTvLoadingMsg;
    protected RelativeLayout mRLLoading;

    @SuppressLint("WrongConstant")
    public GaiaBaseDialog(@NonNull Activity activity, Handler handler, int fromDialog, int targetDialog) {
        // The theme is chosen per target page, with the style name from DialogType resolved to an
        // id by name at runtime.
        super(activity, RViewHelper.getStyleIdByName(DialogType.getDialogStyleName(targetDialog)));

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // 注销账号和换绑手机页面固定竖屏,其他页面沿用游戏的屏幕方向
        int screenOrientation = DialogType.isDelAccountDialog(targetDialog) || DialogType.isMobileUpdateDialog(targetDialog) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                PublishBaseActivity.getScreenOrientation();
        // The orientation request goes to the host activity, so it changes the whole activity, not
        // only this window.
        activity.setRequestedOrientation(screenOrientation);
        // 初始化赋值
        mActivity = activity;
        mHandler = handler;
        mFromDialog = fromDialog;
        // Both statics are written before the report below, so currentDialog already names the
        // target page while the report runs.
        currentDialog = targetDialog;
        preDialog = fromDialog;
        // 刷新现在显示的view页面
        refreshCurrentDialog(targetDialog, fromDialog, 0);
        // Must come after refreshCurrentDialog, which always sets instance to null.
        instance = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside would dismiss without going through closeDialog, so the page tracking
        // would not be reset.
        setCanceledOnTouchOutside(false);
        initKeyBackListener();
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Loading views are looked up after content is set, whichever overload sets it. A layout
        // without them leaves them null, and the show and hide loading methods then do nothing.
        super.setContentView(view);
        initBaseView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initBaseView();
    }

    private void initBaseView() {
        mRLLoading = findViewByName("gpa_loading_rl_layout");
        mTvLoadingMsg = findViewByName("gpa_loading_tv_message");
    }

    protected void initKeyBackListener() {
        // 重写返回事件
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only key up is handled, so one press closes and finishes once; the down event
                // and other keys return false and fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    //判断为触发返回操作
                    closeDialog(0);
                    // Back ends the whole activity instead of returning to an earlier page.
                    mActivity.finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            // v is null when nothing has focus; the instanceof checks then fail, so clearFocus is
            // never reached with null.
            if (isShouldHideKeyboard(v, event)) {
                // 清除焦点,隐藏键盘即可
                v.clearFocus();
                hideKeyboard(v);
            }
        }
        // The event is always passed on, so the tapped view still gets the touch after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event);
    }

    // 判断点击位置是否在输入框之外,在之外则需要收起键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText || v instanceof VerifyCodeView) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Edges count as outside because the comparisons are strict; for a view at left 100
            // with width 200, x = 100 and x = 300 both hide the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 点击EditText的事件，忽略它。
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 快速通过名称找到view
     */
    protected <T extends View> T findViewByName(String viewName) {
        // Returns null when no view in this dialog has the resolved id; T is an unchecked cast, so
        // a wrong type fails at the caller's assignment.
        return findViewById(RViewHelper.getViewIdByName(viewName));
    }

    /**
     * 快速通过资源名称找到尺寸
     */
    protected int findDimensionByName(String name) {
        Resources resources = this.getContext().getResources();
        // getDimension gives pixels as a float and the cast drops the fraction, so 10.7 px becomes
        // 10.
        return (int) resources.getDimension(RViewHelper.getDimenIdByName(name));
    }

    protected int findColorByColorId(int colorId) {
        // Resolves the color against the activity context rather than the dialog's own context.
        return ContextCompat.getColor(mActivity, colorId);
    }

    protected int findColorByColorName(String colorName) {
        int colorId = RViewHelper.getColorIdByName(colorName);
        return findColorByColorId(colorId);
    }

    protected Drawable findDrawableByName(String drawableName) {
        Resources resources = this.getContext().getResources();
        int resourceId = RViewHelper.getDrawableIdByName(drawableName);
        return resources.getDrawable(resourceId);
    }

    @Override
    public void show() {
        //Dialog是在Activity中展示的,所以判断Activity是否已经被销毁了
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            PublishLog.error("showDialog fail, mActivity is finished or destoryed!");
            resetCurrentDialog(0);
        } else {
            super.show();
        }
    }

    /**
     * 显示隐藏密码状态
     */
    protected void changePwdVisible(ImageView view, EditText etPwd) {
        Object tag = view.getTag();
        // The tag holds the current revealed state; a missing tag counts as hidden, so the first
        // tap reveals the text.
        boolean isShowPwd = tag != null && (boolean) view.getTag();
        if (isShowPwd) {
            view.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_eye_close"));
            // Each variation is combined with TYPE_CLASS_TEXT because a variation alone does not
            // select a text input class.
            etPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            view.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_eye_open"));
            etPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        view.setTag(!isShowPwd);
        // 将光标移动到最后
        etPwd.setSelection(etPwd.getText().length());
    }

    protected void hideKeyboard(View view) {
        CommonUtil.hideKeyboardManual(mActivity, view);
    }

    protected void showShortToast(int msgId) {
        showShortToast(mActivity.getResources().getString(msgId));
    }

    protected void showShortToast(String msg) {
        ToastUtil.showShortToast(mActivity, msg);
    }

    // 显示loading
    protected void showLoadingView() {
        if (mRLLoading == null) {
            return;
        }
        this.mRLLoading.setVisibility(View.VISIBLE);
    }

    // 显示dialog页面上loading
    protected void showLoadingView(int msgId) {
        // Both views are needed because the message text is set; without either one, nothing
        // changes.
        if (mRLLoading == null || mTvLoadingMsg == null) {
            return;
        }
        // The text is updated on every call, so the message can change while the overlay stays up.
        if (mRLLoading.getVisibility() != View.VISIBLE) {
            this.mRLLoading.setVisibility(View.VISIBLE);
        }
        mTvLoadingMsg.setText(msgId);
    }

    protected void hideLoadingView() {
        if (mRLLoading == null) {
            return;
        }
        // 防止太快,还没显示出就关闭了，延迟300毫秒
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mRLLoading.setVisibility(View.GONE);
            }
        }, 300);
    }

    /**
     * 检查网络，显示提示
     */
    protected boolean checkNetworkConnect() {
        // On false a toast has already been shown, so the caller only needs to stop.
        boolean isNetworkConnected = NetUtil.isNetworkConnected(mActivity);
        if (!isNetworkConnected) {
            showShortToast(RViewHelper.getStringIdByName("gpa_result_tips_network_error"));
        }
        return isNetworkConnected;
    }

    public void closeDialog(int closeType) {
        // 关闭键盘
        View currentFocus = getCurrentFocus();
        // EditText extends TextView, so focus in an input field is enough to hide the keyboard;
        // null is passed as the view.
        if (currentFocus instanceof TextView) {
            CommonUtil.hideKeyboardManual(mActivity, null);
        }
        // 关闭dialog
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            PublishLog.error("closeDialog fail, mActivity is finished or destoryed!");
            resetCurrentDialog(0);
        } else {
            dismiss();
            // After dismiss, the tracking becomes page 0 and the report carries preDialog as the
            // page just left, along with the caller's closeType.
            resetCurrentDialog(closeType);
        }
    }

    protected void cancelBindCpUser() {
        // closeDialog has to run before finish: once the activity is finishing, closeDialog skips
        // dismiss and reports closeType 0.
        closeDialog(0);
        //关闭当前activity页面
        mActivity.finish();
        // 由管理器持有的回调发起通知
        BindCpUserListener mBindCpUserListener = AccountManager.getInstance().getBindCpUserListener();
        if (mBindCpUserListener != null) {
            mBindCpUserListener.onCancel();
        }
    }

    protected void bindCpUserSuccess() {
        closeDialog(0);
        mActivity.finish();
        // 由管理器持有的回调发起通知
        BindCpUserListener mBindCpUserListener = AccountManager.getInstance().getBindCpUserListener();
        if (mBindCpUserListener != null) {
            // The listener gets the user that UserAuthHelper currently holds, which is read after
            // the activity has been finished.
            mBindCpUserListener.onSuccess(UserAuthHelper.getCurrent());
        }
    }

    @Deprecated
    protected void bindCpUserFailed(String msg) {
        closeDialog(0);
        mActivity.finish();
        // 由管理器持有的回调发起通知
        BindCpUserListener mBindCpUserListener = AccountManager.getInstance().getBindCpUserListener();
        if (mBindCpUserListener != null) {
            mBindCpUserListener.onFailed(msg);
        }
    }

    protected void cancelLogin() {
        closeDialog(0);
        // 关闭当前activity页面
        mActivity.finish();
        // 删除本地当前登录的账号信息
        UserAuthHelper.removeCurrent();
        // 由管理器持有的回调发起通知
        QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
        if (loginListener != null) {
            loginListener.onCancel();
        }
    }

    protected void loginVerifyClose() {
        // Unlike the other exits, this one keeps the activity open; the argument currentDialog is
        // read before switchDialog's close resets it to 0.
        UserAuthHelper.removeCurrent();
        switchDialog(currentDialog, 9, 0);
    }

    protected void addictLimitLogin() {
        closeDialog(0);
        mActivity.finish();
        UserAuthHelper.removeCurrent();
        // 由管理器持有的回调发起通知
        QuickLoginListener loginListener = AccountManager.getInstance().getQuickLoginListener();
        if (loginListener != null) {
            // Reported as AddictLimitType.OTHER whatever caused the limit, after the stored user
            // has been removed.
            loginListener.onAddictLimit(AddictLimitType.OTHER);
        }
    }

    protected void exchangeAccount() {
        closeDialog(0);
        mActivity.finish();

        int targetDialog = 9;
        // This is set after closeDialog has reset the tracking, and it stays 9 even when the
        // special sub-channel case passes 3 to the quit flow.
        currentDialog = targetDialog;
        // 特殊子渠道切换到另一页面
        if (SpecialAppHelper.ifSpecialSubChannel(mActivity)) {
            targetDialog = 3;
        }
        GaiaAddictHelper.quitGameAccount(targetDialog, false);
    }

    protected void accountPwdLoginRepeat() {
        closeDialog(0);
        mActivity.finish();
        GaiaAddictHelper.quitGameAccount(3, true, 1);
    }

    /**
     * The quit flow opens targetDialog, the caller's value rather than the tracked preDialog.
     */
    protected void loginRepeat(int targetDialog) {
        closeDialog(0);
        mActivity.finish();
        GaiaAddictHelper.quitGameAccount(targetDialog, true, 1);
    }

    protected void cancelResetPwd() {
        closeDialog(0);
        mActivity.finish();
        // 取消不会进行操作,直接执行回调
        PublishResetPwdListener mResetPwdListener = AccountManager.getInstance().getResetPwdListener();
        if (mResetPwdListener != null) {
            mResetPwdListener.onCancel();
        }
    }

    protected void resetPwdSuccess() {
        closeDialog(0);
        mActivity.finish();
        // 重置密码成功,直接执行回调
        PublishResetPwdListener mResetPwdListener = AccountManager.getInstance().getResetPwdListener();
        if (mResetPwdListener != null) {
            mResetPwdListener.onSuccess();
        }
    }

    protected void delAccountSuccess() {
        closeDialog(0);
        mActivity.finish();
        // 注销成功,退出当前游戏账号
        GaiaAddictHelper.quitGameAccount(65, true, 1, 1);
    }

    public static int getCurrentDialog() {
        // Returns 0 when no dialog is open, after any close and after a failed show.
        return currentDialog;
    }

    private static void resetCurrentDialog(int closeType) {
        currentDialog = 0;
        // Static, so it works without an instance; it shares refreshCurrentDialog's clearing of
        // instance.
        refreshCurrentDialog(0, preDialog, closeType);
    }

    /**
     * 刷新当前dialog
     *
     * @param currentPage 正在展示的当前页面
     * @param beforePage  刚退出的dialog
     * @param closeType   关闭类型
     */
    private static void refreshCurrentDialog(int currentPage, int beforePage, int closeType) {
        // Every page change, open or close, is reported from this one place.
        OrionEventHelper.refreshCurrentPage(currentPage, beforePage, closeType);
        instance = null;
    }

    public static GaiaBaseDialog getInstance() {
        return instance;
    }

    /**
     * 隐藏原有dialog,切换其他dialog
     *
     * @param fromDialog   来自哪里
     * @param targetDialog 要去哪里
     * @param closeType    关闭类型
     */
    protected void switchDialog(int fromDialog, int targetDialog, int closeType) {
        Message message = new Message();
        message.arg1 = fromDialog;
        // The handler reads the target from what and the source from arg1.
        message.what = targetDialog;
        // 先关闭当前dialog,释放资源
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    protected void disableCopy(EditText... editTexts) {
        EditTextHelper.disableCopy(editTexts);
    }

    /**
     * 注册EditText文本输入框长度检查
     *
     * @param editText 注册EditText文本输入框
     * @param length   允许输入的最大长度
     */
    protected void registerEditTextLengthCheck(final EditText editText, final int length) {
        // A null field or a length of zero or less logs an error and registers no watcher.
        if (editText == null || length <= 0) {
            PublishLog.error("registerEditTextLengthCheck fail, editText is null or length is zero .");
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                PublishLog.debug(String.format("dialog(%d)'s editText afterTextChanged : %s.", currentDialog, text));
                // With length 11, pasting 13 characters keeps the first 11 and puts the cursor at
                // 11; setText fires this callback again, and that second pass finds the text
                // within the limit and stops.
                if (text.length() > length) {
                    text = text.substring(0, length);
                    editText.setText(text);
                    editText.setSelection(length);
                    PublishLog.debug(String.format("dialog(%d)'s editText after substring : %s.", currentDialog, text));
                }
            }
        });
    }

    protected void handleUpdateMobileTips(TextView tvTips) {
        // A regType of 1 selects the exchange limits; any other value selects the bind limits.
        boolean isMobileAccount = 1 == UserAuthHelper.getCurrent().getRegType();

        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        AppSpecialConfig appSpecialConfig = appPckConfig.getAppSpecialConfig();
        // The defaults from Constants apply to both limits when the package config has no special
        // config.
        final int limitYear = appSpecialConfig == null ? Constants.DEFAULT_UPDATE_MOBILE_LIMIT_YEAR : (isMobileAccount ? appSpecialConfig.getExchangeMobileLimitYear() : appSpecialConfig.getBindMobileLimitYear());
        final int limitMonth = appSpecialConfig == null ? Constants.DEFAULT_UPDATE_MOBILE_LIMIT_MONTH : (isMobileAccount ? appSpecialConfig.getExchangeMobileLimitMonth() : appSpecialConfig.getBindMobileLimitMonth());

        String text = "";
        // Year 1 with month 6 uses the combined template, year 0 with month 3 uses the month-only
        // one, and zero or negative values for both leave the text empty.
        if (limitYear > 0 && limitMonth > 0) {
            text = String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_update_mobile_tips")), limitYear, limitMonth);
        } else if (limitYear > 0) {
            text = String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_update_mobile_tips_limit_year")), limitYear);
        } else if (limitMonth > 0) {
            text = String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_update_mobile_tips_limit_month")), limitMonth);
        }

        if (CommonUtil.isBlank(text)) {
            // An empty tip hides the view; the other branch never sets it back to visible.
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setText(text);
        }
    }

    protected boolean getRegEntryStatus() {
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // Registration stays open when no package config exists; otherwise it is open only when
        // the reg ability control equals 1.
        boolean isOpenRegEntry = true;
        if(appPckConfig == null){
            PublishLog.i("get register config is null,default open reg");
        }else {
            isOpenRegEntry = appPckConfig.getRegAbilityControl() == 1;
        }
        PublishLog.i("register entry status: " + isOpenRegEntry);
        return isOpenRegEntry;
    }
}
