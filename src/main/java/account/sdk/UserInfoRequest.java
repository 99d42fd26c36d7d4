/*
 * Declares an API request whose result type is UserInfoResult, adding nothing beyond
 * AbstractApiRequest.
 */
package account.sdk;

import app.http.api.AbstractApiRequest;

import com.quavivik.account.api.model.UserInfoResult;

public class UserInfoRequest extends AbstractApiRequest<UserInfoResult> {
}
