package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The start command (the host's part, not the app's): runs the app from its manifest under
 * Robolectric with the server stand-in, starts the launcher activity and every activity the app
 * starts after it, and takes the steps given in -Dsteps, separated by ";":
 * <pre>
 *   tap &lt;id name or text&gt;        click the view (or its nearest clickable parent)
 *   type &lt;id name&gt; &lt;text&gt;       set the text of an EditText
 *   js &lt;method&gt; &lt;json&gt;          call the shown page's "HJApp" object as its script does,
 *                                  with callback name "cb"; prints the page's answer
 *   back                           the back key
 *   wait &lt;ms&gt;                     let the app run (main looper and its threads)
 *   print                          the screen: the view tree with its texts
 *   shot &lt;file.png&gt;              a screenshot
 * </pre>
 * Run: {@code mvn -q test -Dtest=StartHost -Dsteps="print; tap Me; print; shot target/me.png"}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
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

    private void take(String step) throws Exception {
        String[] parts = step.split(" ", 3);
        switch (parts[0]) {
            case "tap":
                View view = find(step.substring(4).trim());
                while (view != null && !view.isClickable() && !view.hasOnClickListeners()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                if (view == null || !view.performClick()) {
                    System.out.println("nothing to tap: " + step);
                }
                break;
            case "type":
                View edit = find(parts[1]);
                if (edit instanceof EditText) {
                    ((EditText) edit).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    System.out.println("no text field: " + parts[1]);
                }
                break;
            case "js":
                callPage(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                top().onBackPressed();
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

    /** Runs the main looper and gives the app's threads time, starting and ending activities. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            followActivities();
        } while (System.currentTimeMillis() < end);
    }

    private void followActivities() {
        ShadowActivity.IntentForResult next;
        Application app = RuntimeEnvironment.getApplication();
        while ((next = nextStarted()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("[host] started outside the app: " + intent);
                    continue;
                }
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                System.out.println("[host] started outside the app: " + intent);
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

    private ShadowActivity.IntentForResult nextStarted() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
            if (next != null) {
                return next;
            }
        }
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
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

    /** By id name (e.g. tab_main) first, else the shown view whose text is or contains it. */
    private View find(String target) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            int id = roots.get(i).getResources().getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
            View byId = id == 0 ? null : roots.get(i).findViewById(id);
            if (byId != null && byId.isShown()) {
                return byId;
            }
            View byText = findText(roots.get(i), target);
            if (byText != null) {
                return byText;
            }
        }
        return null;
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown web view that takes the most room: the page the user sees. */
    private WebView shownPage(View view, WebView best) {
        if (!view.isShown()) {
            return best;
        }
        if (view instanceof WebView && (best == null || area(view) > area(best))) {
            best = (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                best = shownPage(((ViewGroup) view).getChildAt(i), best);
            }
        }
        return best;
    }

    private static int area(View view) {
        return view.getWidth() * view.getHeight();
    }

    private void callPage(String method, String json) throws Exception {
        WebView page = null;
        for (View root : roots()) {
            page = shownPage(root, page);
        }
        if (page == null) {
            System.out.println("no page shown");
            return;
        }
        ShadowWebView shadow = Shadows.shadowOf(page);
        Object bridge = shadow.getJavascriptInterface("HJApp");
        Method call = bridge.getClass().getMethod(method, String.class, String.class);
        String before = shadow.getLastLoadedUrl();
        call.invoke(bridge, json, "cb");
        settle(300);
        String answer = shadow.getLastLoadedUrl();
        System.out.println("[page] " + (answer == null || answer.equals(before) ? "no answer" : answer));
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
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
        if (view instanceof WebView) {
            line.append(" url=").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private void shot(File file) throws Exception {
        List<View> roots = roots();
        View base = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            canvas.save();
            canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot " + file.getAbsolutePath());
    }
}
