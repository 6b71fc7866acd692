/*
 * Lets the user pick one of the stored login accounts, keeping the pick first in mAccounts and
 * showing it in the header row. The list comes from UserAuthHelper history. A ListPopupWindow
 * backed by AccountAdapter lets the user switch accounts or, after a ConfirmDialog, delete one;
 * each deletion is applied to both mAccounts and the stored history. The login button saves the
 * chosen account and, after a login-type check, posts the next dialog to the Handler; the
 * other-login link and an emptied list post other targets. onCreate must load the list before
 * building the popup and selecting index 0, because both read mAccounts.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.TapTapHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.listener.ConfirmListener;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.account.view.login.adapter.AccountAdapter;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.thirdparty.apiadapter.IQqAdapter;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择历史账号弹框，第一次进入选中最近登录的账号
 */
public class SelectAccountDialog extends GaiaBaseDialog {

    private LinearLayout mLlAccountLayout;
    private ImageView mIvExchangeAccount;
    private TextView mTvAccount;
    private TextView mTvLastLoginTime;
    private ImageView mIvChange;
    private ImageView mIvClose;
    private Button mBtnLogin;
    private TextView mTvOtherLogin;
    private ListPopupWindow mLpwAccount;
    private AccountAdapter mAccountAdapter;

    /**
     * After a successful handleSelectAccount this is always the first element of mAccounts; it
     * stays null until then.
     */
    private UserAuthInfo mChosenAccount;
    private List<UserAuthInfo> mAccounts;

    public SelectAccountDialog(Activity activity, Handler handler, int fromDialog) {
        // fromDialog and 9 go to the base dialog; 9 is also the value passed to reportLoginClick,
        // and both sendMessage methods stamp currentDialog in arg1.
        super(activity, handler, fromDialog, 9);
        //移除当前选中账号
        UserAuthHelper.removeCurrent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpa_select_account_dialog"));
        initView();
        initClickListener();

        //账号列表相关
        initAccountList();
        // The popup comes after initAccountList because its adapter and height read mAccounts. The
        // following selection of index 0 needs the adapter for the account-type icon; on an empty
        // list it fails its bounds check and leaves the fields blank.
        initListPopupWindow();

        //初始化选择第一个账号
        handleSelectAccount(0);
    }

    private void initView() {
        mLlAccountLayout = (LinearLayout) findViewByName("gpa_sa_ll_accounts");

        mIvClose = (ImageView) findViewByName("gpa_sa_iv_close");
        mIvExchangeAccount = (ImageView) findViewByName("gpa_sa_iv_account_type");
        mTvAccount = (TextView) findViewByName("gpa_sa_tv_account");
        mTvLastLoginTime = (TextView) findViewByName("gpa_sa_tv_last_login_time");
        mTvOtherLogin = (TextView) findViewByName("gpa_sa_tv_other_login");
        mIvChange = (ImageView) findViewByName("gpa_sa_iv_arrow");
        mBtnLogin = (Button) findViewByName("gpa_sa_btn_login");

        //是否需要特殊样式
        if (SpecialAppHelper.needSpecialStyle(mActivity)) {
            PublishLog.debug("this app need special style !");
            mTvOtherLogin.setTextColor(findColorByColorName("gpa_blue_0099"));
            mBtnLogin.setBackgroundResource(RViewHelper.getDrawableIdByName("gpa_shape_common_btn_blue2"));
        }
    }

    private void initAccountList() {
        // History is read only while mAccounts is unset; with no accounts the dialog closes and
        // posts target 1.
        if (mAccounts == null) {
            mAccounts = UserAuthHelper.getHistory();
        }
        if (!checkAccounts()) {
            sendMessage(1, 0);
        }
    }

