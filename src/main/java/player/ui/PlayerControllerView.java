/*
 * Bottom playback bar for the player activity: play/pause button, seek bar with current and total
 * time, page label, barrage checkbox and previous/next page buttons. The constructor inflates the
 * layout, lets the UI config fill the bottom-right slot, then wires the views in initViews. The
 * page buttons are looked up in the hosting activity rather than in this layout, so the context
 * must be an Activity, and an OCSPlayerActivity for their clicks. showControlsDelayed fades the
 * bar in and queues message 1 on a weak handler; onMessage then fades it out, and the animating
 * flag blocks show and hide while a fade-out runs. Visibility is mirrored to the top bar through
 * TopBarListener.
 */
package player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import ocs.PlayerModel;
import app.evaluation.DialogUtils;
import app.evaluation.PrefUtils;
import app.evaluation.TextTimeUtils;
import app.evaluation.WeakHandler;
import ocs.progress.PlayProgress;

/**
 * 播放控制器ui<br>
 * 包括播放/暂停，进度条，播放时间显示以及上下一页按钮
 * 
 */
@SuppressLint("ViewConstructor")
public class PlayerControllerView extends LinearLayout implements WeakHandler.MessageListener {

    /** 进度条调整监听 */
    public SeekBar.OnSeekBarChangeListener seekBarListener = null;
    /** 播放状态切换监听 */
    public PlaybackListener playbackListener = null;
    /** 当前是否是播放状态 */
    public boolean playing = true;
    /** 上下文 */
    public Context context = null;
    /** 暂停/播放 */
    public ImageButton playButton = null;
    /** 弹幕开关 */
    public CheckBox barrageCheckBox = null;
    /** 总时长 */
    public TextView timeTotalText = null;
    /** 当前时间 */
    public TextView timeCurrentText = null;
    /** 进度条 */
    public SeekBar progressBar = null;
    /** 当前进度页面 */
    public TextView pageText = null;
    /**
     * Weak handler that calls back onMessage; message code 1 is the delayed auto-hide.
     */
    public WeakHandler handler = null;
    /** 当前页码 */
    public int currentPage = 0;
    /** 总页码 */
    public int pageCount = 0;

    /**
     * Root of the inflated controller layout, set by inflateControllerView; initViews gives it the
     * click that reports request type 1003.
     */
    public View rootView;

    /**
     * Optional and set after construction; while null, showing or hiding this bar leaves the top
     * bar alone.
     */
    public TopBarListener topBarListener;

    /**
     * Receives request callbacks; a tap on the root view reports type 1003 with null extra data
     * and object.
     */
    public final RequestResultListener controllerListener;
    public LinearLayout bottomRightLayout;
    public ImageView writeBarrageButton;
    /**
     * These come from the activity's layout, not this bar's. initViews checks them for null, but
     * hideControls and showControlsDelayed need both to be present.
     */
    public Button preButton;
    public Button nextButton;

    /**
     * True from the start to the end of a fade-out; while set, hideControls and
     * showControlsDelayed return at once.
     */
    public boolean animating;

    /**
     * @param context 上下文
     * @param seekBarListener 进度条调整的监听
     * @param playbackListener 播放状态切换监听
     * @param controllerListener 控制监听
     * @param uiConfig UI配置
     */

