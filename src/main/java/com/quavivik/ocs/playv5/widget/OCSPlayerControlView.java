/*
 * Builds the on-screen controls for a paged lesson player: a top bar, a seek bar with ruler marks
 * at widget pages, a play-time label and a PlayerControlsView bottom bar. Each user action from
 * the bar or the seek bar is checked against page rules read from the PlayerModel singleton
 * (forward and backward allowed, slider visible, widgets) and against reachability from
 * PlayProgress, and only then reaches PlayerController or SeekController. Results are passed on
 * through stateListener to externalListener and controlListener. With media, progress is in
 * milliseconds; without media, each page takes 1000 progress units. bind must run before
 * navigation so the seek bar has a real range.
 */
package com.quavivik.ocs.playv5.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import app.util.Logger2;
import ocs.PlayerModel;
import app.danmaku.model.BulletHell;
import app.ocs.page.PageManager;
import app.ocs.page.PlayerController;
import app.ocs.page.StoryNavigator;
import app.sdk.ocs.player.listener.ControlViewListener;
import app.sdk.ocs.player.listener.PlaybackStateListener;
import app.sdk.ocs.player.listener.RulerClickListener;
import app.sdk.ocs.player.seek.SeekController;
import app.ocs.evaluate.ui.ControlOverlay;
import app.ocs.evaluate.ui.FeedbackDialog;
import app.ocs.evaluate.ui.PlayerControlsView;
import app.ocs.evaluate.ui.QuestionListener;
import app.ocs.evaluate.ui.SettingsDialog;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.TipHelper;
import ocs.progress.PlayProgress;
import app.evaluation.DialogUtils;
import app.evaluation.SatisfactionUtils;
import app.evaluation.TextTimeUtils;
import ocs.report.OcsStats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the overlay the player drives through ControlOverlay, handles the exit button's clicks,
 * and receives question-state listeners through QuestionListener.
 */
