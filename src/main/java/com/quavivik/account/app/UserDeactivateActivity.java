/*
 * Runs the account-deactivation screen. The submit button starts disabled and gray, and the
 * agreement check box turns it on and off; the package name picks the agreement label's text.
 * Confirming goes through two dialogs: buildHintDialog asks for confirmation, ConfirmClickListener
 * sends the deactivation request with the current access token, and DeactivateCallback shows
 * createSubmitDialog with the server's message. Both callback paths show that dialog, but only
 * onDataReceived also stores the response as the activity result. Closing the result dialog logs
 * out when the response code is 0 and then finishes the activity, which hands any result back to
 * the caller of start.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.api.model.req.UserDeactivateRequest;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;

import account.sdk.AccountManager;
import account.sdk.AccountStyle;
import app.activity.BaseActionBarActivity;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import account.phone.dialog.CommonAlertDialog;
import app.base.AppConfig;

/**
 * 注销账号页
 * 
 */
public class UserDeactivateActivity extends BaseActionBarActivity{

	/**
	 * These views are bound in initContent and stay null until it has run.
	 */
	public ImageView	agreementCheckBox;
	public Button		submitButton;
	public Button		dismissButton;
	public TextView	agreementText;

	@Override
	public int getLayoutResId() {
		return R.layout.hj_account_activity_user_deactivate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.hj_account_activity_userdeactivate_actiion_bar_title);
	}

	@Override
	public void initContent() {
		agreementCheckBox = (ImageView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement);
		// The screen starts with the box unchecked and the submit button disabled and gray; the
		// listener below always changes both together, so they never disagree.
		agreementCheckBox.setSelected(false);
		submitButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_submit);
		submitButton.setTextColor(Color.GRAY);
		submitButton.setEnabled(false);
		dismissButton = (Button) findViewById(R.id.hj_account_activity_user_deactivate_btn_dismiss);
		agreementCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The box toggles on its current state: a selected box becomes unselected and
				// disables the button with gray text, and an unselected box becomes selected and
				// enables it with black text.
				if (v.isSelected()) {
					submitButton.setEnabled(false);
					submitButton.setTextColor(Color.GRAY);
					v.setSelected(false);
				} else {
					submitButton.setEnabled(true);
					submitButton.setTextColor(Color.BLACK);
					v.setSelected(true);
				}
			}
		});
		
		agreementText = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_checkbox_agreement_tx);
		
		// The cctalk package gets its own agreement name; every other package name falls back to
		// the quavivik name.
		if ("com.quavivik.cctalk".equals(getPackageName())) {
			String agreementNameCc = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
			agreementText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementNameCc));
		} else {
			String agreementNameHj = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
			agreementText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementNameHj));
		}
	}

	@Override
	public void applyActionBarStyle() {
		super.applyActionBarStyle();
		// This reads dismissButton, so it depends on initContent having bound it first; if
		// dismissButton is still null, this call throws NullPointerException.
		dismissButton.setBackgroundResource(AccountStyle.greenBgState);
	}

	/**
	 * Opens the agreement text with a plain start and no request code, so nothing comes back from
	 * that screen.
	 */
	public void onAgreementBtnClicked(View view) {
		// 跳转注销协议页
		UserDeactivateAgreementActivity.start(UserDeactivateActivity.this);
	}

	public void onDismissBtnClicked(View view) {
		finish();
	}

	public void onDeactivateBtnClicked(View view) {
		// A disabled view is ignored, and the submit button stays disabled until the agreement box
		// is selected.
		if (!view.isEnabled()) {
			return;
		}
		buildHintDialog(this).show();
	}
	
	/**
	 * Builds the confirmation dialog but does not show it. The right button only dismisses it, and
	 * the left button carries the ConfirmClickListener that sends the request.
	 */
	public final CommonAlertDialog buildHintDialog(final Context context) {
		final CommonAlertDialog dialog = new CommonAlertDialog(context);
		dialog.setTitleText(getString(R.string.hj_account_dialog_userdeactivate_hint_title));
		dialog.setDescription(getString(R.string.hj_account_dialog_userdeactivate_hint_msg));
		dialog.setRightButton(getString(R.string.hj_account_dialog_userdeactivate_hint_left_btn_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setLeftButton(getString(R.string.hj_account_dialog_userdeactivate_hint_right_btn_title), new ConfirmClickListener(this, dialog, context));
		return dialog;
	}
	
	/**
	 * Keeps the activity, the dialog to close and the context for the request, so the nested
	 * callback can reach them through listener.activity and listener.context.
	 */
	public static class ConfirmClickListener implements View.OnClickListener {
		
		public final UserDeactivateActivity activity;
		public final CommonAlertDialog dialog;
		public final Context context;
		
		public ConfirmClickListener(UserDeactivateActivity activity, CommonAlertDialog dialog, Context context) {
			this.activity = activity;
			this.dialog = dialog;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The confirmation dialog closes before the request goes out, and the result appears
			// later in a separate dialog from createSubmitDialog.
			dialog.dismiss();
			
			final DeactivateCallback callback = new DeactivateCallback(this);
			// The access token is read when the button is tapped, not when the dialog was built.
			AccountApi2.getInstance().deactivateUser(context, UserDeactivateRequest.newInstance(AppConfig.getInstance().getAccessToken()), callback);
		}
		
		/**
		 * 请求回调对象
		 * 
		 */
		public static class DeactivateCallback extends AvatarResponseCallback<UserDeactivateResponse> {
			
			public final ConfirmClickListener listener;
			
			public DeactivateCallback(ConfirmClickListener listener) {
				this.listener = listener;
			}

			@Override
			public boolean shouldShowServerMessage(int code, UserDeactivateResponse response) {
				// Shows the same result dialog as onDataReceived and returns false. No activity
				// result is set on this path, so the caller gets the default cancelled result
				// unless one was set earlier.
				listener.activity.createSubmitDialog(listener.context, response).showDialog(false);
				return false;
			}

			@Override
			public void onDataReceived(UserDeactivateResponse response) {
				listener.activity.createSubmitDialog(listener.context, response).showDialog(false);
				// The response is stored under the key "user_deactivate_response". The caller
				// receives it with RESULT_OK only once the activity finishes, which happens when
				// the result dialog's button is tapped.
				listener.activity.setResult(Activity.RESULT_OK, new Intent().putExtra("user_deactivate_response", response));
			}
			
		}
		
	}
	
	/**
	 * The dialog body is the server message. Its single button closes the dialog and then the
	 * activity, and it logs the user out first only when getCode() is 0, so a nonzero code leaves
	 * the session in place.
	 */
	public final CommonAlertDialog createSubmitDialog(final Context context, final UserDeactivateResponse response) {
		final CommonAlertDialog dialog = new CommonAlertDialog(context);
		dialog.setTitleText(getString(R.string.hj_account_dialog_userdeactivate_submit_title_tips));
		dialog.setDescription(response.getMessage());
		dialog.hideActions();
		dialog.setRightButton(getString(R.string.hj_account_dialog_userdeactivate_hint_btn_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (response.getCode() == 0) {
					AccountManager.getInstance().logout(context);
				}
				finish();
			}
		});
		return dialog;
	}
	
	/******************************************************************************
	 *******************************以下非继承方法*********************************
	 ******************************************************************************/
	
	public static void start(Activity activity, int requestCode) {
		// Starts the screen for a result, so the caller can read, under requestCode, the RESULT_OK
		// intent set in onDataReceived.
		final Intent intent = new Intent();
		intent.setClass(activity, UserDeactivateActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}
}
