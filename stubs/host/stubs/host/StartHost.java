package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import account.sdk.AccountManager;
import app.imageselector.ImageSelectorTest;
import shadows.account.ShadowRetrofitPlatform;
import stubs.server.AccountEndpoints;
import stubs.server.BridgeEndpoints;
import stubs.server.PlayerEndpoints;
import stubs.server.StubServer;

/**
 * The start command (the host's part, not the app's): runs the app from its manifest under
 * Robolectric with the server stand-in, as a phone would: it launches the launcher activity and
 * each activity the app starts after it, once; runs the app's own services when the app starts or
 * binds them ({@link HostServices}); mounts external storage with free space, answers the app's
 * icon, lists the pictures of -Dpictures=DIR in the media store, and turns the screen when the
 * shown activity asks for landscape; draws each window on every frame; carries the drags the app
 * starts ({@link HostDrag}). Each script or address the app sends to a page is printed when it is
 * sent, and each address loads as on a phone, for the page's client ({@link HostWebView}); each
 * toast is printed when the app shows it ({@link HostToast}). With -Dwidget=key=entry page the
 * server stand-in holds that widget. It takes the steps given in -Dsteps, separated by ";" (views
 * are looked for only on the screen, not on a pager's neighbouring pages beside it):
 * <pre>
 *   tap &lt;id name or text&gt; [n]    a finger's tap at the middle of the view's shown part: what lies
 *                                  on top there takes it; with an id name and n, the n-th shown
 *                                  view of that id
 *   touch &lt;x&gt; &lt;y&gt;                a tap at that place on the screen (in the pixels of shot and print)
 *   drag &lt;x1&gt; &lt;y1&gt; &lt;x2&gt; &lt;y2&gt;      a finger pressed at the one place and moved to the other
 *   type &lt;id name or #n&gt; &lt;text&gt;  set the text of an EditText (#n: the n-th shown one)
 *   js &lt;method&gt; &lt;json&gt;          call the shown page's "HJApp" object as its script does, with
 *                                  callback name "cb"; in the JSON, {sign} is a user sign that the
 *                                  courseware API issues now for the logged-in user (0 when none)
 *                                  and the JSON's tenantId, {cookie} the last signin's cookie
 *   js &lt;module.method&gt; &lt;json&gt;   call a widget page's bridge as its script does:
 *                                  HJApp.invoke("module.method", json, "cb", "fail")
 *   signin &lt;user&gt; &lt;password&gt;     sign in on the pass site (a new user is registered first)
 *   link &lt;url&gt;                    follow a link on the shown page as a tap on it does
 *   allow, deny                    answer the pending permission request as the system dialog does
 *   back                           the back key
 *   wait &lt;ms&gt;                     let the app run for that long on its clock
 *   print                          the screen: the view tree with its texts and places (@x,y wxh)
 *   shot &lt;file.png&gt;              a screenshot
 * </pre>
 * Run: {@code mvn -q test -Dtest=StartHost -Dsteps="print; tap Me; print; shot target/me.png"}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Retrofit's Android platform, as on a device: results of enqueued calls come on the main thread
@Config(shadows = {StartHost.HostServices.class, StartHost.HostWebView.class, StartHost.HostDrag.class, StartHost.HostToast.class,
        ShadowRetrofitPlatform.class},
        instrumentedPackages = "retrofit2")
public class StartHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private String cookie;
    private Bitmap screen;

    @Test
    public void run() throws Exception {
        StubServer.start();
        String[] widget = System.getProperty("widget", "").split("=", 2);
        if (widget.length == 2) {
            StubServer.current().endpoints(BridgeEndpoints.class).putWidget(widget[0], widget[1]);
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            setUpDevice(app);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(app.getPackageName(), info.activityInfo.name);
            launch(launcher, -1);
            settle(300);
            for (String step : System.getProperty("steps", "print").split(";")) {
                step = step.trim();
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    take(step);
                    settle(300);
                }
            }
        } finally {
            StubServer.stop();
        }
    }

    /** What a phone has: mounted storage with free space, a media store, the app's icon. */
    private void setUpDevice(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getDataDir(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ImageSelectorTest.MediaStoreProvider mediaStore = new ImageSelectorTest.MediaStoreProvider();
        File[] pictures = System.getProperty("pictures") == null ? null : new File(System.getProperty("pictures")).listFiles();
        if (pictures != null) {
            Arrays.sort(pictures);
            // the pictures' folder is a mounted storage volume, as a phone's are
            ShadowEnvironment.setExternalStorageState(new File(System.getProperty("pictures")).getAbsoluteFile(), Environment.MEDIA_MOUNTED);
            for (File picture : pictures) {
                if (picture.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                    mediaStore.images.add(picture);
                }
            }
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        int icon = app.getApplicationInfo().icon;
        Shadows.shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(icon != 0 ? icon : android.R.drawable.sym_def_app_icon));
    }

    private void take(String step) throws Exception {
        String[] parts = step.split(" ", 3);
        if (stack.isEmpty() && !parts[0].equals("wait") && !parts[0].equals("signin")) {
            System.out.println("no activity is shown");
            return;
        }
        switch (parts[0]) {
            case "tap":
                View view = find(step.substring(4).trim());
                Rect shown = new Rect();
                if (view == null || !view.getGlobalVisibleRect(shown)) {
                    System.out.println("nothing to tap: " + step);
                    break;
                }
                int[] window = onScreen(view.getRootView());
                press(window[0] + shown.exactCenterX(), window[1] + shown.exactCenterY(), 0, 0);
                break;
            case "touch":
            case "drag":
                String[] at = step.split(" +");
                float x = Float.parseFloat(at[1]);
                float y = Float.parseFloat(at[2]);
                press(x, y, at.length > 4 ? Float.parseFloat(at[3]) - x : 0, at.length > 4 ? Float.parseFloat(at[4]) - y : 0);
                break;
            case "type":
                int n = parts[1].matches("#\\d+") ? Integer.parseInt(parts[1].substring(1)) : 0;
                View edit = n == 0 ? find(parts[1]) : nthShown(shownView -> shownView instanceof EditText, n);
                if (edit instanceof EditText) {
                    ((EditText) edit).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    System.out.println("no text field: " + parts[1]);
                }
                break;
            case "js":
                callPage(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "signin":
                AccountEndpoints pass = StubServer.current().endpoints(AccountEndpoints.class);
                if (pass.userNamed(parts[1]) == null) {
                    pass.addUser(parts[1], parts.length > 2 ? parts[2] : "");
                }
                cookie = pass.signIn(parts[1], parts.length > 2 ? parts[2] : "");
                System.out.println(cookie == null ? "[pass] wrong user name or password: no cookie" : "[pass] cookie " + cookie);
                break;
            case "link":
                followLink(parts[1]);
                break;
            case "allow":
            case "deny":
                answerPermissions(parts[0].equals("allow"));
                break;
            case "back":
                // the back key goes to the window on top: a shown dialog, else the activity
                Dialog dialog = null;
                for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
                    dialog = shownDialog.isShowing() ? shownDialog : dialog;
                }
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                settle(Long.parseLong(parts[1]));
                break;
            case "print":
                for (View root : roots()) {
                    print(root, "");
                }
                break;
            case "shot":
                shot(new File(parts[1]));
                break;
            default:
                System.out.println("unknown step: " + step);
        }
    }

    /**
     * A finger on the glass at a place of the screen, through the topmost window there: down, moved
     * by (dx, dy) in small steps while the clock moves (a tap is held as long as a finger's), up.
     * When the app starts a drag, the system takes the finger over: the window's touch is cancelled
     * and it gets the drag's events where the finger goes, the drop where it is lifted.
     */
    private void press(float x, float y, float dx, float dy) throws Exception {
        List<View> roots = roots();
        View root = roots.get(0);
        int[] offset = {0, 0};
        for (View window : roots) {
            int[] at = onScreen(window);
            if (new Rect(at[0], at[1], at[0] + window.getWidth(), at[1] + window.getHeight()).contains((int) x, (int) y)) {
                root = window;
                offset = at;
            }
        }
        x -= offset[0];
        y -= offset[1];
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ClipData drag = null;
        Object dragged = null;
        int steps = dx == 0 && dy == 0 ? 5 : 15;
        for (int i = 1; i <= steps; i++) {
            float at = (float) (i - 1) / steps;
            if (drag == null && HostDrag.data != null) {
                drag = HostDrag.data;
                dragged = HostDrag.dragged;
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x + dx * at, y + dy * at, 0));
                dragEvent(root, DragEvent.ACTION_DRAG_STARTED, x + dx * at, y + dy * at, drag, dragged, false);
            }
            settle(20);
            at = (float) i / steps;
            if (drag == null) {
                root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * at, y + dy * at, 0));
            } else {
                dragEvent(root, DragEvent.ACTION_DRAG_LOCATION, x + dx * at, y + dy * at, drag, dragged, false);
            }
        }
        if (drag == null) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        } else {
            boolean dropped = dragEvent(root, DragEvent.ACTION_DROP, x + dx, y + dy, drag, dragged, false);
            dragEvent(root, DragEvent.ACTION_DRAG_ENDED, x + dx, y + dy, drag, dragged, dropped);
            HostDrag.data = null;
            HostDrag.dragged = null;
        }
    }

    private static boolean dragEvent(View root, int action, float x, float y, ClipData drag, Object dragged, boolean result) {
        return root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(dragged)
                .setClipData(drag).setClipDescription(drag.getDescription()).setResult(result).build());
    }

    /** Where a view is on the screen: windows over the activity's are centred on it, as shot draws them. */
    private int[] onScreen(View view) {
        View base = roots().get(0);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (root != base) {
            at[0] += (base.getWidth() - root.getWidth()) / 2;
            at[1] += (base.getHeight() - root.getHeight()) / 2;
        }
        return at;
    }

    /**
     * Lets the app run for that long: the main looper's clock moves on in small steps while the
     * app's threads run, and the host follows what the app started, stopped and asked for.
     */
    private void settle(long millis) throws Exception {
        for (long left = millis; left > 0; left -= 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, left)));
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            followActivities();
            HostServices.followStopSelf();
            turn();
            if (!stack.isEmpty()) {
                frame();
            }
        }
    }

    private void followActivities() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowActivity.IntentForResult next : started()) {
            Intent intent = next.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("[host] the system asks for " + Arrays.toString(intent.getStringArrayExtra(
                        PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": allow or deny");
                continue;
            }
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("[host] started outside the app: " + intent);
                    continue;
                }
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[host] started outside the app: " + intent + " " + (intent.getExtras() == null ? ""
                        : intent.getExtras().keySet().size() + " extras: " + intent.getExtras()));
                continue;
            }
            launch(intent, next.requestCode);
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i).destroy();
                requestCodes.remove(i);
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ShadowActivity finished = Shadows.shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    Shadows.shadowOf(top()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    /**
     * The activities started since the last look, oldest first. Robolectric keeps each start in two
     * lists (with and without its request code): the host reads the one and clears the other.
     */
    private List<ShadowActivity.IntentForResult> started() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        if (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next;
            while ((next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.add(0, next);
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        }
        return started;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            for (ActivityController<? extends Activity> running : stack) {
                if (running.get().getClass() == type && isSingleTask(type)) {
                    boolean covered = top() != running.get();
                    while (top() != running.get()) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                        requestCodes.remove(requestCodes.size() - 1);
                    }
                    running.newIntent(intent);
                    if (covered) {
                        running.restart().resume();
                    }
                    return;
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).stop();
            }
            stack.add(controller);
            requestCodes.add(requestCode);
            System.out.println("[host] started " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isSingleTask(Class<?> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (Exception e) {
            return false;
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The screen from the bottom up: the top activity's window, then its shown dialogs. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /**
     * By id name (e.g. tab_main) first, else the shown view whose text is or contains it; "name n"
     * is the n-th shown view of that id (e.g. of a grid's items).
     */
    private View find(String target) {
        List<View> roots = roots();
        String[] nth = target.split(" ");
        int id = roots.get(0).getResources().getIdentifier(nth[0], "id", RuntimeEnvironment.getApplication().getPackageName());
        if (nth.length == 2 && nth[1].matches("\\d+") && id != 0) {
            return nthShown(view -> view.getId() == id, Integer.parseInt(nth[1]));
        }
        // an id name has no space: a target with one is a text
        int named = nth.length > 1 ? 0 : id;
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> shown = new ArrayList<>();
            shown(roots.get(i), shown);
            for (View view : shown) {
                if (named != 0 && view.getId() == named) {
                    return view;
                }
            }
            for (View view : shown) {
                if (view instanceof TextView && ((TextView) view).getText().toString().contains(target)) {
                    return view;
                }
            }
        }
        return null;
    }

    /** The n-th (from 1) of the shown views that are such, else null. */
    private View nthShown(Predicate<View> such, int n) {
        List<View> found = new ArrayList<>();
        for (View view : shown()) {
            if (such.test(view)) {
                found.add(view);
            }
        }
        return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
    }

    /**
     * The shown views on the screen, from the bottom window up, each before its children: a finger
     * reaches some part of each (of its parent, for a view of no size), not the neighbouring pages
     * a pager lays out beside the screen.
     */
    private List<View> shown() {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            shown(root, found);
        }
        return found;
    }

    private void shown(View view, List<View> found) {
        if (view.isShown()) {
            if (view.getWidth() == 0 || view.getHeight() == 0 ? found.contains(view.getParent())
                    : view.getGlobalVisibleRect(new Rect())) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
    }

    private static int area(View view) {
        return view.getWidth() * view.getHeight();
    }

    /** The shown web view that takes the most room: the page the user sees. */
    private WebView shownPage() {
        WebView page = null;
        for (View view : shown()) {
            if (view instanceof WebView && (page == null || area(view) > area(page))) {
                page = (WebView) view;
            }
        }
        if (page == null) {
            System.out.println("no page shown");
        }
        return page;
    }

    private void callPage(String method, String json) throws Exception {
        WebView page = shownPage();
        if (page == null) {
            return;
        }
        if (json.contains("{sign}")) {
            // what the page's server gives it: a sign for the logged-in user and the course's tenant
            String tenantId = JsonParser.parseString(json).getAsJsonObject().get("tenantId").getAsString();
            json = json.replace("{sign}", StubServer.current().endpoints(PlayerEndpoints.class).courseware
                    .issueSign(String.valueOf(AccountManager.getInstance().getUserId()), tenantId));
        }
        if (cookie != null) {
            json = json.replace("{cookie}", cookie);
        }
        Object bridge = Shadows.shadowOf(page).getJavascriptInterface("HJApp");
        int before = HostWebView.sent;
        if (method.contains(".")) {
            // a widget page's script: HJApp.invoke("module.method", json, success, fail)
            bridge.getClass().getMethod("invoke", String.class, String.class, String.class, String.class)
                    .invoke(bridge, method, json, "cb", "fail");
        } else {
            bridge.getClass().getMethod(method, String.class, String.class).invoke(bridge, json, "cb");
        }
        settle(300);
        if (HostWebView.sent == before) {
            System.out.println("[page] no answer");
        }
    }

    /** A tap on a link of the shown page: the page's web view client decides where it goes, else the page loads it. */
    private void followLink(String url) {
        WebView page = shownPage();
        if (page != null) {
            WebViewClient client = Shadows.shadowOf(page).getWebViewClient();
            if (client == null || !client.shouldOverrideUrlLoading(page, url)) {
                page.loadUrl(url);
            }
        }
    }

    /** The system's permission dialog: grants or refuses what the activity last asked and tells it. */
    private void answerPermissions(boolean grant) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                if (grant) {
                    Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                } else {
                    Shadows.shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
        }
        System.out.println("no permission request");
    }

    /** The phone is held upright unless the shown activity asks for landscape; the screen turns with it. */
    private void turn() {
        if (stack.isEmpty()) {
            return;
        }
        int asked = top().getRequestedOrientation();
        if (asked == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            try {
                asked = top().getPackageManager().getActivityInfo(top().getComponentName(), 0).screenOrientation;
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
        }
        boolean landscape = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        int wanted = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        if (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation != wanted) {
            RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
            System.out.println("[host] turned to " + (landscape ? "landscape" : "portrait"));
            stack.get(stack.size() - 1).configurationChange();
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // a resource id has its package in the top byte; an id made in code (a lesson's element) has no name
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isSelected()) {
            line.append(" [selected]");
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" [checked]");
        }
        if (view instanceof WebView) {
            line.append(" url=").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        int[] at = onScreen(view);
        System.out.println(line.append(" @").append(at[0]).append(',').append(at[1]).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()));
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * The display: each window drawn, the activity's at the bottom, as on every frame of a phone's
     * screen (a scroll or a view animation moves on only while it is drawn).
     */
    private Bitmap frame() {
        List<View> roots = roots();
        View base = roots.get(0);
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        if (screen == null || screen.getWidth() != width || screen.getHeight() != height) {
            screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = onScreen(root);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return screen;
    }

    private void shot(File file) throws Exception {
        Bitmap bitmap = frame();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot " + file.getAbsolutePath());
    }

    /**
     * The system's part for the app's own services: each is created once, started and bound as
     * Android does (on the main thread), and destroyed once it is neither started nor bound.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class HostServices extends ShadowContextImpl {
        static final Map<ComponentName, Service> running = new HashMap<>();
        static final Map<ComponentName, IBinder> binders = new HashMap<>();
        static final Set<ComponentName> started = new HashSet<>();
        static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
        static int lastStartId;

        private static ComponentName ownService(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            return info == null || !app.getPackageName().equals(info.serviceInfo.packageName) ? null
                    : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        private static Service service(ComponentName name, Intent intent) {
            Service service = running.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, service);
            }
            return service;
        }

        private static void stopIfUnused(ComponentName name) {
            Service service = running.get(name);
            if (service != null && !started.contains(name) && !connections.containsValue(name)) {
                running.remove(name);
                binders.remove(name);
                service.onDestroy();
            }
        }

        /** A started service that called stopSelf() stops as on a device. */
        static void followStopSelf() {
            for (ComponentName name : new ArrayList<>(started)) {
                Service service = running.get(name);
                if (service != null && Shadows.shadowOf(service).isStoppedBySelf()) {
                    started.remove(name);
                    stopIfUnused(name);
                }
            }
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            ComponentName name = ownService(intent);
            if (name == null) {
                return super.startService(intent);
            }
            post(() -> {
                Service service = service(name, intent);
                started.add(name);
                service.onStartCommand(intent, 0, ++lastStartId);
            });
            return name;
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            ComponentName name = ownService(intent);
            if (name == null) {
                return super.stopService(intent);
            }
            post(() -> {
                started.remove(name);
                stopIfUnused(name);
            });
            return true;
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = ownService(intent);
            if (name == null) {
                return super.bindService(intent, connection, flags);
            }
            post(() -> {
                if (!running.containsKey(name) && (flags & Context.BIND_AUTO_CREATE) == 0) {
                    return;
                }
                connections.put(connection, name);
                Service service = service(name, intent);
                if (!binders.containsKey(name)) {
                    binders.put(name, service.onBind(intent));
                }
                if (binders.get(name) != null) {
                    connection.onServiceConnected(name, binders.get(name));
                } else {
                    connection.onNullBinding(name);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            post(() -> {
                ComponentName name = connections.remove(connection);
                if (name != null) {
                    stopIfUnused(name);
                }
            });
        }
    }

    /**
     * A toast on the screen, printed when the app shows it; one of the same text shown while the
     * last is on the screen (its 2 or 3.5 s) is not printed again: the phone keeps that text there.
     */
    @Implements(Toast.class)
    public static class HostToast extends ShadowToast {
        static String text;
        static long until;

        @Implementation
        @Override
        protected void show() {
            super.show();
            String shown = ShadowToast.getTextOfLatestToast();
            if (SystemClock.uptimeMillis() >= until || !Objects.equals(shown, text)) {
                System.out.println("[toast] " + shown);
                text = shown;
                until = SystemClock.uptimeMillis() + (getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
            }
        }
    }

    /** The system's drag and drop: it takes each drag the app starts; the host moves it with the finger. */
    @Implements(View.class)
    public static class HostDrag extends ShadowView {
        static ClipData data;
        static Object dragged;

        @Implementation
        protected boolean startDragAndDrop(ClipData data, View.DragShadowBuilder shadow, Object state, int flags) {
            HostDrag.data = data;
            dragged = state;
            return true;
        }
    }

    /**
     * Prints each script or address the app sends to a page, when it is sent. An address loads as
     * on a phone: its client hears the load start, the stand-in server's error answer or that the
     * page can't be reached, and the load finish (a newer load stops an older one).
     */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        static int sent;
        @RealObject
        WebView page;
        int loads;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            sent++;
            System.out.println("[page] " + url);
            super.loadUrl(url, headers);
            if (!url.startsWith("javascript:")) {
                int load = ++loads;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (load == loads) {
                        load(url);
                    }
                });
            }
        }

        /** A phone's web view takes the place its parent lays out for it (Robolectric's leaves it none). */
        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return page.new PrivateAccess().super_setFrame(left, top, right, bottom);
        }

        private void load(String url) {
            WebViewClient client = getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
            client.onPageStarted(page, url, null);
            WebResourceRequest request = new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return Uri.parse(url);
                }

                @Override
                public boolean isForMainFrame() {
                    return true;
                }

                @Override
                public boolean isRedirect() {
                    return false;
                }

                @Override
                public boolean hasGesture() {
                    return false;
                }

                @Override
                public String getMethod() {
                    return "GET";
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return new HashMap<>();
                }
            };
            if (url.matches("https?:.*")) {
                try {
                    HttpURLConnection answer = (HttpURLConnection) new URL(url).openConnection();
                    if (answer.getResponseCode() >= 400) {
                        client.onReceivedHttpError(page, request, new WebResourceResponse(answer.getContentType(), null,
                                answer.getResponseCode(), String.valueOf(answer.getResponseMessage()), null, null));
                    }
                    answer.disconnect();
                } catch (IOException e) {
                    boolean unknown = e instanceof UnknownHostException;
                    String reason = unknown ? "net::ERR_NAME_NOT_RESOLVED" : "net::ERR_CONNECTION_REFUSED";
                    System.out.println("[page] not loaded: " + reason + " " + url);
                    client.onReceivedError(page, request, new WebResourceError() {
                        @Override
                        public int getErrorCode() {
                            return unknown ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT;
                        }

                        @Override
                        public CharSequence getDescription() {
                            return reason;
                        }
                    });
                }
            }
            if (getWebChromeClient() != null) {
                getWebChromeClient().onProgressChanged(page, 100);
            }
            client.onPageFinished(page, url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sent++;
            System.out.println("[page] " + script);
            super.evaluateJavascript(script, callback);
        }
    }
}
