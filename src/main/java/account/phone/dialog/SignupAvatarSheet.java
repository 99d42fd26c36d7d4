/*
 * Adds QQ, WeChat and Weibo avatar actions to the base sheet. They are routed through the shared
 * LoginManager instead of the X5LoginManager that LoginAvatarSheet uses; otherwise the two sheets
 * behave alike. On each click a fresh loader is built from the current filePath and uploadKey. Its
 * overrides forward errors and saved URLs to uploadListener and log signup_upload_avatar events
 * with a channel, while a cancel is logged without notifying the listener.
 */
package account.phone.dialog;

import android.content.Context;
import android.view.View;

import com.quavivik.account.R;

import account.api.QqSocialBinder;
import account.api.WeixinAvatarLoader;
import account.api.WeiboAvatarLoader;
import account.jsbridge.LoginManager;

public class SignupAvatarSheet extends AvatarBottomSheet{

    public SignupAvatarSheet(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // This call must stay first: the base onInit may add the icon entries and the camera and
        // album actions, and these actions follow them.
        super.onInit();
        addItem(context.getString(R.string.qq), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager is a shared instance that is initialised again with this sheet's
                // context on every click.
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.init(context);
                // filePath and uploadKey are read at click time, so setter changes made after
                // onInit still take effect.
                loginManager.loginWithQQ(new QqSocialBinder(context, filePath, uploadKey) {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        trackEvent("signup_upload_avatar_cancel", "qq");
                    }

                    @Override
                    public void onError2(String detail) {
                        // The base handler runs before the listener is told and before the event
                        // is logged.
                        super.onError2(detail);
                        uploadListener.onError2(detail);
                        trackEvent("signup_upload_avatar_error", "qq");
                    }

                    @Override
                    public void onAvatarSaved(String url) {
                        super.onAvatarSaved(url);
                        uploadListener.onAvatarSaved(url);
                        trackEvent("signup_upload_avatar_ok", "qq");
                    }
                });
            }
        });

        // 微信授权登录
        addItem(context.getString(R.string.weixin),new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.init(context);
                loginManager.loginWithWeixin(new WeixinAvatarLoader(context, filePath, uploadKey){

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // The WeChat channel tag is "wexin" in both avatar sheets; keep it if
                        // reports depend on it.
                        trackEvent("signup_upload_avatar_cancel", "wexin");
                    }

                    @Override
                    public void onError2(String detail) {
                        super.onError2(detail);
                        uploadListener.onError2(detail);
                        trackEvent("signup_upload_avatar_error", "wexin");
                    }

                    @Override
                    public void onAvatarSaved(String url) {
                        super.onAvatarSaved(url);
                        uploadListener.onAvatarSaved(url);
                        trackEvent("signup_upload_avatar_ok", "wexin");
                    }
                });
            }
        });
        // 微博授权
        addItem(context.getString(R.string.weibo),new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                LoginManager loginManager = LoginManager.getInstance();
                loginManager.init(context);
                // Weibo login is started through loginWithSina.
                loginManager.loginWithSina(new WeiboAvatarLoader(context, filePath, uploadKey){

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        trackEvent("signup_upload_avatar_cancel", "weibo");
                    }

                    @Override
                    public void onError2(String detail) {
                        super.onError2(detail);
                        uploadListener.onError2(detail);
                        trackEvent("signup_upload_avatar_error", "weibo");
                    }

                    @Override
                    public void onAvatarSaved(String url) {
                        // A successful save reports the URL to the listener and logs
                        // signup_upload_avatar_ok with channel weibo.
                        super.onAvatarSaved(url);
                        uploadListener.onAvatarSaved(url);
                        trackEvent("signup_upload_avatar_ok", "weibo");
                    }
                });
            }
        });

    }
}
