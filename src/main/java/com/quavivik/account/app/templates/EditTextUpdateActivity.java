/*
 * Provides one reusable screen for editing a single text value. start passes the title, starting
 * text and edit type as intent extras. onNewIntent copies those extras into fields, and onCreate
 * uses them to set the title, the starting text, the hint and the OK button's listener from
 * EditActionFactory. ButtonStateWatcher keeps the OK button disabled while the field still matches
 * the starting text.
 */
package com.quavivik.account.app.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.quavivik.account.R;
import com.quavivik.account.view.ClearEditText;

import account.sdk.AccountStyle;
import app.activity.BaseActionBarActivity;
import account.edit.ui.EditActionFactory;

public class EditTextUpdateActivity extends BaseActionBarActivity {

	public String             titleText;
	public String             initialText;
	public String             editTypeName;
	public ClearEditText      editText;
	public Button             okButton;

	public enum EditTextUpdateType {USERNAME, NICKNAME, EMAIL}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first so titleText, initialText and editTypeName are read before the rest of
		// onCreate uses them.
		onNewIntent(getIntent());
		super.onCreate(savedInstanceState);
		setTitle(titleText);
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
		// when the extra is missing. okButton and editText must already be bound by initContent at
		// this point.
		okButton.setOnClickListener(EditActionFactory.createListener(this, EditTextUpdateType.valueOf(editTypeName)));

		// The watcher is attached before setText, so filling in the starting text also runs it.
		// With initialText "bob", setText("bob") makes onTextChanged compare "bob" with "bob" and
		// disable the button.
		editText.addTextChangedListener(new ButtonStateWatcher(okButton, initialText));
		editText.setText(initialText);
		switch (EditTextUpdateType.valueOf(editTypeName)) {
			case USERNAME:
				editText.setHint(R.string.edit_username_hint);
				break;
			case NICKNAME:
				editText.setHint(R.string.edit_nickname_hint);
				break;
			// EMAIL sets no hint, so any hint from the layout stays.
			case EMAIL:
				break;
			default:
				editText.setHint("");
				break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent, and a null intent leaves the
		// fields unchanged.
		setIntent(intent);
		if (intent != null) {
			titleText = intent.getStringExtra("extra_templates_activity_title");
			initialText = intent.getStringExtra("extra_templates_edit_text");
			// This key is spelled exactly as in start, and the two must stay identical or the edit
			// type is not found.
			editTypeName = intent.getStringExtra("exta_template_edit_type");
		}
	}

	public static void start(Activity activity, String title, String editText, int requestCode, EditTextUpdateType templatesType) {
		Intent intent = new Intent(activity, EditTextUpdateActivity.class);
		// A null or empty title or text is stored as "", so those two extras are never null on the
		// receiving side. templatesType must be non-null, because name() is called on it.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		intent.putExtra("extra_templates_activity_title", title);
		if (TextUtils.isEmpty(editText)) {
			editText = "";
		}
		intent.putExtra("extra_templates_edit_text", editText);
		intent.putExtra("exta_template_edit_type", templatesType.name());
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_modify_username;
	}

	@Override
	public void initContent() {
		editText = (ClearEditText) findViewById(R.id.user_name_edit);
		okButton = (Button) findViewById(R.id.button_ok);

	}

	@Override
	public void applyActionBarStyle() {
		super.applyActionBarStyle();
		// This uses editText and okButton, so initContent must have bound them first.
		editText.setTextColor(AccountStyle.textColorPrimary);
		editText.setHintTextColor(AccountStyle.disabledColor);
		okButton.setBackgroundResource(AccountStyle.greenBgState);
	}

	public ClearEditText getEditText() {
		return editText;
	}

	/**
	 * Enables targetView only when the text differs from originalText. originalText never changes,
	 * so going back to the starting text disables the button again.
	 */
	public static class ButtonStateWatcher implements TextWatcher {
		public View   targetView;
		public String originalText;

		public ButtonStateWatcher(View targetView, String currentText) {
			this.targetView = targetView;
			this.originalText = currentText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			boolean isEnabled;
			// Here s is the text before the edit, and onTextChanged sets the button again during
			// the same edit.
			if (TextUtils.isEmpty(s) || TextUtils.equals(s.toString(), originalText)) {
				isEnabled = false;
			} else {
				isEnabled = true;
			}
			targetView.setEnabled(isEnabled);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only equality is checked here. With originalText "bob", typing to "bobs" enables the
			// button, and deleting back to "bob" disables it.
			targetView.setEnabled(!TextUtils.equals(s.toString(), originalText));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
