/*
 * A shared default AccountOption, built with no builder settings.
 */
package app.browser.constants;

import com.quavivik.account.AccountOption;

public interface AccountOptions {
    AccountOption defaultOptions = new AccountOption.Builder().build();
}
