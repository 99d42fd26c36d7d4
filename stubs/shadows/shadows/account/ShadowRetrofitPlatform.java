package shadows.account;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in (not the app's code): Retrofit picks its platform by the VM's name, and on a device
 * (Dalvik/ART) it hands the results of enqueued calls to the main thread. The JVM host is not
 * Dalvik, so this shadow picks the Android platform as a device does.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected static Object findPlatform() {
        // Gives the Android platform on any VM, whereas Retrofit's own findPlatform gives it only
        // when the VM name is Dalvik.
        return ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(
                ShadowRetrofitPlatform.class.getClassLoader(), "retrofit2.Platform$Android"));
    }
}
