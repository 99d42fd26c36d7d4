/*
 * An audio widget with two layouts, chosen by the audio mode. The expanded layout has a play
 * button, a seek bar and a time label. The minimal layout has one button that runs a frame
 * animation while audio plays. The constructor runs initPlayer, then applyLayoutAttributes, then
 * buildView, because buildView reads the expanded flag and the player that initPlayer sets. Play,
 * pause, seeking and completion all update the shared paused flag and the layout-specific
 * controls, and report to the optional StateListener. In expanded mode a handler message repeats
 * every second to refresh progress, and PlaybackController time updates drive the optional
 * EffectAnimator.
 */
package ocs.element.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;

import app.util.Logger2;
import ocs.PlayerModel;
import app.player2.SimplePlayer;
import player.effect.EffectAnimator;
import ocs.player.page.PageView;
import app.evaluation.ScreenAdapter;
import app.evaluation.WeakHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class AudioQuestionView extends BaseQuestionView implements
		SeekBar.OnSeekBarChangeListener, WeakHandler.MessageListener, PlaybackController {
	public boolean expanded;// 标示当前是否处于展开状态
	public ImageView playButton;// 播放按钮
	public TextView timeView;// 进度时间文本
	public SeekBar seekBar;// 进度条
	public WeakHandler handler;// 用来更新进度条
	public AudioElementInfo info;// 音频信息
	public LayoutAttributes layoutAttributes;
	public EffectAnimator effectAnimator;// 效果播放器
	public List<EffectInfo> effectList;
	public View contentView;
	public SimpleDateFormat fmt = new SimpleDateFormat("mm:ss");// 时间格式化工具
	public SimplePlayer player;
	public boolean paused;// 是否处于暂停状态
	public StateListener listener;// 状态接口
	/**
	 * Marks the view paused so that the next progress tick in onMessage ends the update loop,
	 * instead of removing messages here.
	 */
	public CompletionCallback completionCallback = new CompletionCallback() {// 音频播放完成回调

		@Override
		public void onPlayFinished() {
			paused = true;
			if (expanded) {
				// Pins the bar to the full duration so it shows as complete after the last
				// one-second tick.
				seekBar.setProgress(player.getDuration());
				playButton.setSelected(false);
			} else {
				stopFrameAnimation();
				playButton
						.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
			}
			if (listener != null) {
				listener.onCompleted();
			}
		}
	};
	public AnimationDrawable animation;

	public AudioQuestionView(Context context,
			AudioElementInfo info,
			LayoutAttributes layoutAttributes,
			List<EffectInfo> effectList) {
		super(context);

		this.info = info;
		this.layoutAttributes = layoutAttributes;
		this.effectList = effectList;

		// The order matters: buildView picks its layout from the expanded flag and calls the
		// player that initPlayer sets up.
		initPlayer();
		applyLayoutAttributes();
		buildView();
	}

	/**
	 * 暂停播放
	 */
	@Override
	public void stop() {
		// Setting paused does not cancel the pending tick; onMessage sees the flag on its next run
		// and stops rescheduling.
		paused = true;
		player.pause();
		if (expanded) {
			playButton.setSelected(false);
		} else {
			stopFrameAnimation();
			playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
		}
		if (listener != null) {
			listener.onPause();
		}
	}

	@Override
	public void updateTime(int t) {
		if (effectAnimator != null) {
			effectAnimator.updateForTime(t);
		}
	}

	@Override
	public void resetEffects() {
		if (effectAnimator != null) {
			clearAnimation();
			effectAnimator.reset();
		}
	}

	/**
	 * Positions and durations are in milliseconds. The seek bar max is reset on every tick, so it
	 * follows the duration once the player reports it.
	 */
	@Override
	public void onMessage(Message msg) {
		int p = player.getCurrentPosition();
		int t = player.getDuration();
		if (expanded) {
			seekBar.setMax(t);
			seekBar.setProgress(p);
			timeView.setText(fmt.format(new Date(p)));
		}
		// Message 1 keeps rescheduling itself every 1000 ms while playing, and the loop ends on
		// the first tick after paused becomes true.
		if (paused) {
			handler.removeMessages(1);
		} else {
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * 初始化播放器
	 */
	public final void initPlayer() {
		try {
			// With null info, the player stays null and expanded stays false. Any mode other than
			// EXPAND or MIN also leaves expanded at false.
			if (info != null) {
				String url = info.getUrl();
				String basePath = PlayerModel.getInstance().getCurrentItem().mMediaPath;
				// The audio URL is resolved relative to the current item's media folder, and a
				// player is only created when that folder is known.
				if (!TextUtils.isEmpty(basePath)) {
					player = new SimplePlayer(basePath + "/" + url);
				}
				AudioType mode = info.getMode();
				if (mode == AudioType.EXPAND) {
					expanded = true;
				} else if (mode == AudioType.MIN) {
					expanded = false;
				}
			}
		} catch (Exception ex) {
			Logger2.errorTagged("EleAudioView", ex.toString());
		}
	}

	/**
	 * 构建视图
	 */
	public final void buildView() {
		// Only the expanded layout has a seek bar and time label. In minimal mode those fields
		// stay null, which is why every later use of them is guarded by expanded.
		if (expanded) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.ocs_player_ele_audio_layout, null);
			playButton = (ImageView) contentView
					.findViewById(R.id.btn_audioview_play);

			timeView = (TextView) contentView
					.findViewById(R.id.tv_audioview_time);

			seekBar = (SeekBar) contentView
					.findViewById(R.id.sb_audioview_progress);
			seekBar.setOnSeekBarChangeListener(this);
			// 进度条不获取焦点
			seekBar.setFocusable(false);

			seekBar.setMax(player.getDuration());
		} else {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(
					R.layout.ocs_player_ele_short_audio_layout, null);
			playButton = (ImageView) contentView
					.findViewById(R.id.ivAudioController);
		}
		addView(contentView);

		// The handler is created after the views so that its ticks can update them.
		handler = new WeakHandler(this);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click toggles playback: a playing player is paused through stop(), otherwise
				// playback starts.
				if (player != null) {
					if (expanded) {
						if (player.isPlaying()) {
							stop();
							return;
						}
					} else {
						if (player.isPlaying()) {
							stop();
							stopFrameAnimation();
							playButton
									.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
							return;
						}
					}
					startPlayback();
				}
			}
		});
		player.setListener(completionCallback);
		// An animator is only built for a non-empty effect list, and reset applies the starting
		// alpha at once.
		if (effectList != null && effectList.size() > 0) {
			effectAnimator = new EffectAnimator(this, effectList);
			effectAnimator.reset();
		}
	}

	/**
	 * 开始短音频动画
	 */
	public final void startFrameAnimation() {
		// The cast assumes this drawable resource is an animation list. It replaces the static
		// play icon until stopFrameAnimation and an icon reset.
		playButton.setImageResource(R.drawable.ocs_short_audio_controller_anim);
		animation = (AnimationDrawable) playButton.getDrawable();
		animation.start();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek. The programmatic setProgress calls from onMessage pass fromUser
		// false, so they do not feed back into seekTo. Dragging while stopped starts playback
		// before seeking.
		if (fromUser) {
			if (!player.isPlaying()) {
				startPlayback();
			}
			player.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 重置音频
	 */
	public void reset() {
		// Drops every pending tick before releasing the player, so no tick queries a released
		// player.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
		}

		if (expanded) {
			playButton.setSelected(false);
			seekBar.setProgress(0);
			timeView.setText("00:00");
		} else {
			stopFrameAnimation();
			playButton.setImageResource(R.drawable.ocs_btn_ele_audio_play_mini);
		}
	}

	/**
	 * 应用布局属性到组件
	 */
	public final void applyLayoutAttributes() {
		// Only NumberFormatException is caught here; the coordinates are truncated to int before
		// scaling.
		try {
			if (layoutAttributes != null) {
				setPosition((int) layoutAttributes.getX(),
						(int) layoutAttributes.getY());

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始播放
	 */
	public final void startPlayback() {
		// Other registered audio views are notified before this one changes state. Expanded mode
		// uses restart() and schedules the first progress tick one second later, while minimal
		// mode uses start().
		PlayerModel.getInstance().getListener().notifyOthers(this);
		paused = false;
		if (expanded) {
			handler.sendEmptyMessageDelayed(1, 1000);
			playButton.setSelected(true);
			player.restart();
		} else {
			startFrameAnimation();
			player.start();
		}

		if (listener != null) {
			listener.onStart();
		}
	}

	/**
	 * 停止短音频动画
	 */
	public final void stopFrameAnimation() {
		// The animation is null until startFrameAnimation has run at least once.
		if (animation != null) {
			animation.stop();
		}
	}

	/**
	 * 设置音频控件状态侦听器
	 */
	public void setOnAudioViewListener(StateListener l) {
		this.listener = l;
	}

	/**
	 * Page coordinates are scaled to the screen through ScreenAdapter, and the view keeps its
	 * wrap-content size.
	 */
	public final void setPosition(int x, int y) {
		setLayoutParams(PageView.createPositionedLayoutParams(
				ScreenAdapter.getInstance(getContext()).adaptX(x),
				ScreenAdapter.getInstance(getContext()).adaptY(y),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

}
