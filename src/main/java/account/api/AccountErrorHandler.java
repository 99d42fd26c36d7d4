/*
 * Turns a failed account response into a single toast and always dismisses the shared loading
 * dialog. Every branch of handleError returns false. The class only supplies clearSession, logout
 * and handleError on top of AbstractApiRequest, and subclasses provide the rest.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;

import account.phone.dialog.LoadingDialogManager;
import app.http.api.AbstractApiRequest;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import account.sdk.AccountConfig;

/**
 * 账号请求的错误统一处理类
 */
@Deprecated
public abstract class AccountErrorHandler<Data extends BaseAccountModel> extends AbstractApiRequest<Data> {
    /**
     * Set by the constructor and used only by logout; handleError shadows it with the context from
     * AccountConfig.
     */
    public Context context;

    public AccountErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public void clearSession() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void logout() {
        LoadingDialogManager.getInstance().showLoading(context);
    }

    /**
     * Checks run in a fixed order: network availability, then HTTP status 400, then the body code.
     * An offline device therefore always gets the no-network message, whatever the code. data must
     * be non-null, because getCode is read before any check. Each listed code selects one fixed
     * string resource. Any other code shows the server message when there is one, and otherwise
     * shows the no-network resource.
     */
    @Override
    public boolean handleError(Data data, int statusCode) {
        Context context = AccountConfig.getInstance().getContext();

        int messgeResId;
        int code = data.getCode();

        if (!NetworkUtils.isNetworkAvailable(context)) {
            messgeResId = R.string.account_code_no_network;
        } else if (statusCode == 400) {
            messgeResId = R.string.account_code_token_error;
        } else if (code == -8193) {
            messgeResId = R.string.account_code_access_deny;
        } else if (code == -8196) {
            messgeResId = R.string.account_code_anonymous_user_disallowed;
        } else if (code == -8194) {
            messgeResId = R.string.account_code_exceed_quota;
        } else if (code == 50000) {
            messgeResId = R.string.account_code_invalid_access_token;
        } else if (code == -8197) {
            messgeResId = R.string.account_code_no_active;
        } else if (code == -1) {
            messgeResId = R.string.account_code_unknown_error;
        } else {
            // Shows the server's text directly and returns early, so showResId below does not run
            // for this case; the dialog still has to be dismissed here.
            String errMsg = data.getMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.showSafely(context, errMsg);
                LoadingDialogManager.getInstance().dismissLoading();
                return false;
            } else {
                messgeResId = R.string.account_code_no_network;
            }
        }

        ToastUtils.showResId(context, messgeResId);
        LoadingDialogManager.getInstance().dismissLoading();
        return false;
    }
}
