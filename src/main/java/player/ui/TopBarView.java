/*
 * Top bar of the player with an exit button, a title, a question icon and a word-lookup switch
 * that turns SuperMenuManager on or off. The constructor inflates the layout, gives the UI config
 * the top-right slot, then wires the controls. Showing the bar fades it in and queues message 1 on
 * a weak handler, and onMessage fades it out again. The animating flag blocks show and hide while
 * a fade-out runs. A tap on the bar's background reports request 1003 to the listener.
 */
package player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.supermenu.SuperMenuManager;

import app.util.NetworkUtils;
import app.evaluation.DialogUtils;
import app.evaluation.WeakHandler;

/**
 * 顶部bar
 * 
 */
@SuppressLint("ViewConstructor")
public class TopBarView extends LinearLayout implements WeakHandler.MessageListener {

    /** 上下文 */
    public Context context = null;
    public TextView titleText;
    public ImageButton exitButton;
    /**
     * Delivers the delayed auto-hide to onMessage as message 1.
     */
    public WeakHandler handler = null;
    public OnClickListener exitClickListener;
    public ImageView questionIcon;
    public View rootView;
    public CheckBox barrageSwitch;

    /**
     * Receives request 1003 when the bar's root view is tapped.
     */
    public final RequestResultListener listener;
    public LinearLayout topRightLayout;
    /**
     * Set during a fade-out; hideTopBar and showTopBarDelayed return early while it is true.
     */
    public boolean animating;

    public TopBarView(final Context context, OnClickListener exitClickListener, RequestResultListener listener,
                      OCSPlayerUIConfig
                                      uiConfig) {
        super(context);
        handler = new WeakHandler(this);
        this.context = context;
        this.exitClickListener = exitClickListener;
        this.listener = listener;
        removeAllViews();
        LayoutParams lprams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lprams);
        View controllerView = inflateTopBar();
        addView(controllerView, lprams);
        // The UI config fills the top-right slot before initViews runs.
        topRightLayout = (LinearLayout) findViewById(R.id.topRightLayout);
        if (uiConfig != null) {
            uiConfig.onTopRightLayoutConfig(context, topRightLayout);
        }
        initViews(controllerView);
    }

    public ImageButton getBtnExit() {
        return exitButton;
    }

    public final void initViews(final View view) {
        exitButton = (ImageButton) view.findViewById(R.id.btnExitPlay);
        // The exit listener comes straight from the constructor.
        exitButton.setOnClickListener(exitClickListener);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        questionIcon = (ImageView) view.findViewById(R.id.iv_question);
        barrageSwitch = (CheckBox) view.findViewById(R.id.iv_word_switch);
        // Turning the switch on needs a network. Without one, a toast shows and the box is
        // unchecked again; that call runs this listener with false, which disables the lookup menu
        // and shows the off toast and background.
        barrageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        DialogUtils.showToast(context, "查词已开启");
                        SuperMenuManager.setEnable(true);
                        // The switch background follows the checked state.
                        barrageSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable
                                .ocs_word_switchon_selector));
                    } else {
                        DialogUtils.showToast(context, "请先开启网络");
                        barrageSwitch.setChecked(false);
                    }
                } else {
                    DialogUtils.showToast(context, "查词已关闭");
                    SuperMenuManager.setEnable(false);
                    barrageSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable
                            .ocs_word_switchoff_selector));
                }
            }
        });
    }

    public final View inflateTopBar() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.ocs_player_topbar, null);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View first) {
                listener.onRequestResult(1003, null, null);
            }
        });
        return rootView;
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Swaps any queued hide message for a new one so the timer restarts; a timeout of zero or less
     * leaves an earlier message queued.
     */
    private void setFadingOutAnim(int timeoutTime) {
        if (handler == null) {
            return;
        }
        // 自动延时消失
        if (timeoutTime > 0) {
            Message msgHide = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msgHide, timeoutTime);
        }
    }

    public void showQuestionIcon() {
        if (questionIcon != null) {
            questionIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the switch also enables the lookup menu, whatever the box's checked state.
     */
    public void showBarrageSwitch() {
        if (barrageSwitch != null) {
            SuperMenuManager.setEnable(true);
            barrageSwitch.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hiding the switch also disables the lookup menu.
     */
    public void hideBarrageSwitch() {
        if (barrageSwitch != null) {
            SuperMenuManager.setEnable(false);
            barrageSwitch.setVisibility(GONE);
        }
    }

    /**
     * Fades out only if the bar is visible; GONE is set when the animation ends.
     */
    public void hideTopBar() {
        if (animating) {
            return;
        }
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
                }
            });
            startAnimation(ani);
        }
    }

    public void showTopBar() {
        // The default auto-hide delay is 3000 ms.
        showTopBarDelayed(3000);
    }

    public final void showTopBarDelayed(int timeoutTime) {
        if (animating) {
            return;
        }
        // Cuts off a running fade-in; a fade-in does not set animating, so a later hide can always
        // interrupt it.
        this.clearAnimation();
        // Only a GONE bar is faded in, but the auto-hide timer restarts in every case that gets
        // past the animating check.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.ocs_player_anim_fade_in);
            startAnimation(anim);
        }
        setFadingOutAnim(timeoutTime);
    }

    /** 切换显示或隐藏控制视图 */
    public void toggleTopBar() {
        // Any state other than VISIBLE goes to showTopBarDelayed with the 3000 ms default.
        if (this.getVisibility() == View.VISIBLE) {
            hideTopBar();
        } else {
            showTopBarDelayed(3000);
        }
    }

    /**
     * topbar questionIcon的点击监听
     * 
     * @param listener 点击监听
     */
    public void setQestionClickListener(OnClickListener listener) {
        // Without a question icon in the layout, the listener is ignored.
        if (questionIcon != null) {
            questionIcon.setOnClickListener(listener);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1, the queued auto-hide, is acted on.
        if (1 == msg.what) {
            hideTopBar();
        }
    }
}
