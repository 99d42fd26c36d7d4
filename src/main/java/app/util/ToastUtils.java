/*
 * Shows a long toast and reuses one shared Toast, replacing its text on each call. showSafely
 * ignores a null context or empty text. Off the main thread it posts the work to a Handler on the
 * main looper, held through a weak reference and rebuilt when cleared; on the main thread it shows
 * the toast right away. Only showResId goes through showSafely; show calls showNow directly.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.toast.SliceDatabase;
import common.check.PermissionRecorder;

public class ToastUtils {
    /**
     * Built once from the application context, so it does not hold on to the first caller's
     * context.
     */
    public static Toast toast;
    public static WeakReference<Handler> mainHandler;

    public static void show(Context context, CharSequence text) {
        showNow(context, text);

    }

    public static void showResId(Context context, int resId) {
        // getString runs on the calling thread before the null, empty and thread checks, so it
        // needs a non-null context.
        showSafely(context, context.getString(resId));

    }

    public static void showSafely(final Context context, final CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)){
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Not on the UI thread: post to the main looper
            if (ToastUtils.mainHandler == null) {
                final Handler handler = new Handler(Looper.getMainLooper());
                ToastUtils.mainHandler = new WeakReference<Handler>(handler);
            }
            // The weak reference can be cleared between calls; when that happens, a new
            // main-looper handler replaces it.
            Handler mainHandler = ToastUtils.mainHandler.get();
            if (mainHandler == null) {
                Handler handler = new Handler(Looper.getMainLooper());
                ToastUtils.mainHandler = new WeakReference<Handler>(handler);
            }
            ToastUtils.mainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, where show passes straight through to showNow.
                    ToastUtils.show(context, text);
                }
            });
        } else {
            showNow(context, text);
        }
    }

    public static void showNow(final Context context, final CharSequence text) {
        // Unlike showSafely, expects a non-null context and non-empty text, and passes both to the
        // PermissionRecorder checks before it touches the Toast.
        PermissionRecorder.checkNotNull(context);
        PermissionRecorder.checkArgument(!TextUtils.isEmpty(text));
        if (toast == null) {
            toast = SliceDatabase.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        toast.setText(text);
        toast.show();
    }
}
