/*
 * Extends the avatar sheet with QQ, WeChat and Weibo actions that sign in through X5LoginManager
 * to obtain an avatar. Each click builds a loader subclass from the sheet's filePath and
 * uploadKey. Its error and saved callbacks run the base behavior, forward to uploadListener and
 * log an analytics event, while cancel only logs.
 */
package account.phone.dialog;

import android.content.Context;
import android.view.View;

import com.quavivik.account.R;

import account.api.QqSocialBinder;
import account.api.WeixinAvatarLoader;
import account.api.WeiboAvatarLoader;
import account.jsbridge.X5LoginManager;

public class LoginAvatarSheet extends AvatarBottomSheet{

    public LoginAvatarSheet(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        // The base setup runs first, so any icon entries and the camera and album actions it adds
        // come before these three.
        super.onInit();
        // Uses the same label string as the QQ entry added in the base onInit.
        addItem(context.getString(R.string.qq), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                X5LoginManager loginManager = X5LoginManager.getInstance();
                // init runs on every click with the current context, so the shared manager holds
                // the context of the sheet used last.
                loginManager.init(context);
                loginManager.loginWithQQ(new QqSocialBinder(context, filePath, uploadKey) {
                    @Override
                    public void onCancel() {
                        // A cancel is only logged; uploadListener is not told about it.
                        super.onCancel();
                        trackEvent("signup_upload_avatar_cancel", "qq");
                    }

                    @Override
                    public void onError2(String detail) {
                        // The base handling runs first, then the detail goes to the listener set
                        // through setUploadListener.
                        super.onError2(detail);
                        uploadListener.onError2(detail);
                        trackEvent("signup_upload_avatar_error", "qq");
                    }

                    @Override
                    public void onAvatarSaved(String url) {
                        super.onAvatarSaved(url);
                        // The saved URL reaches the listener only after the base handler has run.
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
                X5LoginManager loginManager = X5LoginManager.getInstance();
                loginManager.init(context);
                loginManager.loginWithWeixin(new WeixinAvatarLoader(context, filePath, uploadKey){

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // WeChat events carry the channel value "wexin", so reports that filter on
                        // channel must use that spelling.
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
                X5LoginManager loginManager = X5LoginManager.getInstance();
                loginManager.init(context);
                // Weibo goes through loginWithSina, with the same callback pattern as QQ and
                // WeChat.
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
                        super.onAvatarSaved(url);
                        uploadListener.onAvatarSaved(url);
                        trackEvent("signup_upload_avatar_ok", "weibo");
                    }
                });
            }
        });

    }
}
