/*
 * Asks the user whether to upgrade. onCreate records the current user's openId through
 * addHasShowUpgradeTip. Cancel and back send 16. Confirm first calls initUpgradeAtLogin, the state
 * that the upgrade dialogs read through checkUpgradeAtLogin, and then sends 50, the value
 * RandomUserUpgradeDialog passes as its own fourth constructor argument. Every message carries
 * arg1 67.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * <p>
 * 游戏中是否升级的提醒
 * <p>
 */
public class RandomUserUpgradeTipDialog extends GaiaBaseDialog {
	private TextView mTvCancel;
	private TextView mTvConfirm;

	public RandomUserUpgradeTipDialog(Activity activity, Handler handler, int fromDialog) {
		super(activity, handler, fromDialog, 67);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RViewHelper.getLayoutIdByName("gpa_account_upgrade_tip_dialog"));

		initView();
		initClickListener();

		UserAuthInfo userAuth = UserAuthHelper.getCurrent();
		// Recorded at creation, so the tip counts as shown even if the user cancels or presses
		// back.
		RandomUserUpgradeHelper.addHasShowUpgradeTip(userAuth.getOpenId());
	}

	private void initView() {
		mTvCancel = (TextView) findViewByName("gpa_aut_tv_cancel");
		mTvConfirm = (TextView) findViewByName("gpa_aut_tv_confirm");
	}

	private void initClickListener() {
		DialogListener listener = new DialogListener();
		mTvCancel.setOnClickListener(listener);
		mTvConfirm.setOnClickListener(listener);
	}

	@Override
	protected void initKeyBackListener() {
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

					sendMessage(16);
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

			if (id == mTvCancel.getId()) {
				sendMessage(16);
			}
			else if (id == mTvConfirm.getId()) {
				// Called before the message is posted, so the state is already set when the
				// handler reacts.
				RandomUserUpgradeHelper.initUpgradeAtLogin();

				sendMessage(50);
			}
		}

	}

	private void sendMessage(int targetDialog) {
		Message message = new Message();
		message.what = targetDialog;
		message.arg1 = 67;
		closeDialog(0);
		mHandler.sendMessage(message);
	}
}
