/*
 * Shows the deactivation agreement text, filled with names that depend on the app's package. The
 * cctalk package uses the cctalk name and appellation, and every other package uses the quavivik
 * ones. initContent binds the two text views and formats the appellation line, the body and the
 * screen title from those strings. The close button only finishes the activity.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;

import app.activity.BaseActionBarActivity;

/**
 * 注销协议页
 * 
 */
public class UserDeactivateAgreementActivity extends BaseActionBarActivity {

	/**
	 * These views are bound in initContent and are null before it runs.
	 */
	public TextView	appellationText;
	public TextView	contentText;

	@Override
	public int getLayoutResId() {
		return R.layout.hj_account_activity_user_deactivate_agreement;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initContent() {
		appellationText = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_appellation);
		contentText = (TextView) findViewById(R.id.hj_account_activity_user_deactivate_agreement_content);
		if ("com.quavivik.cctalk".equals(getPackageName())) {
			final String agreementNameCc = getString(R.string.hj_account_user_deactivate_agreement_cctalk_name);
			final String agreementAppellationCc = getString(R.string.hj_account_user_deactivate_agreement_cctalk_appellation);
			appellationText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_appellation_title, agreementAppellationCc));
			// The agreement name is passed as each of the four format arguments of the content
			// string.
			contentText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content, agreementNameCc, agreementNameCc, agreementNameCc, agreementNameCc));
			// The title is built from the same head-title format and package-dependent name as the
			// agreement label on the deactivation screen.
			setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementNameCc));
		} else {
			final String agreementNameHj = getString(R.string.hj_account_user_deactivate_agreement_quavivik_name);
			final String agreementAppellationHj = getString(R.string.hj_account_user_deactivate_agreement_quavivik_appellation);
			appellationText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_appellation_title, agreementAppellationHj));
			contentText.setText(getString(R.string.hj_account_activity_user_deactivate_agreement_content, agreementNameHj, agreementNameHj, agreementNameHj, agreementNameHj));
			setTitle(getString(R.string.hj_account_activity_user_deactivate_agreement_head_title, agreementNameHj));
		}
	}

	public void onDimissBtnClicked(View view) {
		finish();
	}
	
	/******************************************************************************
	 *******************************以下非继承方法*********************************
	 ******************************************************************************/
	
	public static void start(Context context) {
		// Uses startActivity, not startActivityForResult, so no result returns to the screen that
		// opened it.
		final Intent intent = new Intent();
		intent.setClass(context, UserDeactivateAgreementActivity.class);
		context.startActivity(intent);
	}
}
