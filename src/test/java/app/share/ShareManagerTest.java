/*
 * Exercises ShareManager under Robolectric. listen installs a listener that records each callback
 * as "start", "fail", "success" or "cancel" followed by the channel. Each test then checks that
 * log together with the toast, the started intents and the share screens. A share call starts
 * DummyActivity, which runShareScreen takes from the starting activity, opens, and idles so its
 * posted work runs. The @After hook closes the opened screens and nulls ShareManager.instance, so
 * the singleton and its listener do not carry into the next test.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.dorvoto.xyjpclass.main.HomeStartTest;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing to one channel through DummyActivity, the bottom share panel and the full-screen share
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    /**
     * The callback log, in call order. The list is fresh for each test because JUnit creates a new
     * test instance every time.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void forgetSingleton() {
        HomeStartTest.closeOpened();
        ShareManager.instance = null;
    }

    /**
     * A link share with a title, a description and a link. The QQ test reads the title and link
     * back from the outgoing intent.
     */
    private ShareModel linkModel() {
        ShareModel model = ShareModel.create();
        model.shareTitle = "Lesson 3";
        model.description = "Listen and repeat";
        model.link = "http://m.portal.example/lesson/3";
        return model;
    }

    private void listen(Activity activity) {
        ShareManager.getInstance(activity).setListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel channel) {
                events.add("start " + channel);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel channel) {
                events.add("fail " + channel);
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel channel) {
                events.add("success " + channel);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel channel) {
                events.add("cancel " + channel);
            }
        });
    }

    /** Runs the share screen that the last startActivity asked for. */
    private DummyActivity runShareScreen(Activity from) {
        // getNextStartedActivity removes the start from the queue, so a second call sees only
        // later starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), intent.getComponent().getClassName());
        DummyActivity dummy = HomeStartTest.open(DummyActivity.class, intent);
        // Idling the main looper runs what DummyActivity posted while it was being set up.
        ShadowLooper.idleMainLooper();
        return dummy;
    }

    @Test
    public void wechatFriendWithoutWechatShowsTheNoClientMessage() {
        Activity page = HomeStartTest.open(Activity.class, null);
        listen(page);

        ShareManager.getInstance(page).shareToWxFriend(page, linkModel());
        DummyActivity dummy = runShareScreen(page);

        // No WeChat client is installed, so only the start event is logged: no fail, success or
        // cancel follows.
        assertEquals(List.of("start CHANNEL_WX_FRIEND"), events);
        assertEquals(page.getString(R.string.share_toast_no_wx), ShadowToast.getTextOfLatestToast());
        // The share screen finishes itself after showing the toast.
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void panelShowsTitleAndItsQqItemSendsTheLinkToQq() throws InterruptedException {
        Activity page = HomeStartTest.open(Activity.class, null);
        // Registering a package named com.tencent.mobileqq with the shadow package manager makes
        // the QQ client appear installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(page.getPackageManager()).installPackage(qq);
        listen(page);

        ShareManager.getInstance(page).showSharePanelWithTitle(page, linkModel(), "Share the lesson");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // The title passed to showSharePanelWithTitle is shown in the panel's share_title view.
        assertEquals("Share the lesson", ((TextView) panel.findViewById(R.id.share_title)).getText().toString());

        panel.findViewById(R.id.item_qq_friend).performClick();
        // Clicking an item dismisses the panel before the share screen starts.
        assertFalse(panel.isShowing());
        DummyActivity dummy = runShareScreen(page);

        // The request is built in the background, then handed to QQ.
        Intent toQq = null;
        // Polls up to 100 times at 20 ms each, about two seconds. Each pass idles the main looper
        // so the hand-off posted from the background reaches DummyActivity.
        for (int i = 0; i < 100 && toQq == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            toQq = shadowOf(dummy).getNextStartedActivity();
        }
        // The QQ intent carries the model's shareTitle as title and its link as targetUrl.
        assertEquals("com.tencent.mobileqq.action.shareToQQ", toQq.getAction());
        assertEquals("Lesson 3", toQq.getStringExtra("title"));
        assertEquals("http://m.portal.example/lesson/3", toQq.getStringExtra("targetUrl"));
        // Only start is logged, because no reply from QQ ever comes back in the test.
        assertEquals(List.of("start CHANNEL_QQ_FRIEND"), events);
    }

    @Test
    public void fullScreenPageHidesUnconfiguredChannelsAndSharesFromAnItem() {
        // The model and the config are passed under the extra keys the full-screen page reads. The
        // config hides CHANNEL_SINA_WEIBO.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenShareActivity.class);
        intent.putExtra("extra_share_data", linkModel());
        intent.putExtra("extra_share_config", ShareConfig.create().unDisplay(ShareChannel.CHANNEL_SINA_WEIBO));
        FullScreenShareActivity page = HomeStartTest.open(FullScreenShareActivity.class, intent);

        // A channel hidden with unDisplay is set to GONE rather than INVISIBLE.
        assertEquals(View.GONE, page.findViewById(R.id.item_sina_weibo).getVisibility());
        // Tapping item_wx_circle should start DummyActivity with CHANNEL_WX_CIRCLE under
        // bundle_key_share_channel.
        page.findViewById(R.id.item_wx_circle).performClick();

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(DummyActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ShareChannel.CHANNEL_WX_CIRCLE, share.getSerializableExtra("bundle_key_share_channel"));
    }
}
