/*
 * Exposes each account service endpoint as a method that copies fields from a typed request object
 * into a parameter map. It then hands the map, with the response class and the caller's callback,
 * to the inherited get, post, put or delete helper. baseUrl picks the host from the current
 * environment on every request, so each call goes to the host matching the environment at that
 * moment. One shared instance, together with an AvatarUploader, lives in InstanceHolder and is
 * reached through the static accessors. No method returns a value; results arrive only through the
 * callback.
 */
package account.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.account.api.model.base.SingleAccessTokenRequest;
import com.quavivik.account.api.model.req.AccessTokenConvertRequest;
import com.quavivik.account.api.model.req.AccessTokenTransferRequest;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.ChangePasswordRequest;
import com.quavivik.account.api.model.req.CreateAnonymousUserRequest;
import com.quavivik.account.api.model.req.ModifyAccountRequest;
import com.quavivik.account.api.model.req.RefreshTokenRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.req.SetPasswordRequest;
import com.quavivik.account.api.model.req.ThirdPartUnBindRequest;
import com.quavivik.account.api.model.req.ThirdPartUserInfoRequest;
import com.quavivik.account.api.model.req.UpdateUserInfoRequest;
import com.quavivik.account.api.model.req.UserDeactivateRequest;
import com.quavivik.account.api.model.req.ValidUserNameRequest;
import com.quavivik.account.api.model.resp.AccessTokenConvertResponse;
import com.quavivik.account.api.model.resp.AccessTokenTransferResponse;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.CanModifyUserNameResponse;
import com.quavivik.account.api.model.resp.ChangePasswordResponse;
import com.quavivik.account.api.model.resp.CreateAnonymousUserResponse;
import com.quavivik.account.api.model.resp.GetUserBasicInfoResponse;
import com.quavivik.account.api.model.resp.ModifyAccountResponse;
import com.quavivik.account.api.model.resp.RefreshTokenResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;
import com.quavivik.account.api.model.resp.SetPasswordResponse;
import com.quavivik.account.api.model.resp.ThirdPartUnBindResponse;
import com.quavivik.account.api.model.resp.ThirdPartUserInfoResponse;
import com.quavivik.account.api.model.resp.UpdateUserInfoResponse;
import com.quavivik.account.api.model.resp.UserDeactivateResponse;
import com.quavivik.account.api.model.resp.ValidUserNameResponse;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.account.util.AccountHelper;
import app.base.AppConfig;

import java.util.HashMap;
import java.util.Map;

public final class AccountApi2 extends BaseRestApi {

  /**
   * Returns the same instance on every call; it is created once, when InstanceHolder is first
   * loaded, so no lock is needed.
   */
  public static AccountApi2 getInstance() {
    return InstanceHolder.getAccountApi();
  }

  /**
   * Returns the single AvatarUploader held in InstanceHolder beside the API instance, not an
   * AccountApi2.
   */
  public static AvatarUploader getAuxApi() {
    return InstanceHolder.getAccountModel();
  }

  /**
   * The base class calls this for each request instead of caching a host, so an environment change
   * affects later calls without recreating this object. Release and beta each have their own host,
   * and every other environment value falls through to the qa host. A null environment would make
   * the switch throw NullPointerException.
   */
  @Override public String baseUrl() {

    HJEnvironment hjEnvironment = AppConfig.getInstance().getEnvironment();

    switch (hjEnvironment) {
      case ENV_RELEASE:
        return "https://infra-pass-api.example";
      case ENV_BETA:
        return "https://yzinfra-pass-api.example";
      default:
        return "https://qainfra-pass-api.example";
    }
  }

  /**
   * Sends the request's cookie as club_auth_cookie in a POST; the map is presized for this single
   * entry.
   */
  public void convertClubAuth(@NonNull Context context, @NonNull AccessTokenConvertRequest request,
      final RestVolleyCallback<AccessTokenConvertResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("club_auth_cookie", request.getClubAuthCookie());

    post(context, "/api/clubAuthToAccessToken", AccessTokenConvertResponse.class, callback, params);
  }

