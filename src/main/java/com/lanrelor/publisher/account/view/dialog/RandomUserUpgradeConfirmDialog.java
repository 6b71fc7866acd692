/*
 * Shows the current user's account in a tip, which the user can dismiss with the close button, the
 * confirm button or the back key. All three send 16 when
 * RandomUserUpgradeHelper.checkUpgradeAtLogin() is true and 24 otherwise, always with arg1 set to
 * 51, and then call resetUpgradeFlag. Each message is posted only after the dialog is closed.
 */
package com.lanrelor.publisher.account.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.account.core.helper.RandomUserUpgradeHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.ButtonUtils;

/**
 * <p>
 * 匿名用户升级确认弹框
 * <p>
 */
public class RandomUserUpgradeConfirmDialog extends GaiaBaseDialog {

	private Button mBtnConfirm;

	public RandomUserUpgradeConfirmDialog(Activity activity, Handler handler, int fromDialog) {
		// The 51 here is the same value that sendMessage puts in arg1.
		super(activity, handler, fromDialog, 51);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RViewHelper.getLayoutIdByName("gpa_account_upgrade_confirm_dialog"));

		initView();
		initClickListener();
	}

	private void initView() {
		mIvClose = (ImageView) findViewByName("gpa_ruuc_iv_close");
		mBtnConfirm = (Button) findViewByName("gpa_ruuc_btn_confirm");

		UserAuthInfo authInfo = UserAuthHelper.getCurrent();
		// With no current user, the tip keeps its layout text; the close and confirm views are
		// already found, so initClickListener still works.
		if (authInfo == null) {
			return;
		}

		TextView tvConfirmTips = (TextView) findViewByName("gpa_ruuc_tv_confirm_tips");
		String tips = mActivity.getString(RViewHelper.getStringIdByName("gpa_random_upgrade_confirm_tips"));
		// The same account string fills both format arguments, and the result is rendered as HTML.
		tvConfirmTips.setText(Html.fromHtml(String.format(tips, authInfo.getShowAccount(), authInfo.getShowAccount())));
	}

	private void initClickListener() {
		DialogListener listener = new DialogListener();
		mIvClose.setOnClickListener(listener);
		mBtnConfirm.setOnClickListener(listener);
	}

	@Override
	protected void initKeyBackListener() {
		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (RandomUserUpgradeHelper.checkUpgradeAtLogin()) {
						sendMessage(16);
					} else {
						sendMessage(24);
					}
					// The reset comes after checkUpgradeAtLogin has been read to choose the code.
					RandomUserUpgradeHelper.resetUpgradeFlag();
					return true;
				}
				return false;
			}
		});
	}

	private void sendMessage(int targetDialog) {
		Message message = new Message();
		message.what = targetDialog;
		message.arg1 = 51;
		closeDialog(0);
		mHandler.sendMessage(message);
	}

	private class DialogListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (ButtonUtils.isFastDoubleClick(id)) {
				return;
			}

			// Close and confirm are handled the same way; confirm starts no action of its own.
			if (id == mIvClose.getId() || id == mBtnConfirm.getId()) {
				if (RandomUserUpgradeHelper.checkUpgradeAtLogin()) {
					sendMessage(16);
				} else {
					sendMessage(24);
				}
				RandomUserUpgradeHelper.resetUpgradeFlag();
			}
		}

	}
}
