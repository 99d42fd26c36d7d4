/*
 * Splits account answers into success and failure by the body's code. On failure it tries to build
 * a response of the subclass's own model type by reflection, so that shouldShowServerMessage still
 * gets an object to look at. Subclasses supply onDataReceived and may override
 * shouldShowServerMessage to handle failures themselves, returning false to keep the toast from
 * showing.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import account.sdk.AccountConfig;
import app.util.NetworkUtils;
import app.util.ToastUtils;

/**
 * Callback of the account API calls: an answer with code 0 goes to onDataReceived; any other
 * answer, and a request that failed, goes to shouldShowServerMessage, and when that returns true
 * (the default) the server's message is shown. A failure without a body still gets a response,
 * holding the HTTP status (-1 when nothing answered) as code and the error as message.
 */
public abstract class AvatarResponseCallback<T extends BaseAccountModel> extends RestVolleyCallback<T> {

    public abstract void onDataReceived(T response);

    public boolean shouldShowServerMessage(int httpStatus, T response) {
        return true;
    }

    @Override
    public void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
                          long networkTimeMs, String message) {
        // A body with a non-zero code counts as a failure even when the HTTP call itself
        // succeeded.
        if (data != null && data.getCode() == 0) {
            onDataReceived(data);
        } else {
            onFail(statusCode, data, headers, notModified, networkTimeMs, message);
        }
    }

    @Override
    public void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
                       long networkTimeMs, String message) {
        if (data == null) {
            data = newResponse(statusCode, message);
        }
        if (shouldShowServerMessage(statusCode, data)) {
            Context context = AccountConfig.getInstance().getContext();
            // The server's own message wins; when it is empty, the transport's message is used
            // instead.
            String text = data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : message;
            // Without a network, the fixed no-network text is shown whatever the message says;
            // with a network, an empty text shows nothing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showResId(context, R.string.account_code_no_network);
            } else if (!TextUtils.isEmpty(text)) {
                ToastUtils.showSafely(context, text);
            }
        }
    }

    /**
     * A response of this callback's type argument, or null when it can't be made.
     */
    @SuppressWarnings("unchecked")
    private T newResponse(int statusCode, String message) {
        // Walks up to the class that directly extends AvatarResponseCallback, since only its
        // generic superclass names T; an anonymous new
        // AvatarResponseCallback<AvatarUploadResponse>() {} stops at once.
        Class<?> type = getClass();
        while (type != null && type.getSuperclass() != AvatarResponseCallback.class) {
            type = type.getSuperclass();
        }
        if (type == null) {
            return null;
        }
        Type superType = type.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
        // A type variable, as in a generic subclass that passes its own parameter on, can't be
        // instantiated, so no response is made.
        if (!(argument instanceof Class)) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; any failure here yields null, and onFail
            // goes on with a null response.
            T response = (T) ((Class<?>) argument).newInstance();
            response.setCode(statusCode);
            response.setMessage(message);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