    public PlayerControllerView(Context context, SeekBar.OnSeekBarChangeListener seekBarListener, PlaybackListener
            playbackListener, RequestResultListener
            controllerListener, OCSPlayerUIConfig uiConfig) {
        super(context);
        handler = new WeakHandler(this);
        this.context = context;
        this.seekBarListener = seekBarListener;
        this.playbackListener = playbackListener;
        this.controllerListener = controllerListener;
        removeAllViews();
        LinearLayout.LayoutParams lprams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lprams);
        // Inflated without a parent, then added with MATCH_PARENT width and WRAP_CONTENT height.
        View control = inflateControllerView();
        addView(control, lprams);
        // The UI config may put its own views into the bottom-right slot before initViews wires
        // the standard controls.
        bottomRightLayout = (LinearLayout) findViewById(R.id.bottomRightLayout);
        if (uiConfig != null) {
            uiConfig.onBottomRightLayoutConfig(context, bottomRightLayout);
        }
        // initViews relies on rootView, which inflateControllerView has just set.
        initViews(control);
    }

    /**
     * Passes this bar's show or hide on to the top bar when a listener is set.
     */
    public final void setTopBarShown(boolean shown) {
        if (topBarListener != null) {
            if (shown) {
                topBarListener.show();
            } else {
                topBarListener.hide();
            }
        }
    }

    public final View inflateControllerView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.ocs_player_controller, null);
        return rootView;
    }

    public final void initViews(View view) {
        // Looked up in the activity's view tree, so the cast needs an Activity context; either
        // lookup may give null.
        preButton = (Button) ((Activity)context).findViewById(R.id.btn_pre);
        nextButton = (Button) ((Activity)context).findViewById(R.id.btn_next);
        playButton = (ImageButton) view.findViewById(R.id.control_play);
        timeTotalText = (TextView) view.findViewById(R.id.time);
        timeCurrentText = (TextView) view.findViewById(R.id.time_current);
        pageText = (TextView) view.findViewById(R.id.page);
        progressBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        writeBarrageButton = (ImageView) view.findViewById(R.id.img_barrage_write);

        // Any tap on the bar's background reports request 1003 to the controller listener.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerListener.onRequestResult(1003, null, null);
            }
        });

        if (preButton != null) {
            preButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OCSPlayerActivity) context).previousPage();
                }
            });
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving on is allowed only when play progress says the current page can be
                    // reached; otherwise a toast asks the user to answer first.
                    if (PlayProgress.getInstance().canReach(PlayerModel.getInstance().getCurrentPage())) {
                        ((OCSPlayerActivity) context).nextPage();
                    } else {
                        DialogUtils.showToast(context, "请先答题");
                    }
                }
            });
        }

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the current page is answered, the play button acts as a next-page button
                // with the same reachability check. On unanswered pages it toggles playback from
                // the playing flag, which showPauseButton and showPlayButton keep in step with the
                // icon.
                if (PlayerModel.getInstance().isPageAnswered(PlayerModel.getInstance().getCurrentPage())) {
                    if (PlayProgress.getInstance().canReach(PlayerModel.getInstance().getCurrentPage())) {
                        ((OCSPlayerActivity) context).nextPage();
                    } else {
                        DialogUtils.showToast(context, "请先答题");
                    }
                } else {
                    boolean playing = PlayerControllerView.this.playing;
                    if (playing) {
                        playbackListener.pause();
                    } else {
                        playbackListener.play();
                    }
                }
            }
        });
        // Not focusable, so key focus skips the seek bar; seek events go to the listener passed to
        // the constructor.
        progressBar.setFocusable(false);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        // 弹幕
        barrageCheckBox = (CheckBox) view.findViewById(R.id.control_barrage);
        // The saved barrage switch state is restored only when user play data exists; otherwise
        // the checkbox keeps its layout state.
        if (PlayerModel.getInstance().loadUserPlayData() != null) {
            boolean isOpen = PrefUtils.getBoolean("com.quavivik.ocs.barrage.switch", false);
            barrageCheckBox.setChecked(isOpen);
        }

    }

    /**
     * Stores both numbers and refreshes the label; for example 3 and 10 show as " 第3/10页 ".
     */
    public void setPageAndCount(final int currentPage, final int totalPageCount) {
        this.currentPage = currentPage;
        this.pageCount = totalPageCount;
        if (pageText != null)
            pageText.setText(" 第" + this.currentPage + "/" + this.pageCount + "页 ");
    }

    /**
     * Changes only the current page and reuses the stored page count in the label.
     */
    public void setPage(int currentPage) {
        this.currentPage = currentPage;
        if (pageText != null)
            pageText.setText(" 第" + this.currentPage + "/" + this.pageCount + "页 ");
    }

    /**
     * Swaps any queued hide message for a new one, so each show pushes the auto-hide back; a
     * timeout of zero or less leaves an earlier message queued.
     */
    private void setFadingOutAnim(int timeoutTime) {
        if (handler == null) {
            return;
        }
        if (timeoutTime > 0) {
            Message msgHide = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msgHide, timeoutTime);
        }
    }

    public void showWriteBarrage() {
        if (writeBarrageButton != null) {
            writeBarrageButton.setVisibility(View.VISIBLE);
        }
    }

    public CheckBox getControlBarrage() {
        return barrageCheckBox;
    }

    public int getCurrentSeekBarProgress() {
        return progressBar.getProgress();
    }

    public void hideWriteBarrage() {
        if (writeBarrageButton != null) {
            writeBarrageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the bar out only if it is visible. The top bar is hidden when the fade starts, and
     * GONE is set when it ends. The page buttons are hidden at once in every case.
     */
    public void hideControls() {
        if (animating) {
            return;
        }
        // Cuts off a running fade-in so the fade-out starts from the current state.
        this.clearAnimation();
        if (getVisibility() == View.VISIBLE) {
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.ocs_player_anim_fade_out);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {
                    animating = true;
                    setTopBarShown(false);
                }
            });
            startAnimation(ani);
        }
        if (preButton.getVisibility() == View.VISIBLE) {
            preButton.setVisibility(View.GONE);
        }
        if (nextButton.getVisibility() == View.VISIBLE) {
            nextButton.setVisibility(View.GONE);
        }
    }

    public void showControls() {
        // The default auto-hide delay is 3000 ms.
        showControlsDelayed(3000);
    }

    /**
     * Only a GONE bar is made visible and faded in, together with the top bar. Unless a fade-out
     * is running, the page buttons are shown and the auto-hide timer restarts in every case.
     */
    public final void showControlsDelayed(int timeoutTime) {
        if (animating) {
            return;
        }
        this.clearAnimation();
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            setTopBarShown(true);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.ocs_player_anim_fade_in);
            startAnimation(anim);
        }
        if (preButton.getVisibility() == View.GONE) {
            preButton.setVisibility(View.VISIBLE);
        }
        if (nextButton.getVisibility() == View.GONE) {
            nextButton.setVisibility(View.VISIBLE);
        }
        setFadingOutAnim(timeoutTime);
    }

    /**
     * 设置播放进度的长度
     * 
     * @param durationMills 毫秒
     */
    public void setSeekBarMax(int durationMills) {
        // Secondary progress is filled to the full duration as well; for example 90500 gives a max
        // of 90500 and a total label formatted by TextTimeUtils.formatMs.
        progressBar.setMax(durationMills);
        progressBar.setSecondaryProgress(durationMills);
        String duration = TextTimeUtils.formatMs(durationMills);
        timeTotalText.setText(duration);
    }

    /**
     * 设置播放进度的位置
     * 
     * @param durationMills 毫秒
     */
    public void setProgress(int durationMills) {
        // Moves the thumb and updates the current-time label with the same millisecond value.
        progressBar.setProgress(durationMills);
        String duration = TextTimeUtils.formatMs(durationMills);
        timeCurrentText.setText(duration);
    }

    /**
     * 设置播放时间显示
     * 
     * @param str 毫秒
     */
    public void setCurrentTime(int str) {
        // Updates only the label and leaves the seek bar position as it is.
        String time = TextTimeUtils.formatMs(str);
        timeCurrentText.setText(time);
    }

    /** 设置弹幕开关切换监听 */
    public void setBarrageOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (barrageCheckBox != null) {
            barrageCheckBox.setOnCheckedChangeListener(listener);
        }
    }

    public void setWriteBarrageListener(OnClickListener l) {
        if (writeBarrageButton != null) {
            writeBarrageButton.setOnClickListener(l);
        }
    }

    /** 切换显示或隐藏控制视图 */
    public void toggleControls() {
        // A visible bar hides; any other state shows with the default 3000 ms auto-hide.
        if (PlayerControllerView.this.getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            showControlsDelayed(3000);
        }
    }

    /**
     * The pause icon means playing; this flag drives the play button's toggle.
     */
    public void showPauseButton() {
        playButton.setImageResource(R.drawable.ocs_btn_pause_selector);
        playing = true;
    }

    public void showPlayButton() {
        playButton.setImageResource(R.drawable.ocs_btn_play_selector);
        playing = false;
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1, the queued auto-hide, is handled.
        if (1 == msg.what) {
            hideControls();
        }
    }

    /** 播放状态切换监听 */
    public interface PlaybackListener {
        void pause();

        void play();
    }

    public void setTopBarListener(TopBarListener topBarListener) {
        this.topBarListener = topBarListener;
    }

    /**
     * Called from setTopBarShown so the top bar appears and vanishes along with this bar.
     */
    public interface TopBarListener {
        public void hide();

        public void show();
    }
}