  /**
   * Uses GET rather than POST, so access_token and validHour pass through getFromUrl. validHour is
   * added as whatever type the request getter returns.
   */
  public void transferAccessToken(@NonNull Context context,
      @NonNull AccessTokenTransferRequest request,
      final RestVolleyCallback<AccessTokenTransferResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("access_token", request.getAccessToken());
    params.put("validHour", request.getValidHour());

    get(context, "/api/accessTokenToClubAuth", AccessTokenTransferResponse.class, callback,
        params);
  }

  /**
   * All three fields (token, mobile number and SMS code) are always added, even when null, so an
   * incomplete request still reaches the server.
   */
  public void bindMobilePhone(@NonNull Context context, @NonNull BindMobilePhoneRequest request,
      final RestVolleyCallback<BindMobilePhoneResponse> callback) {

    Map<String, Object> params = new HashMap<>(4);
    params.put("access_token", request.getAccessToken());
    params.put("mobile", request.getMobile());
    params.put("sms_code", request.getSmsCode());

    post(context, "/mobile", BindMobilePhoneResponse.class, callback, params);
  }

  /**
   * Posts only the keys produced by request.toMapping(); nothing is added here.
   */
  public void checkUserNameModifiable(@NonNull Context context,
      @NonNull SingleAccessTokenRequest request,
      final RestVolleyCallback<CanModifyUserNameResponse> callback) {

    post(context, "/account/canmodifyusername", CanModifyUserNameResponse.class, callback,
        request.toMapping());
  }

  /**
   * Both passwords go through AccountHelper.encodePassword before they are put in the map, so the
   * server receives the encoded forms and never the values held in the request.
   */
  public void changePassword(@NonNull Context context, @NonNull ChangePasswordRequest request,
      final RestVolleyCallback<ChangePasswordResponse> callback) {

    Map<String, Object> params = new HashMap<>(4);
    params.put("access_token", request.getAccessToken());
    params.put("old_password", AccountHelper.encodePassword(request.getOldPassword()));
    params.put("new_password", AccountHelper.encodePassword(request.getNewPassword()));

    post(context, "/account/changepassword", ChangePasswordResponse.class, callback, params);
  }

  /**
   * Sends only source; no access_token is put in the map for this call.
   */
  public void createAnonymousUser(@NonNull Context context,
      @NonNull CreateAnonymousUserRequest request,
      final RestVolleyCallback<CreateAnonymousUserResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("source", request.getSource());

    post(context, "/Anonymous", CreateAnonymousUserResponse.class, callback, params);
  }

  /**
   * Reads through GET with request.toMapping(); updateUserInfo writes the same path with PUT.
   */
  public final void getUserBasicInfo(@NonNull Context context, @NonNull SingleAccessTokenRequest request,
      final RestVolleyCallback<GetUserBasicInfoResponse> callback) {

    get(context, "/user/basic_info", GetUserBasicInfoResponse.class, callback,
        request.toMapping());
  }

  /**
   * access_token is always sent. user_name and email are added only when non-empty, so null or ""
   * leaves the key out and the server receives just the fields being changed. Example: username
   * "u1" and an empty email send access_token and user_name only. The path is used with its
   * trailing slash as written.
   */
  public final void modifyAccount(@NonNull Context context, @NonNull ModifyAccountRequest request,
      final RestVolleyCallback<ModifyAccountResponse> callback) {

    Map<String, Object> params = new HashMap<>(4);
    params.put("access_token", request.getAccessToken());
    if (!TextUtils.isEmpty(request.getUsername())) {
      params.put("user_name", request.getUsername());
    }
    if(!TextUtils.isEmpty(request.getEmail())){
      params.put("email", request.getEmail());
    }

    put(context, "/account/", ModifyAccountResponse.class, callback, params);
  }

  /**
   * GET whose parameters come entirely from request.toMapping().
   */
  public void refreshToken(@NonNull Context context, @NonNull RefreshTokenRequest request,
      final RestVolleyCallback<RefreshTokenResponse> callback) {

    get(context, "/token/refreshToken", RefreshTokenResponse.class, callback,
        request.toMapping());
  }

