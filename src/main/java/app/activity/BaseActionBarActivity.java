/*
 * Base screen for account activities that draws a custom action bar from the subclass layout and
 * tints the system status and navigation bars. onCreate fixes the order of setup: it clears the
 * manager's option, reads the SDK's current option into the color fields, inflates getLayoutResId,
 * finds the bar views and wires their clicks, applies the bar colors, runs the subclass's
 * initContent, and finally styles the bar. A shared resultCode lets a chain of these screens close
 * together, because a child that finishes with it makes its parent finish with it too.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quavivik.account.AccountOption;
import com.quavivik.account.R;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.util.StatusBarCompat;

import account.sdk.AccountManager;
import account.sdk.AccountSdk;
import account.sdk.AccountStyle;
import account.bi.BiEventBuilder;

public abstract class BaseActionBarActivity extends Activity {

    /**
     * Action bar views found by findActionBarViews. They stay null if the subclass layout lacks
     * those ids, which is why setTitle, bindClickListeners and setActionItemVisible check for
     * null.
     */
    public Button actionBarItem;
    public View actionBar;
    public ImageButton actionBarBack;
    public TextView actionBarTitle;

    /**
     * finishWithResult sends this value, and onActivityResult compares against it. So a child
     * returning 100 makes this screen also finish with 100, and a stack of these screens unwinds
     * in one go.
     */
    public int resultCode = 100;
    public AccountOption accountOption;
    /**
     * Defaults kept when the account option gives a color of 0. The apply methods skip a 0 color
     * entirely, so the default navigation color TRANSPARENT (which is 0) leaves the navigation bar
     * untouched.
     */
    public int statusBarColor = Color.parseColor("#F6F6F6");
    public int navigationBarColor = Color.TRANSPARENT;
    public boolean navigationBarDarkMode = true;
    public boolean statusBarDarkMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.getInstance().clearAccountOption();
        // Must be assigned before readAccountOptions, which takes its colors from this field
        // rather than from the intent.
        accountOption = AccountSdk.getInstance().getCurrentOption();
        readAccountOptions(getIntent());
        // The layout must be set before findActionBarViews, because findViewById cannot find views
        // that have not been inflated yet.
        setContentView(getLayoutResId());
        findActionBarViews();
        applyStatusBarStyle(this, statusBarColor, statusBarDarkMode);
        applyNavigationBarColor(this, navigationBarColor);
        BaseHJWebBrowserSDK.NavigationCallback callback = HJWebBrowserSDK.getInstance().getNavigationCallback();
        applyNavigationBarDarkTheme(this, callback, navigationBarDarkMode);
        // Subclass content is built once the bar views exist. applyActionBarStyle runs after it,
        // so its icon and colors are the last ones set on the bar.
        initContent();
        applyActionBarStyle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the onResume report below, so BiEventBuilder sees each visible period of
        // this activity.
        BiEventBuilder.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BiEventBuilder.getInstance().onResume(this);
    }

    /**
     * Sets the shared resultCode before finishing so the caller's onActivityResult can match it
     * and close as well.
     */
    public void finishWithResult() {
        setResult(resultCode);
        finish();
    }

    /**
     * The intent only gates the update; the values come from accountOption. A color of 0 means
     * "not set". For example, a status color of 0 keeps #F6F6F6 and dark mode true, while a
     * nonzero color replaces the color and its dark flag together.
     */
    public void readAccountOptions(Intent data) {
        if (data != null) {
            if (accountOption.getStatusBarColor() != 0) {
                statusBarColor = accountOption.getStatusBarColor();
                statusBarDarkMode = accountOption.isSetStatusBarDarkMode();
            }
            if (accountOption.getNavigationBarColor() != 0) {
                navigationBarColor = accountOption.getNavigationBarColor();
                navigationBarDarkMode = accountOption.isSetNavigationBarDarkMode();
            }
        }
    }

    /**
     * Final, so subclasses cannot drop the click binding done at its end.
     */
    public final void findActionBarViews() {
        actionBar = findViewById(R.id.action_bar);
        actionBarBack = (ImageButton) findViewById(R.id.action_bar_back);
        actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
        actionBarItem = (Button) findViewById(R.id.action_bar_item);
        bindClickListeners();
    }

    public void applyActionBarStyle() {
        actionBarBack.setImageResource(AccountStyle.backIcon);
        actionBarTitle.setTextColor(AccountStyle.textColorPrimary);
        actionBarItem.setTextColor(AccountStyle.textColorSecondary);
    }

    public abstract void initContent();

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public void setTitle(@StringRes final int titleRes) {
        if (actionBarTitle == null) {
            super.setTitle(titleRes);
        } else {
            actionBarTitle.post(new Runnable() {
                @Override
                public void run() {
                    getActionBarTitle(BaseActionBarActivity.this).setText(titleRes);
                }
            });
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (actionBarTitle == null) {
            super.setTitle(title);
        } else {
            actionBarTitle.post(new Runnable() {
                @Override
                public void run() {
                    getActionBarTitle(BaseActionBarActivity.this).setText(title);
                }
            });
        }
    }

    /**
     * Returns without wiring if the bar, back button or item is missing. One shared listener then
     * tells the clicks apart by view id.
     */
    public final void bindClickListeners() {
        if (actionBar == null || actionBarBack == null || actionBarItem == null) {
            return;
        }
        ActionBarClickListener clickListener = new ActionBarClickListener();
        actionBarBack.setOnClickListener(clickListener);
        actionBarItem.setOnClickListener(clickListener);
    }

    /**
     * Used by the posted title runnables to reach the title field.
     */
    public static TextView getActionBarTitle(BaseActionBarActivity activity) {
        return activity.actionBarTitle;
    }

    /**
     * Hook for subclasses; by default a click on the bar item does nothing.
     */
    public void onActionItemClick(View view) {
    }

    /**
     * GONE rather than INVISIBLE, so the hidden item gives up its space in the bar.
     */
    public void setActionItemVisible(boolean visible) {
        if (actionBarItem == null) {
            return;
        }
        if (visible) {
            actionBarItem.setVisibility(View.VISIBLE);
        } else {
            actionBarItem.setVisibility(View.GONE);
        }
    }

    public class ActionBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.action_bar_back) {
                // Routes through onBackPressed, so a subclass override of back handling also
                // covers the bar's back button.
                onBackPressed();
            } else if (view.getId() == R.id.action_bar_item) {
                onActionItemClick(view);
            }

        }
    }

    public void startForResult(Intent intent) {
        // Request code 1 is fixed. onActivityResult ignores the request code and checks only the
        // result code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.resultCode is the shared value. A child
        // returning it closes this screen too, whatever the request code.
        if (resultCode == this.resultCode) {
            finishWithResult();
        }
    }

    public void applyNavigationBarColor(Activity activity, int color) {
        // 0 means "no color", so the navigation bar keeps its current color.
        if (color != 0) {
            StatusBarCompat.setNavigationBarColor(activity, color);
        }
    }

    public void applyNavigationBarDarkTheme(Activity activity, BaseHJWebBrowserSDK.NavigationCallback callback, boolean darkMode) {
        // Has no effect when the browser SDK has no navigation callback registered.
        if (callback != null) {
            callback.setNavigationDarkTheme(activity, darkMode);
        }
    }

    public void applyStatusBarStyle(Activity activity, int color, boolean isDark) {
        // A 0 color skips the call, so the dark-icon flag is not applied either.
        if (color != 0) {
            StatusBarCompat.compat(activity, color, isDark);
        }
    }

}
