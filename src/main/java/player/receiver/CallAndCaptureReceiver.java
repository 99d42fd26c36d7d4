/*
 * Broadcast receiver bound to one player activity that pauses playback for phone calls and handles
 * a custom capture action. An outgoing-call broadcast pauses at once. Any other action, the
 * capture action included, falls through to a query of the telephony state and pauses only while a
 * call is ringing. Capture reads the view pager, adapter and audio service from the activity and
 * builds a bitmap of the current page on the UI thread.
 */
package player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.adapter.OCSPagerAdapter;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;
import com.quavivik.ocs.playv5.ui.page.OCSViewPager;

import app.OcsAppManager;
import app.util.Logger2;
import app.evaluation.BitmapCapture;

/**
 * 接收来电信号和截屏信号的广播
 */
public class CallAndCaptureReceiver extends BroadcastReceiver {
    public OCSPlayerActivity activity;// 播放页面

    public TelephonyManager telephonyManager;// 电话管理者

    public CallAndCaptureReceiver(OCSPlayerActivity activity) {
        this.activity = activity;
        // The telephony service comes from the app manager's context, not from the activity; if
        // getSystemService yields null, checkCallState just returns.
        telephonyManager = (TelephonyManager) OcsAppManager.getInstance().getContext().getSystemService(Context
                .TELEPHONY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action may be null; the constant-first equals calls below keep that from throwing.
        String action = intent.getAction();
        // 这里接收到截屏信号
        if ("hujiangclass.action.capture".equals(action)) {
            // 截屏处理
            captureScreen();
        }
        // An outgoing call pauses without asking TelephonyManager; every other action, the capture
        // action included, goes on to checkCallState.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // 接收到打电话的广播
            Logger2.debugWithCaller("call out >>>");
            pauseForCall();
        } else {
            // 检查来电状态
            checkCallState();
        }
    }

    // 截取当前界面的bitmap
    public final void captureScreen() {
        final OCSViewPager viewPager = activity.getViewPager();
        final OCSPagerAdapter pagerAdapter = activity.getPagerAdapter();
        final OCSPlayerAudioService audioService = activity.getAudioService();
        // The capture path needs all three; if the activity has not created any of them yet,
        // capture ends quietly.
        if (pagerAdapter == null || viewPager == null || audioService == null) {
            return;
        }
        // Page views are read and drawn inside a runnable posted to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 兼并处理视频和图片的情况
                boolean isVideo = activity.isVideoMedia();
                ViewGroup main = pagerAdapter.getCurrentPageView();
                // No current page means there is nothing to capture.
                if (main == null) {
                    return;
                }
                // For video media, a page holding a video child is captured as a frame taken from
                // the media URL at the audio service's current position, sized to the pager; other
                // pages, and all pages of non-video media, draw the view and then overlay its
                // children.
                Bitmap bm = null;
                // 如果是视频
                if (isVideo) {
                    // 而且是视频页面
                    if (pagerAdapter.getCurrentPageView().hasVideoChild()) {
                        // 获取当前播放的帧
                        bm = BitmapCapture.extractFrame(activity.getMediaUrl(), 2012, audioService
                                .getCurrentPosition(), viewPager
                                .getWidth(), viewPager.getHeight());
                    } else {
                        // 如果不是在视频页面，获取当前界面的视图
                        bm = BitmapCapture.captureView(main, main.getWidth(), main.getHeight());
                        bm = BitmapCapture.overlayChildren(main, bm);
                    }
                    // Either capture route can give null, which ends the runnable early.
                    if (bm == null) {
                        return;
                    }
                } else {
                    bm = BitmapCapture.captureView(main, main.getWidth(), main.getHeight());
                    bm = BitmapCapture.overlayChildren(main, bm);
                    if (bm == null) {
                        return;
                    }
                }
                BitmapCapture.releaseBitmap(bm);
            }
        });
    }

    /**
     * Reads the current call state rather than tracking changes, so any non-outgoing broadcast
     * that arrives while the phone rings pauses playback again.
     */
    public final void checkCallState() {
        if (telephonyManager == null) {
            return;
        }
        // 如果电话状态是CALL_STATE_RINGING的话
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Logger2.debugWithCaller("call in <<<");
            pauseForCall();
        }
    }

    /**
     * Both call paths end here; a null activity makes the pause a no-op.
     */
    public final void pauseForCall() {
        if (activity != null) {
            activity.pausePlayback();
        }
    }
}
