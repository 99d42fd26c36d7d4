package shadows.share;

import com.weibo.ssosdk.VisitorLoginListener;
import com.weibo.ssosdk.WeiboSsoSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (not the app's code): the Weibo SDK's sign-in helper loads its native library
 * (libsharewind), which has no build for a JVM host, and signs the device in to Weibo as a visitor
 * in the background. Here the class loads without the library, starts no background sign-in, and
 * a visitor sign-in does nothing.
 */
@Implements(value = WeiboSsoSdk.class, isInAndroidSdk = false)
public class ShadowWeiboSsoSdk {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void visitorLogin(VisitorLoginListener listener) {
    }
}