public class OCSPlayerControlView extends LinearLayout implements
		ControlOverlay, View.OnClickListener, QuestionListener {
	public ImageView btnExit;
	public TextView title;
	public LinearLayout topRightLayout;
	public LinearLayout topDownloadLayout;

	/**
	 * Holds milliseconds when the lesson has media; otherwise page number times 1000, as set up in
	 * bind.
	 */
	public OCSSeekBar seekBar;

	public TextView playTime;
	public Context context;

	/**
	 * Replaced on each onQuestionChanged call; stateListener forwards most events here.
	 */
	public PlaybackStateListener externalListener;

	public OCSPlayerUIConfig uiConfig;
	public PlayerControlsView controlBar;

	public ControlViewListener controlListener;
	/**
	 * Set only through setPlaying; togglePlayback, the hide timer and touch interception all read
	 * it.
	 */
	public boolean playing;
	/**
	 * Captured in stop() when a drag starts; onSeekProgressChanged snaps back to it on pages whose
	 * slider is hidden, and onComplete restores it when the target page cannot be reached.
	 */
	public int lastProgress;
	/**
	 * The first three are captured in stop() at drag start and read in onComplete at drag end;
	 * resumePending is set when the evaluate dialog opens and read when it closes.
	 */
	public boolean questionPending, skipAllowed, wasShowing, resumePending;
	public SettingsDialog settingsDialog;
	public FeedbackDialog pauseDialog, evaluateDialog;

	/**
	 * Set when a seek is clamped at a page end; onComplete shows the prohibit toast for it and
	 * then clears it, together with backwardBlocked.
	 */
	public boolean forwardBlocked;

	public boolean backwardBlocked;

	/**
	 * Requested orientation saved when the lock turns on, restored when it turns off.
	 */
	public int savedOrientation;

	public OCSPlayerControlView(Context context) {
		this(context, null);
	}

	public OCSPlayerControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here; initView runs after super so every child view exists before any
	 * public setter can be called.
	 */
	public OCSPlayerControlView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Play buttons are shown only while playback is stopped.
	 */
	public final void setPlaying(boolean isPlaying) {
		this.playing = isPlaying;
		this.controlBar.setPlayButtonsVisible(!isPlaying);
	}

	/**
	 * The seek bar follows isPositionEnable alone, while every button also needs media; for
	 * example, true with no media enables the bar but disables play, page and five-second buttons.
	 * Both five-second directions share a single value.
	 */
	public final void updateControlState(boolean isPositionEnable) {
		final boolean controlBarEnabled = isPositionEnable
				&& PlayerModel.getInstance().hasMedia();

		final int pageIndex = PlayerModel.getInstance().getCurrentPage();
		seekBar.setEnabled(isPositionEnable);
		controlBar.setPlayEnabled(controlBarEnabled
				&& PlayerModel.getInstance().canMoveForward());
		controlBar.setPageEnabled(
				controlBarEnabled && canGoBackToPage(pageIndex),
				controlBarEnabled && canGoForwardFromPage(pageIndex));
		controlBar.setFiveSecondEnabled(
				controlBarEnabled && canSeekOnPage(pageIndex),
				controlBarEnabled && canSeekOnPage(pageIndex));
	}

	/**
	 * A page with no info counts as seekable; otherwise the page's slider visibility decides.
	 */
	public final boolean canSeekOnPage(final int pageIndex) {
		final PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
				pageIndex);

		return pageInfo == null
				|| (pageInfo != null && pageInfo.getIsSeekSliderVisible());
	}

	/**
	 * Backward requires the page to allow it and the combined stack check, which comes down to
	 * history size above one or a page index other than zero; with history 1 on page 0 the result
	 * is false.
	 */
	public final boolean canGoBackToPage(final int pageIndex) {
		final PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
				pageIndex);
		int index = StoryNavigator.getInstance().getHistorySize();

		boolean stackCheck = index > 1;
		stackCheck = stackCheck
				|| (!stackCheck && stackCheck == false && pageIndex != 0);

		return pageInfo != null && pageInfo.getPageBackwardEnabled()
				&& stackCheck;
	}

	/**
	 * Forward requires the page to allow it and a later page to exist; with 5 pages, index 4
	 * returns false.
	 */
	public final boolean canGoForwardFromPage(final int pageIndex) {
		final PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
				pageIndex);
		final int pageCount = PlayerModel.getInstance().getPageCount();

		return pageInfo != null && pageInfo.getPageForwardEnabled()
				&& pageIndex < pageCount - 1;
	}

	/**
	 * Re-lays the control bar for the current orientation after a seek lands.
	 */
	public final void seekToPage(int pageNumber) {
		PlayerModel.getInstance().getPageIndexAtTime(pageNumber);
		boolean isLandscape = OcsPlayerUtils.isLandscape();
		refreshControlBar(isLandscape);
	}

	/**
	 * Pages without info never hide the controls.
	 */
	public final boolean isPageHidingControls(final int pageIndex) {
		PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(pageIndex);
		return pageInfo != null && pageInfo.getHidePlayControls();
	}

	/**
	 * Inflates the layout into this view, then wires the seek bar, the control-bar actions and the
	 * exit button, applies a default UI config and the current orientation, and ends with every
	 * control disabled until bind, onPlay or onFirstProgress enables them.
	 */
	public void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.ocs_player_control_view, this);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);

		btnExit = (ImageView) view.findViewById(R.id.btn_exit_play);
		title = (TextView) view.findViewById(R.id.tv_title);
		topRightLayout = (LinearLayout) view.findViewById(R.id.top_right_layout);
		topDownloadLayout = (LinearLayout) view.findViewById(R.id.top_download_layout);
		playTime = (TextView) view.findViewById(R.id.tv_play_time);

		seekBar = (OCSSeekBar) view.findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		// setSplitTrack exists only from API 21, so the call is guarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			seekBar.setSplitTrack(false);
		}

		// The range stays empty until bind sets the real maximum.
		seekBar.setProgress(0);
		seekBar.setMax(0);
		seekBar.setPadding(0, 0, 0, 0);
		seekBar.setmRulerColor(Color.WHITE);

		// Tapping the empty middle area hides the controls.
		view.findViewById(R.id.space).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						hide();
					}
				});

		controlBar = new PlayerControlsView(view, new PlayerControlsView.ControlActionListener() {

			// Jumps 5000 ms ahead. Inside the current page it seeks at once; past the page end it
			// checks the target page first. For example, progress 58000 on a page ending at 60000
			// targets 63000, which lies on the next page.
			@Override
			public void onForward() {
				int nextPosition = seekBar.getProgress()
						+ 5000;
				final int currentPageIndex = PlayerModel.getInstance()
						.getCurrentPage();
				PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
						currentPageIndex);
				OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(
						currentPageIndex);

				if (pageInfo != null && pageInfo.getPageForwardEnabled()) {

					if (nextPosition < pageTime.endTime) {
						setSeekProgressClamped(nextPosition);
						stateListener.onSeekTo(nextPosition);
					} else {
						boolean blocked = false;

						int shouldSeekToPageIndex = PlayerModel.getInstance()
								.getPageIndexAtTime(nextPosition);

						// The target must lie before the first widget page, otherwise a prohibit
						// toast; then it must pass the strict reachability check, otherwise the
						// tip.
						boolean canSeekToPage = PlayerModel.getInstance()
								.isBeforeFirstWidgetPage(shouldSeekToPageIndex);

						boolean canGotoPage = PlayProgress.getInstance()
								.canReachStrict(shouldSeekToPageIndex);

						// if can not gotto page, shows toast tip
						if (!canSeekToPage) {
							DialogUtils.showToast(
									getContext(),
									getResources().getString(
                                            R.string.ocs_prohibit_msg));
							blocked = true;
						} else if (!canGotoPage) {
							TipHelper.showOcsTip(getContext());
							blocked = true;
						}

						if (blocked) {
							return;
						}

						// The bar is moved locally and the target is passed to the listeners
						// through onSeekTo.
						setSeekProgressClamped(nextPosition);
						stateListener.onSeekTo(nextPosition);
					}

				} else {
					// Pages that forbid moving forward reject the jump outright.
					DialogUtils.showToast(
							getContext(),
							getResources().getString(
                                    R.string.ocs_prohibit_msg));
				}
			}

			@Override
			public void onPlay() {
				togglePlayback();
				stateListener.onPlayPause();
			}

			@Override
			public void onMore() {
				showSettingsDialog();
			}

			// Tells the listeners first, then moves the bar 5000 ms back; pages that forbid going
			// back clamp at their start, so start 30000 and progress 33000 give 28000, then 30000.
			@Override
			public void onBack() {
				stateListener.onSeekBackward();
				int nextPosition = seekBar.getProgress()
						- 5000;
				final int currentPageIndex = PlayerModel.getInstance()
						.getCurrentPage();
				PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
						currentPageIndex);
				OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(
						currentPageIndex);

				// dont turn back to the page settings disabled
				if (pageInfo != null && !pageInfo.getPageBackwardEnabled()) {
					if (nextPosition <= pageTime.startTime)
						nextPosition = pageTime.startTime;
				}

				setSeekProgressClamped(nextPosition);
			}

			@Override
			public void onPageDown() {
				int pageIndex = PlayerModel.getInstance().getCurrentPage();

				// if is with widget, press down is not allowed
				if (PlayerModel.getInstance().hasWidgetPageIndex(pageIndex)) {
					DialogUtils.showToast(
							getContext(),
							getResources().getString(
                                    R.string.ocs_prohibit_msg));

					return;
				}

				// an unanswered question (or unfinished widget) is not passed forward
				if (!PlayProgress.getInstance().canSkipQuestion()) {
					TipHelper.showOcsTip(getContext());
					return;
				}

				stateListener.onPageDown();

				boolean hasMedia = PlayerModel.getInstance().hasMedia();

				if (hasMedia) {
					final PlayerModel model = PlayerModel.getInstance();
					final int timeOfNextPageStart = model.getPageTime(
							pageIndex + 1).startTime;
					setSeekProgressClamped(timeOfNextPageStart);

					// A widget on the next page would sit under the overlay, so the overlay is
					// hidden.
					if (model.hasWidgetAt(pageIndex + 1)) {
						hide();
					}
				} else {
					setSeekProgressClamped(pageIndex);
				}
			}

			@Override
			public void onPageUp() {
				stateListener.onPageUp();
				final int pageIndex = PlayerModel.getInstance().getCurrentPage();
				boolean hasMedia = PlayerModel.getInstance().hasMedia();

				if (hasMedia) {
					final int timeOfPreviousPageStart = PlayerModel
							.getInstance().getPageTime(pageIndex - 1).startTime;
					setSeekProgressClamped(timeOfPreviousPageStart);
				} else {
					setSeekProgressClamped(pageIndex);
				}

				final PlayerModel model = PlayerModel.getInstance();

				// hide the overlay when the previous page has a widget
				if (model.hasWidgetAt(pageIndex - 1)) {
					hide();
				}
			}

			@Override
			public void onLockChanged(boolean locked) {
				if (locked) {
					// Save previous orientation
					savedOrientation = ((Activity) context).getRequestedOrientation();
				}
				((Activity) context).setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : savedOrientation);
				if (stateListener != null) {
					stateListener.onLockChanged(locked);
				}
			}

			@Override
			public void onEvaluate() {
				showEvaluateDialog();
			}

			@Override
			public void onPause() {
				// Toggle playback, instead of pausing
				togglePlayback();
				stateListener.onPlayPause();
			}

			@Override
			public void onFullscreen() {
				stateListener.onFullscreenChanged(true);
			}

			@Override
			public void onExitFullscreen() {
				stateListener.onFullscreenChanged(false);
			}
		});

		btnExit.setOnClickListener(this);

		// Creating and applying a default config here means getUIConfig returns a config right
		// after construction and the top bar matches it.
		setUIConfig((uiConfig = new OCSPlayerUIConfig()));

		// Applies orientation-dependent text sizes and control layout from the start.
		onOrientationChanged(getResources().getConfiguration().orientation);

		updateControlState(false);
	}

	/**
	 * Evaluation is offered only when an item is loaded, the model's study time (chosen by
	 * isVersionThree) is at least 180000, and the saved status for this user, class and business
	 * id is still 0; showEvaluateDialog saves 1 once the page reports a finished evaluation.
	 */
	public final boolean shouldShowEvaluate() {
		if (PlayerModel.getInstance().getCurrentItem() == null) {
			return false;
		}

		long totalPlayedTime = PlayerModel.getInstance().isVersionThree() ?
				PlayerModel.getInstance().getTotalStudyTime2() : PlayerModel.getInstance().getTotalStudyTimeWithPending();
		if (totalPlayedTime < 180000) {
			return false;
		}

		String userId = PlayerModel.getInstance().getCurrentItem().mUserID;
		String classId = PlayerModel.getInstance().getCurrentItem().mClassID + "";
		String businessId = PlayerModel.getInstance().getCurrentItem().mEvaluateBusinessId + "";
		int status = SatisfactionUtils.getSavedStatus(userId, classId,
				businessId);

		return status == 0;
	}

	/**
	 * Reports a stats event whose id depends on playing, then decides what the play button means.
	 * The current item must be non-null, since it is read for the report. On an answered page, an
	 * unreachable page shows the tip, and items that don't play on question pages move forward a
	 * page instead.
	 */
	public final void togglePlayback() {
		OCSItemEntity itemEntity = PlayerModel.getInstance().getCurrentItem();
		final long position = seekBar.getProgress();
		OcsStats.reportEvent(playing ? "10000102" : "10000101",
				new String[]{"lessonId", "currentTime"},
				new String[]{String.valueOf(itemEntity.mLessonID), String.valueOf(position)});

		if (PlayerModel.getInstance().isCurrentPageAnswered()) {
			if (!PlayProgress.getInstance().isCurrentReachable()) {
				TipHelper.showOcsTip(getContext());
				return;
			}

			if (!itemEntity.mPlayWhenQuestionPage) {
				PlayerController.getInstance().playState = 1;

				PlayerController.getInstance().pageForward();

				return;
			}
		}
		if (playing) {
			PlayerController.getInstance().togglePlayPause();
			PlayerController.getInstance().playState = 2;
		} else {
			int nextPosition = seekBar.getProgress();
			int pageIndex = PlayerModel.getInstance().getCurrentPage();
			OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(pageIndex);
			PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(pageIndex);
			int currentIndex = PlayerController.getInstance().getPosition();

			// Near the end of a page that can't be left forward, or that holds a widget, starting
			// is refused; with endTime 60000 and bar 59950, the gap of 50 is within 100, so the
			// toast shows.
			if (pageTime != null && pageInfo != null
					&& (!PlayerModel.getInstance().canGoForward(pageInfo)
					|| PlayerModel.getInstance().hasWidgetPageIndex(pageIndex))) {
				if (pageTime.endTime - nextPosition <= 100 || pageTime.endTime - currentIndex <= 100) {
					DialogUtils.showToast(getContext(), getResources().getString(R.string.ocs_prohibit_msg));
					return;
				}
			}

			// Restart playback from the beginning when the end was reached
			if (position != 0 && position == seekBar.getMax()) {
				boolean shouldPlay = PlayerModel.getInstance().isPageAnswered(
						0) == false;
				PlayerController.getInstance().seekWithState(0,
						shouldPlay);
			} else {
				PlayerController.getInstance().start();
			}
			PlayerController.getInstance().playState = 1;
		}
	}

	/**
	 * Runs for each user drag step: it clamps the value to the current page's rules, updates the
	 * label and bar, and sends the position to SeekController. The flags are cleared on each step,
	 * so only the last drag value sets them.
	 */
	public void onSeekProgressChanged(int progress) {

		// reset flags.
		forwardBlocked = false;
		backwardBlocked = false;

		int pageIndex = PlayerModel.getInstance().getCurrentPage();
		final PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
				pageIndex);
		boolean hasMedia = PlayerModel.getInstance().hasMedia();
		// internal seek
		if (hasMedia) {

			final OCSPageTime pageTime = PlayerModel.getInstance().getPageTime(
					pageIndex);
			if (pageInfo != null) {

				if (pageInfo.getIsSeekSliderVisible()) {

					// keep the position inside the current page
					if (!pageInfo.getPageForwardEnabled()
							&& progress >= pageTime.endTime) {

						// Stops 1 ms short of the page end so the position stays on this page; the
						// early return skips the backward check.
						progress = pageTime.endTime - 1;
						forwardBlocked = true;

						updateTimeDisplay(progress);
						// internal seek
						SeekController.getInstance().seekToPosition(progress);
						return;
					}

					if (!pageInfo.getPageBackwardEnabled()
							&& progress <= pageTime.startTime) {
						progress = pageTime.startTime;
						backwardBlocked = true;
					}
				} else {
					// just restore to the proper position
					progress = lastProgress;
				}
			}

		} else {
			if (pageInfo != null) {
				// Without media, page n spans n*1000 to (n+1)*1000; for page 2 the forward clamp
				// is 2999 and the backward clamp is 2001.
				final int endTime = (pageIndex + 1) * 1000;
				final int startTime = pageIndex * 1000;
				if (pageInfo.getIsSeekSliderVisible()) {
					if (!pageInfo.getPageForwardEnabled() && progress >= endTime) {
						progress = endTime - 1;
						forwardBlocked = true;
					} else if (!pageInfo.getPageBackwardEnabled() && progress <= startTime) {
						progress = startTime + 1;
						backwardBlocked = true;
					}
				} else {
					// just restore to the proper position
					progress = lastProgress;
				}
			}
		}

		updateTimeDisplay(progress);
		SeekController.getInstance().seekToPosition(progress);
	}

	/**
	 * Hides the controls, then shows one lazily built dialog that is reused on later calls; when
	 * it closes, the controls come back unless the pause dialog is showing.
	 */
	public final void showSettingsDialog() {
		hide();

		if (settingsDialog == null) {
			settingsDialog = new SettingsDialog(context);
			settingsDialog.setListener(new SettingsDialog.SettingsListener() {

				@Override
				public void onSlideChanged(boolean shouldFollow) {
					// no need to handle
				}

				@Override
				public void onLineSelected() {
					if (stateListener != null) {
						stateListener.onSettingsDismissed();
					}
				}
			});

			settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (pauseDialog != null && pauseDialog.isShowing()) {
						OCSPlayerControlView.this.hide();
					} else {
						OCSPlayerControlView.this.show();
					}
				}
			});
		}
		settingsDialog.show();
	}

	/**
	 * Opens a new feedback dialog for the evaluation URL only when shouldShowEvaluate passes.
	 * Messages from the page are parsed as JSON; isEvaluate equal to 1 saves status 1, so the
	 * offer isn't shown again. Parse errors are printed and otherwise ignored.
	 */
	public void showEvaluateDialog() {
		if (PlayerModel.getInstance().getCurrentItem() == null) {
			return;
		}

		if (!shouldShowEvaluate()) {

			return;
		}

		String userId = PlayerModel.getInstance().getCurrentItem().mUserID;
		String businessId = PlayerModel.getInstance().getCurrentItem().mEvaluateBusinessId + "";
		String targetUrl = SatisfactionUtils
				.buildEvaluationUrl(userId, PlayerModel.getInstance()
                        .getCurrentItem().mClassID
						+ "", businessId);

		evaluateDialog = new FeedbackDialog(context, targetUrl,
				new FeedbackDialog.FeedbackCallback() {

					@Override
					public void onDismiss() {
						// do nothing
					}

					@Override
					public void onMessage(String message) {
						try {
							JSONObject object = new JSONObject(message);

							if (object.has("isEvaluate")) {
								int status = object.getInt("isEvaluate");
								if (status == 1) {
									OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();

									if (item == null) {
										return;
									}
									String userId = item.mUserID;
									String classId = item.mClassID + "";
									String businessId = item.mEvaluateBusinessId + "";
									SatisfactionUtils.saveStatus(userId, classId, businessId, 1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void close() {
						evaluateDialog.dismiss();
					}
				});

		// Playback is resumed on close only if it was toggled when the dialog opened and no seek
		// is under way.
		evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!PlayerController.getInstance().isSeeking()) {
					if (resumePending) {
						PlayerController.getInstance().start();
					}
				}
			}
		});

		evaluateDialog.setRootBackground(Color.WHITE);
		evaluateDialog.setExitIcon(R.drawable.ocs_btn_close_expand_selector);

		if (!evaluateDialog.isShowing()) {
			evaluateDialog.show();
			// The controls are toggled and isFinished is recorded right after showing; when it is
			// true, playback is toggled and resumed again on dismiss.
			toggle();

			resumePending = PlayerController.getInstance().isFinished();
			if (resumePending) {
				PlayerController.getInstance().togglePlayPause();
			}
		}
	}

	/**
	 * Passes player events to both listeners. Most callbacks call the base method and then each
	 * listener that is set; lock changes and settings dismissal go only to externalListener; play,
	 * seek and barrage events reach controlListener only if it also implements
	 * PlaybackStateListener.
	 */
	public PlaybackStateListener stateListener = new PlaybackStateListener() {
		@Override
		public void onPageUp() {
			super.onPageUp();
			if (externalListener != null) {
				externalListener.onPageUp();
			}
			if (controlListener != null) {
				controlListener.onPageUp();
			}
		}

		@Override
		public void onPageDown() {
			super.onPageDown();
			if (externalListener != null) {
				externalListener.onPageDown();
			}
			if (controlListener != null) {
				controlListener.onPageDown();
			}
		}

		@Override
		public void onFullscreenChanged(boolean isLandscape) {
			super.onFullscreenChanged(isLandscape);
			if (externalListener != null) {
				externalListener.onFullscreenChanged(isLandscape);
			}
			if (controlListener != null) {
				controlListener.onFullscreenChanged(isLandscape);
			}
		}

		@Override
		public void onExit() {
			super.onExit();
			if (externalListener != null) {
				externalListener.onExit();
			}
			if (controlListener != null) {
				controlListener.onExit();
			}
		}

		@Override
		public void onLockChanged(boolean locked) {
			if (externalListener != null) {
				externalListener.onLockChanged(locked);
			}
		}

		@Override
		public void onPlayPause() {
			super.onPlayPause();
			if (externalListener != null) {
				externalListener.onPlayPause();
			}

			if (controlListener != null
					&& controlListener instanceof PlaybackStateListener) {
				((PlaybackStateListener) controlListener).onPlayPause();
			}
		}

		@Override
		public void onSeekBackward() {
			super.onSeekBackward();
			if (externalListener != null) {
				externalListener.onSeekBackward();
			}

			if (controlListener != null
					&& controlListener instanceof PlaybackStateListener) {
				((PlaybackStateListener) controlListener).onSeekBackward();
			}
		}

		@Override
		public void onSeekTo(int value) {
			super.onSeekTo(value);
			if (externalListener != null) {
				externalListener.onSeekTo(value);
			}

			if (controlListener != null
					&& controlListener instanceof PlaybackStateListener) {
				((PlaybackStateListener) controlListener).onSeekTo(value);
			}
		}

		@Override
		public void onBarrage(final BulletHell content) {
			super.onBarrage(content);

			if (externalListener != null) {
				externalListener.onBarrage(content);
			}

			if (controlListener != null
					&& controlListener instanceof PlaybackStateListener) {
				((PlaybackStateListener) controlListener).onBarrage(content);
			}
		}

		@Override
		public void onSettingsDismissed() {
			super.onSettingsDismissed();
			externalListener.onSettingsDismissed();
		}

		;
	};

	/**
	 * Only user drags reach onSeekProgressChanged, so setProgress calls from updateTimeDisplay
	 * don't loop back. Touch start captures state in stop(); touch end commits the seek in
	 * onComplete.
	 */
	public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				onSeekProgressChanged(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			stop();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			onComplete();
		}
	};

	/**
	 * With media it shows current over total time, using hours once the duration reaches one hour.
	 * Without media the position is rounded up to a page number with a minimum of 1, and the bar
	 * is placed at that page's last unit; 2500 shows page 3 and the bar at 2999, and both 0 and
	 * 1000 show page 1 with the bar at 999.
	 */
	public final void updateTimeDisplay(int position) {
		final boolean hasMedia = PlayerModel.getInstance().hasMedia();

		if (hasMedia) {
			int duration = PlayerController.getInstance().getDuration();
			String totalDuration = TextTimeUtils.formatDuration(duration);
			String curTime = null;
			if (duration >= 60 * 60 * 1000) {
				curTime = TextTimeUtils.formatHms(position);
			} else {
				curTime = TextTimeUtils.formatDuration(position);
			}
			playTime.setText(String.format("%1$s/%2$s", curTime, totalDuration));
		} else {
			int nextPageNumber = (int) Math.ceil((position * 1.0f) / 1000);

			nextPageNumber = (nextPageNumber < 1) ? 1 : nextPageNumber;

			playTime.setText(String.format("%1$s/%2$s", nextPageNumber,
					PlayerModel.getInstance().getPageCount()));

			position = nextPageNumber * 1000 - 1;
		}
		seekBar.setProgress(position);

		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// The evaluate button shows only in landscape and when evaluation is due.
		controlBar.setEvaluateVisible(landscape && shouldShowEvaluate());
	}

	/**
	 * Clamps to the bar's range and updates only the bar and label; with max 120000, 125000
	 * becomes 120000 and -3000 becomes 0.
	 */
	public final void setSeekProgressClamped(int nextTime) {
		int position = nextTime < 0 ? 0 : nextTime
				> seekBar.getMax() ? seekBar.getMax() : nextTime;

		updateTimeDisplay(position);
	}

	/**
	 * Does nothing while the overlay isn't visible; otherwise it applies the page's hide-controls
	 * flag, the page up/down setting, the evaluate button and the layout for the given
	 * orientation.
	 */
	public final void refreshControlBar(boolean setLandscape) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		int pageId = PlayerModel.getInstance().getCurrentPage();
		boolean hideControl = isPageHidingControls(pageId);
		controlBar.setControlsVisible(!hideControl, getUIConfig().isShowPageUpDownBtn);
		controlBar.setEvaluateVisible(setLandscape && shouldShowEvaluate());

		if (setLandscape) {
			controlBar.showLandscapeControls();
		} else {
			controlBar.showPortraitControls();
		}
	}

	/****************************************************** Public APIs ***************************************************/

	@Override
	public void onPlayComplete() {
		setPlaying(false);
		setSeekProgressClamped(Integer.MAX_VALUE);
	}

	@Override
	public void onResume() {
		setPlaying(false);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (!landscape) {
			if (settingsDialog != null && settingsDialog.isShowing()) {
				settingsDialog.dismiss();
			}
		}

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize((landscape) ? R.dimen.ocs_text_size_16
						: R.dimen.ocs_text_size_14));
		playTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize((landscape) ? R.dimen.ocs_text_size_12
						: R.dimen.ocs_text_size_11));
		// 动态改变控制条状态
		if (!landscape) {
			controlBar.showPortraitControls();

			Logger2.infoTagged("KELVO-----", "is not land");
		} else {
			Logger2.infoTagged("KELVO-----", "is land");
			refreshControlBar(true);
		}

		// Pages that hide play controls also lock the bar.
		boolean isHidding = isPageHidingControls(PlayerModel.getInstance()
				.getCurrentPage());
		if (isHidding) {
			controlBar.setLocked(true);
		}
	}

	// Playback Control
	@Override
	public void stop() {
		lastProgress = seekBar.getProgress();

		boolean hasMedia = PlayerModel.getInstance().hasMedia();
		if (hasMedia) {
			questionPending = !PlayerController.getInstance().isSeeking();
			skipAllowed = questionPending
					&& PageManager.getInstance().isAnyPagePlaying();
			wasShowing = PlayerController.getInstance().isFinished();

			if (questionPending) {
				if (wasShowing) {
					PlayerController.getInstance().togglePlayPause();
				}
			}
		}
	}

	@Override
	public void hideProgressBar() {
		if (seekBar != null) {
			seekBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setSecondaryProgress(final int newVolume) {
		seekBar.setSecondaryProgress(newVolume);
	}

	@Override
	public void setProgress(int startPosition, int endPosition) {
		setSeekProgressClamped(startPosition);
	}

	@Override
	public ControlViewListener getControlViewListener() {
		return this.controlListener;
	}

	@Override
	public int getControllerProgress() {
		return seekBar.getProgress();
	}

	public OCSPlayerUIConfig getUIConfig() {
		return uiConfig;
	}

	@Override
	public void onError(OCSPlayerErrors errorId) {
		setPlaying(false);

		updateControlState(false);
	}

	@Override
	public void hide() {
		controlBar.hideControls();
	}

	@Override
	public void onComplete() {
		int position = seekBar.getProgress();

		OCSItemEntity entity = PlayerModel.getInstance().getCurrentItem();
		if (entity == null) {
			return;
		}
		// Do we have media, or not?
		boolean hasMedia = PlayerModel.getInstance().hasMedia();
		// internal seek
		if (hasMedia) {

			int currentPageIndex = PlayerModel.getInstance().getCurrentPage();
			PageInfo pageInfo = PlayerModel.getInstance().getPageInfo(
					currentPageIndex);

			// current page seekbar disabled and event is triggered,
			// ignore internal event
			if (pageInfo != null && !pageInfo.getIsSeekSliderVisible()
					&& position == lastProgress) {
				DialogUtils.showToast(getContext(), getResources()
						.getString(R.string.ocs_prohibit_msg));

				if (wasShowing) {
					if (!PlayerController.getInstance().isFinished()) {
						PlayerController.getInstance().start();
					}
				}
				return;
			}

			int shouldSeekToPageIndex = PlayerModel.getInstance()
					.getPageIndexAtTime(position);
			// True when the page under the dragged position is the current page.
			boolean shouldSeekAnother = shouldSeekToPageIndex == PlayerModel
					.getInstance().getCurrentPage();

			// Unreachable when the item plays on question pages and the page fails canReach, or
			// when it fails canReachStrict.
			boolean canGotoPage = (entity.mPlayWhenQuestionPage && !PlayProgress
					.getInstance().canReach(shouldSeekToPageIndex)) == false;
			canGotoPage = canGotoPage
					&& PlayProgress.getInstance().canReachStrict(
							shouldSeekToPageIndex);

			if (!canGotoPage) {
				// Restores the bar to its drag-start position and toggles playback.
				setSeekProgressClamped(lastProgress);

				PlayerController.getInstance().togglePlayPause();

				boolean canShowPendingQuestion = false;

				// A question is pending when, for items that play on question pages, the target
				// widget page isn't completed, or when any widgets before the target aren't
				// completed; the pending state sets PlayProgress index 2, otherwise 1.
				if (entity.mPlayWhenQuestionPage) {
					canShowPendingQuestion = PlayerModel.getInstance()
							.isWidgetPageCompleted(shouldSeekToPageIndex) == false;
				}

				canShowPendingQuestion = canShowPendingQuestion
						|| PlayerModel.getInstance()
								.areWidgetsCompletedBefore(
										shouldSeekToPageIndex) == false;

				if (canShowPendingQuestion) {
					PlayProgress.getInstance().setCurrentIndex(2);
				} else {
					PlayProgress.getInstance().setCurrentIndex(1);
				}

				// show the tip when the current page is not reachable
				if (!PlayProgress.getInstance().isCurrentReachable()) {
					TipHelper.showOcsTip(getContext());
				} else {
					SeekController.getInstance().showPendingQuestion();
				}

			} else {

				boolean targetPageAnswered = PlayerModel.getInstance()
						.isPageAnswered(shouldSeekToPageIndex);

				// True when page skipping was not allowed at drag start, or the dragged position
				// lies on a page other than the current one.
				boolean canNotSkipToAnotherPage = skipAllowed == false
						|| PlayerModel.getInstance().getCurrentPage() != PlayerModel
								.getInstance().getPageIndexAtTime(position);

				// True when the target page is answered and is either a different page, or the
				// current page while not reachable.
				boolean seekAnswerState = (targetPageAnswered && !shouldSeekAnother)
						|| (targetPageAnswered
								&& shouldSeekAnother && !PlayProgress
								.getInstance().canReach(
										shouldSeekToPageIndex));

				int currentPageIndex1 = PlayerModel.getInstance()
						.getCurrentPage();
				int pendingQuestionPageIndex = PlayerModel.getInstance()
						.getNextStoryPage(currentPageIndex1);

				PageInfo targetPageInfo = PlayerModel.getInstance().getPageInfo(
						shouldSeekToPageIndex);

				// A drag past the next story page from the current one is clamped there; for
				// example, current 2, next story page 4 and target 6 gives the start of page 4 and
				// a backward-blocked toast.
				boolean canNotSeekToAnswedPage = (shouldSeekToPageIndex >= pendingQuestionPageIndex)
						&& currentPageIndex1 <= pendingQuestionPageIndex
						&& shouldSeekToPageIndex != currentPageIndex1;

				if (canNotSeekToAnswedPage) {
					// clamp the position to the pending question page
					OCSPageTime pageTime = PlayerModel
							.getInstance()
							.getPageTime(pendingQuestionPageIndex);

					// When the next story page is the current page, the position stops 1 ms before
					// its end.
					if (pendingQuestionPageIndex == currentPageIndex1) {
						// stop just before the end of the current page
						forwardBlocked = true;
						position = pageTime.endTime - 1;
					} else {

						// stop at the start of the pending question page
						backwardBlocked = true;
						position = pageTime.startTime;

					}
				} else if (targetPageInfo != null && !targetPageInfo.getIsSeekSliderVisible()) {
					OCSPageTime pageTime = PlayerModel
							.getInstance()
							.getPageTime(shouldSeekToPageIndex);
					position = pageTime.startTime;
				}

				// Playback resumes after the seek only if no seek was running at drag start, the
				// skip rule holds, the target isn't an answered page as described above, and no
				// forward clamp happened.
				boolean shouldStart = questionPending && canNotSkipToAnotherPage && seekAnswerState == false && forwardBlocked == false;

				PlayerController.getInstance().seekWithState(position, shouldStart);
			}
		} else {
			// without media the progress is counted in pages
			position = position / 1000;
			if (!PlayerModel.getInstance().isBeforeFirstWidgetPage(position)) {
				position = PlayerModel.getInstance().getFirstStoryPage();
				backwardBlocked = true;
			}
			SeekController.getInstance().seekToPosition(position);
		}

		if (forwardBlocked || backwardBlocked) {
			DialogUtils.showToast(
					getContext(),
					getResources().getString(
							R.string.ocs_prohibit_msg));
		}

		// Flags are cleared after the toast so the next drag starts fresh; the stats event records
		// the final position.
		forwardBlocked = false;
		backwardBlocked = false;

		OcsStats.reportEvent("10000103",
				new String[]{"lessonId", "currentTime"},
				new String[]{String.valueOf(entity.mLessonID), String.valueOf(position)});
	}

	@Override
	public void onQuestionChanged(PlaybackStateListener overlayState) {
		externalListener = overlayState;
	}

	@Override
	public void setLocked(boolean locked) {
	}

	@Override
	public void onPlay() {
		setPlaying(true);

		updateControlState(true);
		hideTimer.cancel();
		hideTimer.start();
	}

	@Override
	public void onSeekComplete(int bufferTime) {
		setSeekProgressClamped(bufferTime);
		controlBar.setPlayEnabled(PlayerModel.getInstance().canMoveForward());
		seekToPage(bufferTime);
	}

	@Override
	public void bind(OCSItemEntity item, int startPosition, int duration) {
		// Do we have page-level information such as duration?
		boolean hasMedia = PlayerModel.getInstance().hasMedia();
		if (hasMedia) {
			seekBar.setMax(duration);
			updateTimeDisplay(0);
		} else {
			seekBar.setMax(PlayerModel.getInstance().getPageCount() * 1000);
			updateTimeDisplay(1000);
		}

		// Collects a ruler mark for each widget page that has a stored page time; null entries and
		// indexes past the end of pageTimes are skipped.
		List<Integer> wt = PlayerModel.getInstance().getWidgetPages();
		List<OCSPageTime> tem = new ArrayList<OCSPageTime>();
		for (int i = 0; i < wt.size(); i++) {
			if (wt.get(i) == null) {
				continue;
			}
			if (PlayerModel.getInstance().pageTimes.size() > 0
					&& PlayerModel.getInstance().pageTimes.size() > wt.get(i)) {
				tem.add(PlayerModel.getInstance().pageTimes.get(wt.get(i)));
			}
		}
		seekBar.setmRulerList(tem);

		seekBar.setOnRuleClickListener(new RulerClickListener() {
			@Override
			public void onRuleClick(OCSPageTime position) {
				// Tapping a ruler mark seeks straight to that page's time.
				SeekController.getInstance().seekToPageTime(position);
			}
		});

		updateControlState(true);
		if (settingsDialog != null) {
			settingsDialog.refreshSpeedSelection();
		}
	}

	@Override
	public boolean isControlLocked() {
		return controlBar != null ? controlBar.isLocked() : false;
	}

	@Override
	public void onClick(View clickView) {
		int viewId = clickView.getId();
		if (viewId == R.id.btn_exit_play) {
			stateListener.onExit();
		}
	}

	// Timer
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hideTimer.cancel();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (playing) {
			hideTimer.cancel();
			hideTimer.start();
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Counts down 3000 ms and hides the bar at the end only if still playing; ticks do nothing.
	 */
	public CountDownTimer hideTimer = new CountDownTimer(3000, 1000) {
		@Override
		public void onFinish() {
			if (playing) {
				controlBar.hideIfShowing();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	@Override
	public void onPause() {
		setPlaying(false);
		controlBar.setPlayEnabled(PlayerModel.getInstance().canMoveForward());
		hideTimer.cancel();
	}

	@Override
	public void setPage(int currentPageIndex, int distance) {
		controlBar.setPageEnabled(canGoBackToPage(currentPageIndex),
				canGoForwardFromPage(currentPageIndex));
		controlBar.setFiveSecondEnabled(
				PlayerModel.getInstance().hasMedia()
						&& canSeekOnPage(currentPageIndex),
				PlayerModel.getInstance().hasMedia()
						&& canSeekOnPage(currentPageIndex));
		controlBar.setPlayEnabled(PlayerModel.getInstance().canMoveForward());

		if (!PlayerModel.getInstance().hasMedia()) {
			updateTimeDisplay((currentPageIndex + 1) * 1000);
		}
		refreshControlBar(OcsPlayerUtils.isLandscape());

	}

	/**
	 * Has an effect only once initView has built the control bar.
	 */
	public void setControlBarToggleListener(
			PlayerControlsView.ControlVisibilityListener listener) {
		if (controlBar != null) {
			controlBar.setVisibilityListener(listener);
		}
	}

	public void setControlViewListener(ControlViewListener listener) {
		this.controlListener = listener;
	}

	@Override
	public void setRuleEnabled(boolean enabled) {
		if (seekBar != null) {
			seekBar.setRuleEnable(enabled);
		}
	}

	@Override
	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * Hands the top layouts to the config for its own callbacks to fill, then sets back-button and
	 * bar visibility from its flags; a null config is stored without touching any view.
	 */
	public void setUIConfig(OCSPlayerUIConfig uiConfig) {
		this.uiConfig = uiConfig;
		if (uiConfig != null) {
			uiConfig.topRightLayout = topRightLayout;
			uiConfig.topDownloadLayout = topDownloadLayout;
			uiConfig.onTopRightLayoutConfig(context, topRightLayout);
			uiConfig.onTopDownloadLayoutConfig(context, topDownloadLayout);
			if (btnExit != null) {
				btnExit.setVisibility(uiConfig.isShowBack ? View.VISIBLE : View.GONE);
			}

			if (controlBar != null) {
				controlBar.setExitFullscreenVisible(uiConfig.isShowFullScreenBtn);
				controlBar.setMoreVisible(uiConfig.isShowSettingBtn);
				controlBar.setTopBarEnabled(uiConfig.isShowTopBarCoverLayer);
			}

		}
	}

	@Override
	public void refreshTime() {
		updateTimeDisplay(seekBar.getProgress());
	}

	@Override
	public void onFirstProgress() {
		updateControlState(true);
	}

	@Override
	public void show() {
		controlBar.showControls();
	}

	@Override
	public void toggle() {
		controlBar.toggleControls(visibilityListener);
	}

	/**
	 * Each visibility change reports a stats event with the lesson id when an item is loaded; show
	 * restarts the hide countdown, while hide cancels it.
	 */
	public PlayerControlsView.ToggleCallback visibilityListener = new PlayerControlsView.ToggleCallback() {

		@Override
		public void show() {
			OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
			if (item != null) {
				OcsStats.reportEvent("onclick_any_position_control_show",
						new String[]{"lessonId"},
						new String[]{item.mLessonID + ""});
			}
			hideTimer.cancel();
			hideTimer.start();
		}

		@Override
		public void hide() {
			OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
			if (item != null) {
				OcsStats.reportEvent("onclick_any_position_control_hide ",
						new String[]{"lessonId"},
						new String[]{item.mLessonID + ""});
			}
			hideTimer.cancel();
		}

	};

}
