/*
 * Base activity that builds its screen in a fixed order on create, with subclasses supplying a
 * layout ID, a container group and an action bar through abstract hooks. The first setContentView
 * call, through any overload, becomes the activity's root view and is kept in contentView. Each
 * later call adds the view into contentGroup instead of replacing the root. onPause hides the soft
 * keyboard for whichever view holds focus.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public abstract class AbsActionBarActivity extends FragmentActivity {

	public ActionBar actionBar;
	public View contentView;
	public ViewGroup contentGroup;

	public class ActionBar {
		
		public ActionBar() {

		}
		
		public ImageView getIconView() {
			throw null;
		}
		
		public TextView getTitleView() {
			throw null;
		}

	}

	public abstract ViewGroup onLoadContentGroup();

	public long timestamp = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before any content is set, because Android accepts window feature requests such as
		// FEATURE_NO_TITLE only before that point.
		beforeSetContentView();
		
		this.setContentView(onLoadLayoutId());
		// Loaded after the root layout is in place; any later setContentView call adds into this
		// group and needs it to be non-null.
		contentGroup = onLoadContentGroup();

		onLoadActionBar().getIconView();
		throw null;
	}

	public void beforeSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public abstract int onLoadLayoutId();

	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a view has focus, since the call needs that view's window
		// token.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(layoutResID, null);
			super.setContentView(contentView);
		} else {
			contentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
		}
		
	}

	@Override
	public void setContentView(View view) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(view);
		} else {
			contentGroup.addView(view);
		}
		
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (contentView == null) {
			contentView = view;
			super.setContentView(view, params);
		} else {
			contentGroup.addView(view, params);
		}
		
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		actionBar.getTitleView();
		throw null;
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		actionBar.getTitleView();
		throw null;
	}

	public abstract ActionBar onLoadActionBar();
	
}
