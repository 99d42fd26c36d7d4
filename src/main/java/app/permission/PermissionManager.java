/*
 * Queues runtime permission requests so that one permission screen is shown at a time.
 * requestPermission grants at once when the device is below Android 6.0 or already holds every
 * permission in the item. Otherwise it appends the request to requestQueue and launches
 * ShadowPermissionActivity if nothing is pending. The screen reports back through the shared
 * callback listener, which takes the next queued request and shows it. The shared state is
 * pendingRequest together with requestQueue: while pendingRequest is non-null, new requests wait
 * in the queue.
 */
package app.permission;

import android.Manifest;
import android.content.Context;

import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.permissiondispatcher.R;
import com.quavivik.permissiondispatcher.ShadowPermissionActivity;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import common.check.PermissionRecorder;

public class PermissionManager {

    /**
     * Taken from getApplicationContext, so the long-lived singleton keeps no reference to the
     * caller's own context.
     */
    public final Context appContext;
    /**
     * Requests waiting behind pendingRequest, served first in, first out.
     */
    public Queue<PermissionRequest> requestQueue = new ConcurrentLinkedQueue<>();
    /**
     * The request whose screen is currently shown. When it is null, the next requestPermission
     * that needs a screen launches one at once.
     */
    public PermissionRequest pendingRequest;
    /**
     * A static map filled by the constructor from the context's string resources. Permissions of
     * one group, such as the two calendar permissions, share one hint string.
     */
    public static final HashMap<String, String> permissionHints = new HashMap<>();

    /**
     * Set once by getInstance. The context passed to any later call is ignored.
     */
    public static PermissionManager instance;

    public PermissionManager(Context context) {
        this.appContext = context.getApplicationContext();

        permissionHints.put(Manifest.permission.READ_CALENDAR, context.getString(R.string.permission_hint_calendar));
        permissionHints.put(Manifest.permission.WRITE_CALENDAR, context.getString(R.string.permission_hint_calendar));

        permissionHints.put(Manifest.permission.CAMERA, context.getString(R.string.permission_hint_camera));

        permissionHints.put(Manifest.permission.READ_CONTACTS, context.getString(R.string.permission_hint_contacts));
        permissionHints.put(Manifest.permission.WRITE_CONTACTS, context.getString(R.string.permission_hint_contacts));
        permissionHints.put(Manifest.permission.GET_ACCOUNTS, context.getString(R.string.permission_hint_contacts));

        permissionHints.put(Manifest.permission.ACCESS_FINE_LOCATION, context.getString(R.string.permission_hint_location));
        permissionHints.put(Manifest.permission.ACCESS_COARSE_LOCATION, context.getString(R.string.permission_hint_location));

        permissionHints.put(Manifest.permission.RECORD_AUDIO, context.getString(R.string.permission_hint_microphone));

        permissionHints.put(Manifest.permission.READ_PHONE_STATE, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.CALL_PHONE, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.READ_CALL_LOG, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.WRITE_CALL_LOG, context.getString(R.string.permission_hint_phone));
        permissionHints.put("com.android.voicemail.permission.ADD_VOICEMAIL", context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.USE_SIP, context.getString(R.string.permission_hint_phone));
        permissionHints.put(Manifest.permission.PROCESS_OUTGOING_CALLS, context.getString(R.string.permission_hint_phone));

        permissionHints.put(Manifest.permission.BODY_SENSORS, context.getString(R.string.permission_hint_sensors));

        permissionHints.put(Manifest.permission.SEND_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.READ_SMS, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_WAP_PUSH, context.getString(R.string.permission_hint_sms));
        permissionHints.put(Manifest.permission.RECEIVE_SMS, context.getString(R.string.permission_hint_sms));

        permissionHints.put(Manifest.permission.READ_EXTERNAL_STORAGE, context.getString(R.string.permission_hint_storage));
        permissionHints.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getString(R.string.permission_hint_storage));


        permissionHints.put(Manifest.permission.WRITE_SETTINGS, context.getString(R.string.permission_hint_write_setting));
        permissionHints.put(Manifest.permission.SYSTEM_ALERT_WINDOW, context.getString(R.string.permission_hint_sys_alert_window));


        // Registers the listener field with the permission screen. Instance field initializers run
        // before the constructor body, so callback is already assigned at this point.
        ShadowPermissionActivity.setFinishListener(callback);
    }

    /**
     * Double-checked locking. The outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(context);
                }
            }
        }
        return instance;
    }

    public void requestPermission(PermissionItem item, PermissionCallback callback) {
        // A null item or callback drops the request silently, and neither callback method fires.
        if (item == null || callback == null) return;

        // Because of the ||, hasAllPermissions is consulted only on Android 6.0 and above. An item
        // with an empty permissions array fails hasAllPermissions and is queued like any other
        // request.
        if (!PermissionUtils.isAtLeastMarshmallow() || PermissionUtils.hasAllPermissions(appContext, item.permissions)) {
            grantImmediately(item, callback);
            return;
        }
        // The request is queued even when nothing is pending and then polled straight back out, so
        // waiting requests keep their arrival order.
        requestQueue.add(new PermissionRequest(item, callback));
        // A screen is launched here only when nothing is pending; otherwise the request waits
        // until onFinished polls it.
        if (pendingRequest == null) {
            pendingRequest = requestQueue.poll();
            showPermissionActivity(pendingRequest);
        }
    }

    /**
     * Records the item, reports success, then, when no screen is pending, calls callback.onFinished as if
     * a screen had finished. That call starts the next queued request, if there is one.
     */
    public final void grantImmediately(PermissionItem item, PermissionCallback callback) {
        PermissionRecorder.checkNotNull(item);

        // Unlike requestPermission, this public method does not reject a null callback, so it
        // checks before calling.
        if (callback != null) {
            callback.permissionGranted();
        }

        final String[] permissions = item.permissions;
        // Skipped while a screen is pending, because onFinished would replace pendingRequest and
        // show a second screen over the first.
        if (pendingRequest == null) {
            this.callback.onFinished(permissions);
        }
    }

    /**
     * Launches the permission screen with the item's rationale, denial and settings texts. Its
     * result comes back through callback.onFinished.
     */
    public final void showPermissionActivity(PermissionRequest request) {
        PermissionItem item = request.item;
        PermissionCallback callback = request.callback;
        ShadowPermissionActivity.start(
                appContext,
                item.permissions,
                item.rationalMessage,
                item.rationalButton,
                item.needGotoSetting,
                item.settingText,
                item.deniedMessage,
                item.deniedButton,
                callback);
    }

    /**
     * 权限请求结果回调
     */
    public ShadowPermissionActivity.FinishListener callback = new ShadowPermissionActivity.FinishListener() {
        // Runs when a permission screen finishes. grantedPermissions is not read here, because
        // each request's own PermissionCallback was handed to the screen for the outcome.
        @Override
        public boolean onFinished(String[] grantedPermissions) {
            // Whatever the result, the next waiting request becomes pending and its screen is
            // shown.
            pendingRequest = requestQueue.poll();
            if(pendingRequest != null){
                showPermissionActivity(pendingRequest);
            }
            // Returns true when another screen has been launched. Returns false when the queue was
            // empty, which leaves pendingRequest null.
            return pendingRequest != null;
        }
    };

    /**
     * 单次权限请求信息
     */
    public class PermissionRequest {
        /**
         * The item to request and the callback to notify. Both are non-null when the request is
         * built by requestPermission.
         */
        public PermissionItem item;
        public PermissionCallback callback;

        public PermissionRequest(PermissionItem item, PermissionCallback callback) {
            this.item = item;
            this.callback = callback;
        }
    }
}
