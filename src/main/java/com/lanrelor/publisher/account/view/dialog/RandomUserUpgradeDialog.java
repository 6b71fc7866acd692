/*
 * Offers the user three ways to upgrade: register an account, register a mobile number, or log in
 * to an existing account. onCreate calls RandomUserUpgradeHelper.initUpgradeFlag. Only the close
 * icon and the back key call resetUpgradeFlag, and they send 16 or 24 depending on
 * checkUpgradeAtLogin. Each of the three options reports a named event through ReportHelper and
 * then sends its own code: 4, 49 or 3. Every message carries arg1 50 and is posted after the
 * dialog is closed.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.ReportHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * <p>
 * 游客升级的弹框
 * <p>
 */
public class RandomUserUpgradeDialog extends GaiaBaseDialog {

	private LinearLayout mLlRegAccount;
	private LinearLayout mLlRegMobile;
	private TextView mTvLoginAccount;

	public RandomUserUpgradeDialog(Activity activity, Handler handler, int fromDialog) {
		super(activity, handler, fromDialog, 50);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RViewHelper.getLayoutIdByName("gpa_account_upgrade_dialog"));

		initView();
		initClickListener();

		// Runs after the views and listeners are set up; the three options leave the flag set,
		// while close and back reset it.
		RandomUserUpgradeHelper.initUpgradeFlag();
	}

	private void initView() {
		mIvClose = (ImageView) findViewByName("gpa_au_iv_close");
		mLlRegAccount = (LinearLayout) findViewByName("gpa_au_ll_register_account");
		mLlRegMobile = (LinearLayout) findViewByName("gpa_au_ll_register_mobile");
		mTvLoginAccount = (TextView) findViewByName("gpa_au_tv_login_account");

		// When getAuthTypeFlag(2) is 0, both the account-registration row and the login tips are
		// hidden. Otherwise the tips are shown and the row follows getRegEntryStatus(); the mobile
		// row and the login text are not changed here.
		if (AppInfoHelper.getAppPckConfig().getAuthTypeFlag(2) == 0) {
			mLlRegAccount.setVisibility(View.GONE);
			findViewByName("gpa_au_ll_login_tips").setVisibility(View.GONE);
		} else {
			if (!getRegEntryStatus()) {
				mLlRegAccount.setVisibility(View.GONE);
			} else {
				mLlRegAccount.setVisibility(View.VISIBLE);
			}
			findViewByName("gpa_au_ll_login_tips").setVisibility(View.VISIBLE);
		}

	}

	private void initClickListener() {
		DialogListener listener = new DialogListener();
		mIvClose.setOnClickListener(listener);
		mLlRegAccount.setOnClickListener(listener);
		mLlRegMobile.setOnClickListener(listener);
		mTvLoginAccount.setOnClickListener(listener);
	}

	@Override
	protected void initKeyBackListener() {
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					int action = RandomUserUpgradeHelper.checkUpgradeAtLogin() ?
						16 : 24;

					sendMessage(action);
					RandomUserUpgradeHelper.resetUpgradeFlag();
					return true;
				}
				return false;
			}
		});
	}

	private class DialogListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (ButtonUtils.isFastDoubleClick(id)) {
				return;
			}

			if (id == mIvClose.getId()) {
				int action = RandomUserUpgradeHelper.checkUpgradeAtLogin() ?
					16 : 24;

				sendMessage(action);
				RandomUserUpgradeHelper.resetUpgradeFlag();
			}
			else if (id == mLlRegAccount.getId()) {
				// The event is reported before the dialog closes.
				ReportHelper.reportEvent("RandomUserUpgradePwdReg");
				sendMessage(4);
			}
			else if (id == mLlRegMobile.getId()) {
				ReportHelper.reportEvent("RandomUserUpgradeMobile");

				sendMessage(49);
			}
			else if (id == mTvLoginAccount.getId()) {
				ReportHelper.reportEvent("RandomUserUpgradeDirectBind");

				sendMessage(3);
			}
		}

	}

	private void sendMessage(int targetDialog) {
		Message message = new Message();
		message.what = targetDialog;
		message.arg1 = 50;
		closeDialog(0);
		mHandler.sendMessage(message);
	}

}