    private void initListPopupWindow() {
        mLpwAccount = new ListPopupWindow(getContext());
        mAccountAdapter = new AccountAdapter(mActivity, mAccounts);
        mLpwAccount.setAdapter(mAccountAdapter);
        mLpwAccount.setWidth(ListPopupWindow.WRAP_CONTENT);

        // Up to three accounts let the popup wrap its rows, while four or more fix it at 410
        // pixels so the list scrolls. handlerRemoveAccount applies the same rule after a deletion.
        if (mAccounts.size() <= 3) {
            mLpwAccount.setHeight(ListPopupWindow.WRAP_CONTENT);
        } else {
            mLpwAccount.setHeight(410);
        }

        mLpwAccount.setAnchorView(mLlAccountLayout);
        // A modal popup takes focus, so a touch outside dismisses it instead of reaching the
        // dialog underneath.
        mLpwAccount.setModal(true);
        mLpwAccount.setVerticalOffset(1);
        mLpwAccount.setBackgroundDrawable(getContext().getResources().getDrawable(RViewHelper.getDrawableIdByName("gpa_shape_view_bg")));

        mAccountAdapter.setOnItemDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row index is read from the clicked delete view's tag, and removal waits
                // until the user confirms.
                int position = (int) v.getTag();
                ConfirmDialog confirmDialog = new ConfirmDialog(mActivity, new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        handlerRemoveAccount(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }
        });

        mLpwAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This up arrow is short-lived, because handleSelectAccount calls
                // dismissListPopupWindow, which sets the down arrow.
                mIvChange.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_select_account_up"));
                handleSelectAccount(position);
            }
        });

        //收起时恢复箭头
        mLpwAccount.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Also restores the arrow when the popup closes by an outside touch or the back
                // key.
                mIvChange.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_select_account_down"));
            }
        });
    }

    /**
     * 移除缓存的账号
     */
    private void handlerRemoveAccount(int position) {
        // The position indexes mAccounts in its shown order, where index 0 is the chosen account.
        UserAuthInfo authInfo = mAccounts.remove(position);
        if (authInfo == null) {
            PublishLog.error("handlerRemoveAccount fail, authInfo is not exists!");
            return;
        }

        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("RegType", authInfo.getRegType());
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        ReportHelper.reportEvent("CacheLoginRemoveAccount", eventObj);

        // For reg type 4, the QQ adapter, when one is registered, is also logged out.
        if (4 == authInfo.getRegType()) {
            IQqAdapter qqAdapter = GaiaPublishManager.getQqAdapter();
            if (qqAdapter != null) {
                qqAdapter.logout(mActivity);
            }
        }

        mAccountAdapter.notifyDataSetChanged();

        if (mAccounts.size() <= 3) {
            mLpwAccount.setHeight(ListPopupWindow.WRAP_CONTENT);
        } else {
            mLpwAccount.setHeight(410);
        }
        //移除的是当前选中账号时重新选中第一个
        if (position == 0) {
            // E.g. [A,B,C] with A chosen: removing A leaves [B,C], and B is selected and shown. If
            // nothing is left, the bounds check only blanks the fields.
            handleSelectAccount(0);
        }

        //移除账号：列表已按选中重排，按该账号在历史记录中的位置移除
        UserAuthHelper.remove(UserAuthHelper.getHistory().indexOf(authInfo));
        //没有账号时跳转到登录弹窗
        if (!checkAccounts()) {
            // After the last deletion the dialog closes and posts target 1, as initAccountList
            // does.
            sendMessage(1, 0);
        }
    }

    private boolean checkAccounts() {
        return mAccounts != null && mAccounts.size() > 0;
    }

    /**
     * 选中账号并移到第一个位置
     */
    private void handleSelectAccount(int position) {
        //清空原有值
        mTvAccount.setText("");
        // The fields are cleared first, so an out-of-range position leaves the header blank rather
        // than showing a stale account.
        mTvLastLoginTime.setText("");

        if (position < 0 || position >= mAccounts.size()) {
            return;
        }
        // Moving the pick to the front keeps the chosen account at index 0, e.g. [A,B,C] with
        // position 2 becomes [C,A,B]. handlerRemoveAccount relies on this when it treats position
        // 0 as the chosen one.
        mChosenAccount = mAccounts.remove(position);
        if (mChosenAccount == null) {
            showShortToast("操作异常，请重新操作！");
            return;
        }
        // 添加到第一个位置
        mAccounts.add(0, mChosenAccount);

        mIvExchangeAccount.setImageResource(mAccountAdapter.getImageResourceByAccountType(mChosenAccount.getRegType()));
        mTvAccount.setText(mChosenAccount.getShowName());
        // The format slot of the resource string takes CommonUtil.getDuration of the account's
        // last auth date.
        mTvLastLoginTime.setText(String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_select_account_msg_last_login")),
                CommonUtil.getDuration(mChosenAccount.getLastAuthDate())));

        dismissListPopupWindow();
    }

    @Override
    protected void initKeyBackListener() {
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP acts, and the event is consumed so the dialog's default back
                // handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelLogin();
                    return true;
                }
                return false;
            }
        });
    }

    private void initClickListener() {
        DialogListener listener = new DialogListener();
        mIvClose.setOnClickListener(listener);
        mLlAccountLayout.setOnClickListener(listener);
        mBtnLogin.setOnClickListener(listener);
        mTvOtherLogin.setOnClickListener(listener);
    }

    private void sendThirdLoginMessage(int targetDialog, int msgType) {
        Message message = new Message();
        message.what = targetDialog;
        // currentDialog marks the sender in arg1, and the type for the target dialog rides in the
        // Bundle under "thirdLoginMsgType".
        message.arg1 = currentDialog;
        Bundle bundle = new Bundle();
        bundle.putInt("thirdLoginMsgType", msgType);
        message.setData(bundle);
        closeDialog(0);
        mHandler.sendMessage(message);
    }

    private void sendMessage(int targetDialog, int closeType) {
        Message message = new Message();
        message.what = targetDialog;
        message.arg1 = currentDialog;
        // Every caller in this class passes close type 0, and the dialog is closed before the
        // message is queued.
        closeDialog(closeType);
        mHandler.sendMessage(message);
    }

    /**
     * 收起账号选择
     */
    private void dismissListPopupWindow() {
        // Both are null-checked because closeDialog can reach here early: initAccountList may
        // close the dialog inside onCreate before initListPopupWindow creates mLpwAccount.
        if (mIvChange != null) {
            mIvChange.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_select_account_down"));
        }
        if (mLpwAccount != null) {
            mLpwAccount.dismiss();
        }
    }

    @Override
    public void closeDialog(int closeType) {
        super.closeDialog(closeType);
        // The popup is a separate window, so it is dismissed together with the dialog.
        dismissListPopupWindow();
    }

    private class DialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (ButtonUtils.isFastDoubleClick(id)) {
                // 快速点击返回
                return;
            }

            if (id == mLlAccountLayout.getId()) {
                // Opening the list recomputes the last-login text so the shown duration is
                // current.
                mTvLastLoginTime.setText(String.format(mActivity.getResources().getString(RViewHelper.getStringIdByName("gpa_select_account_msg_last_login")),
                        CommonUtil.getDuration(mChosenAccount.getLastAuthDate())));
                mIvChange.setImageResource(RViewHelper.getDrawableIdByName("gpa_ico_select_account_up"));
                mLpwAccount.show();
                // ListPopupWindow only has a list view once show() has run, so the scrollbar is
                // made always visible after showing.
                mLpwAccount.getListView().setScrollBarFadeDuration(0);
                mLpwAccount.getListView().setScrollbarFadingEnabled(false);
            } else if (id == mIvClose.getId()) {
                cancelLogin();
            } else if (id == mTvOtherLogin.getId()) {
                ReportHelper.reportEvent("CacheLoginClickOther");
                sendMessage(2, 0);
            } else if (id == mBtnLogin.getId()) {
                // The account is saved with auth type 0 before the login-type check, so it stays
                // saved even when that check stops the login.
                mChosenAccount.setAuthType(0);
                //保存选中账号
                UserAuthHelper.save(mChosenAccount, 0);
                // 登录统计
                ReportHelper.reportLoginClick(0, 9);

                // 非特殊子渠道且账号登录方式不可用时提示
                if (!SpecialAppHelper.ifSpecialSubChannel(mActivity)
                        && !LoginHelper.checkLoginType(mChosenAccount.getRegType())) {
                    showShortToast(RViewHelper.getStringIdByName("gpa_login_tips_login_type_disable"));
                    return;
                }
                // The account is read back through getCurrent after the save above. Reg type 8
                // with blank tap auth data and an adapter present goes to target 22; everything
                // else goes to target 16.
                UserAuthInfo authInfo = UserAuthHelper.getCurrent();
                //taptap账号登录
                if (8 == authInfo.getRegType() && CommonUtil.isBlank(authInfo.getTapAuthData())
                        && TapTapHelper.hasTapTapAdapter()) {
                    sendThirdLoginMessage(22, AccountMsgType.TAP_TDS_AUTH);
                    return;
                }
                sendMessage(16, 0);
            }
        }
    }
}