  /**
   * Sends send_type, mobile and msg_type, with no access token in the map.
   */
  public void sendSmsValidCode(@NonNull Context context,
      @NonNull SendSMSValidCodeRequest request,
      final RestVolleyCallback<SendSMSValidCodeResponse> callback) {

    Map<String, Object> params = new HashMap<>(4);
    params.put("send_type", request.getSendType());
    params.put("mobile", request.getMobile());
    params.put("msg_type", request.getMsgType());

    post(context, "/sms", SendSMSValidCodeResponse.class, callback, params);
  }

  /**
   * Posts request.toMapping() unchanged to the quick-set path.
   */
  public final void setPassword(@NonNull Context context, @NonNull SetPasswordRequest request,
      final RestVolleyCallback<SetPasswordResponse> callback) {

    post(context, "/password/quick/set", SetPasswordResponse.class, callback,
        request.toMapping());
  }

  /**
   * DELETE on the same /thirdparty path that getThirdPartUserInfo reads with GET. The value from
   * getThirdPart is sent under the key third_party.
   */
  public void unbindThirdPart(@NonNull Context context, @NonNull ThirdPartUnBindRequest request,
      final RestVolleyCallback<ThirdPartUnBindResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("access_token", request.getAccessToken());
    params.put("third_party", request.getThirdPart());

    delete(context, "/thirdparty", ThirdPartUnBindResponse.class, callback, params);
  }

  /**
   * Same path as unbindThirdPart, but a GET that carries only access_token.
   */
  public void getThirdPartUserInfo(@NonNull Context context,
      @NonNull ThirdPartUserInfoRequest request,
      final RestVolleyCallback<ThirdPartUserInfoResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("access_token", request.getAccessToken());

    get(context, "/thirdparty", ThirdPartUserInfoResponse.class, callback, params);
  }

  /**
   * PUT with request.toMapping() to the path that getUserBasicInfo reads with GET.
   */
  public final void updateUserInfo(@NonNull Context context, @NonNull UpdateUserInfoRequest request,
      final RestVolleyCallback<UpdateUserInfoResponse> callback) {

    put(context, "/user/basic_info", UpdateUserInfoResponse.class, callback,
        request.toMapping());
  }

  /**
   * DELETE that sends the token together with agreement_version; both are added even when null.
   */
  public void deactivateUser(@NonNull Context context, @NonNull UserDeactivateRequest request,
      final RestVolleyCallback<UserDeactivateResponse> callback) {

    Map<String, Object> params = new HashMap<>(2);
    params.put("access_token", request.getAccessToken());
    params.put("agreement_version", request.getAgreementVersion());

    delete(context, "/user/deactivate", UserDeactivateResponse.class, callback, params);
  }

  /**
   * user_name is always added, even when empty. access_token is added only when non-empty, so the
   * same call works with or without a logged-in token.
   */
  public final void validateUserName(@NonNull Context context, @NonNull ValidUserNameRequest request,
      final RestVolleyCallback<ValidUserNameResponse> callback) {

    Map<String, Object> params = new HashMap<>(4);
    params.put("user_name", request.getUsername());
    if (!TextUtils.isEmpty(request.getAccessToken())) {
      params.put("access_token", request.getAccessToken());
    }

    post(context, "/account/username/validation", ValidUserNameResponse.class, callback, params);
  }

  /**
   * Holds the two shared objects; the JVM initializes its static fields once, on first access to
   * this class.
   */
  public static class InstanceHolder {

    /**
     * Public as well as exposed through the getters, so callers may read these fields directly.
     */
    public static final AccountApi2 accountApi = new AccountApi2();
    public static final AvatarUploader accountModel = new AvatarUploader();

    public static AccountApi2 getAccountApi() {
      return accountApi;
    }

    public static AvatarUploader getAccountModel() {
      return accountModel;
    }
  }


}
