/*
 * A microphone button on a lesson page that records speech against a reference text, sends the
 * recording for scoring and shows the score or a replay icon. A tap goes through permission, then
 * RecordManager recording, then a multipart upload to the evaluate host. The resulting
 * OCSEvaluationData is reported to the QuestionListener as a 1018 result and, if the page keeps
 * leaving state, saved under cacheKey. All steps run as numbered messages on one Handler, so
 * RecordManager callbacks only post codes. The paused and recording flags, plus the identity of
 * evaluationCallback, decide whether late callbacks and HTTP responses still apply.
 */
package ocs.player.element;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.player.common.record.Mp3RecordErrors;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.OralControlElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;
import com.quavivik.ocs.playv5.model.OCSEvaluationResult;
import com.quavivik.ocs.playv5.model.OcsOralReportModel;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.quavivik.supermenu.SuperMenuManager;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import ocs.HostManager;
import ocs.PlayerModel;
import ocs.parser.http.HttpCallback2;
import ocs.parser.http.HttpExecutor;
import ocs.parser.http.RequestBuilder;
import app.evaluation.DialogUtils;
import app.lib.ocs.player.audio.AudioPlayerManager;
import app.lib.ocs.player.audio.AudioStateListener;
import app.player.listener.QuestionListener;
import app.player.listener.Refreshable;
import app.player.listener.TriggerListener;
import app.ocs.playback.EffectAnimPlayer;
import app.ocs.playback.OcsPlayerUtils;
import app.ocs.playback.RecordManager;
import app.ocs.playback.ScreenUtils2;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import ocs.report.OcsStats;
import app.util.Logger2;

/**
 * 评分组件
 */
public class EleEvaluateView extends BaseStudyView implements AnimationController, TriggerableElement,
		Refreshable, View.OnClickListener, View.OnLongClickListener, AudioStateListener
{
	/**
	 * Set by onPause and onPauseAndReset, and cleared only by onResume. While it is true, clicks,
	 * startRecord, popup display and HTTP successes are ignored.
	 */
	public boolean paused;

	@Override
	public void setTriggers(List<Trigger> triggers)
	{
		this.triggers = triggers;
	}

	public List<Trigger> triggers;

	public QuestionListener triggerCallback;
	public String viewId;

	@Override
	public void setViewId(String viewId)
	{
		this.viewId = viewId;
	}

	/**
	 * elapsedSeconds starts equal to maxSeconds, and reset restores it. The countdown uses it as
	 * the full length, so 60 gives a 60000 ms timer with 1000 ms ticks.
	 */
	public int maxSeconds = 60;
	public int elapsedSeconds = maxSeconds;
	/**
	 * True from the start of recording, through the upload's loading spinner, until a score,
	 * replay, idle or mic state clears it. isAnimating returns it, and the upload callback and
	 * record-file callback require it.
	 */
	public boolean recording;
	/**
	 * Set by showResult, and cleared when recording UI starts, on interruption and at playback
	 * end. isFinished reports it.
	 */
	public boolean resultShowing;
	/**
	 * Identifies this element on this page. It names the recording in RecordManager, keys the
	 * saved evaluation and is sent as the cId form field.
	 */
	public String cacheKey;
	public String referenceText;

	public FrameLayout buttonLayout;
	public ImageView recordImage, loadingImage, tipImage;
	public TextView timeText, scoreText;
	public PopupWindow timePopup;
	public CountDownTimer countDownTimer;
	/**
	 * 动画引用
	 */
	public EffectAnimPlayer animationHelper;

	public List<OCSEffectInfo> effects;

	public ObjectAnimator rotateAnimator;

	public int width, height, posX, posY;

	/**
	 * Starts at -1 so the first notifyVisibility never matches the current screen scale and always
	 * lays the view out.
	 */
	public float scale = -1;

	/**
	 * 评分组件
	 */
	public EleEvaluateView(@NonNull Context context, OralControlElementInfo elementInfo,
			LayoutAttributes attributes, List<OCSEffectInfo> effects,
			QuestionListener listener, PageInfo pageInfo)
	{
		super(context);
		this.layoutAttributes = attributes;
		this.elementInfo = elementInfo;
		this.effects = effects;
		this.triggerCallback = listener;
		this.pageInfo = pageInfo;

		// Attribute id and page id are joined as strings, for example "a1" and "p2" give "a1p2".
		// Both objects must be non-null here.
		cacheKey = layoutAttributes.getAttId() + this.pageInfo.getPageId();
		referenceText = EleEvaluateView.this.elementInfo.getReference();

		// initViews reads elementInfo, pageInfo and cacheKey, so the assignments above must come
		// first.
		initViews();
		applyLayoutAttributes();
	}

	public String denyMessage;

	public String settingText;

	public String closeText;

	public final void initViews()
	{
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ocs_player_ele_evaluate, null);
		recordImage = (ImageView) view.findViewById(R.id.imv_record);
		scoreText = (TextView) view.findViewById(R.id.tv_score);
		buttonLayout = (FrameLayout) view.findViewById(R.id.fl_btn);
		loadingImage = (ImageView) view.findViewById(R.id.imv_loading);

		buttonLayout.setOnClickListener(this);

		RecordManager.getInstance().guardClick(buttonLayout);

		addView(view);

		denyMessage = getResources().getString(R.string.ocs_evaluate_deny_message);
		settingText = getResources().getString(R.string.ocs_setting_text);
		closeText = getResources().getString(R.string.ocs_close_btn);

		// With a reference text, a saved evaluation for this page and key is restored as a score,
		// or as a replay icon when scoring is off. With no saved evaluation, the inflated layout
		// stays as it is. With no reference text, showIdle disables the button.
		if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getReference()))
		{
			if (pageInfo != null)
			{
				evaluationData = RecordManager.getInstance().getEvaluation(this.pageInfo.getPageId(),
						cacheKey);
			}

			if (evaluationData != null)
			{
				if (elementInfo.getScoreEnabled())
				{
					showScore("" + (int) evaluationData.getScore());
				}
				else
				{
					showReplay();
				}
			}
		}
		else
		{
			showIdle();
		}
	}

	/**
	 * Created lazily by uploadEvaluation and set to null by startAnimation on interruption. The
	 * next upload then gets a new instance, and a response for the old one fails the identity
	 * check in onSuccess.
	 */
	public HttpCallback2<OCSEvaluationData> evaluationCallback;

	private HttpCallback2<OCSEvaluationData> getHttpCallback()
	{
		return new HttpCallback2<OCSEvaluationData>()
		{
			@Override
			public void onSuccess(HttpResponse<OCSEvaluationData> response)
			{
				super.onSuccess(response);
				// The response counts only if the view is not paused, is still in the recording or
				// loading state, and this callback is still the current one.
				if (!paused && recording && this == evaluationCallback)
				{
					showRecordIcon();
					OCSEvaluationData evaluationData = response.data;
					if (evaluationData != null)
					{
						evaluationData.setKey(cacheKey);
						evaluationData.setRecordFileKey(RecordManager.getInstance().getRecordFileId(cacheKey));
					}
					// A null data payload still replaces the stored evaluation. Event 1033 is
					// skipped, and showResult with null only sets resultShowing.
					EleEvaluateView.this.evaluationData = evaluationData;
					if (evaluationData != null)
					{
						triggerCallback.onRequestResult(1033, null, toReportModel(evaluationData));
					}
					showResult(EleEvaluateView.this.evaluationData, shouldShowResult());

					OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
					if (currentItem != null && EleEvaluateView.this.timeText != null)
					{
						// Recording length is read back from the popup text "00:SS". For example,
						// "00:07" splits into ["00","07"] and gives 7 * 1000 = 7000 ms. The
						// minutes part is ignored.
						String timeString = EleEvaluateView.this.timeText.getText().toString();
						String[] split = timeString.split(":");
						long time = 0;
						if (split.length == 2)
						{
							time = Integer.parseInt(split[1]) * 1000;
						}
						OcsStats.reportEvent("onclick_speaking_stop",
								new String[] { "lessonId", "speakingtext", "speakingtime" },
								new String[] { String.valueOf(currentItem.mLessonID), referenceText,
										String.valueOf(time) });
					}
				}
			}

			@Override
			public void onError(int code, String message)
			{
				super.onError(code, message);
				// On failure the user is asked to read again and the mic icon returns. The
				// previous evaluationData and the triggers are left untouched.
				DialogUtils.showToast(getContext(), "请再朗读一遍");
				showRecordIcon();
			}
		};
	}

	public OCSEvaluationData evaluationData;

	/**
	 * Does nothing without a cacheKey or while paused. If RecordManager is already recording, that
	 * recording loses its callback and is stopped. Message 3 then shows recording UI, and message
	 * 6 starts the new recording 500 ms later instead of at once.
	 */
	public void startRecord()
	{
		if (cacheKey == null || paused)
		{
			return;
		}
		long delayed = 0;
		boolean isRecording = RecordManager.getInstance().isRecording();
		log("startRecord isRecording = " + isRecording);
		if (isRecording)
		{
			RecordManager.getInstance().setRecordCallback(null);
			RecordManager.getInstance().stopRecording();
			RecordManager.getInstance().interceptAll(this);
			sendMessage(3);
			delayed = 500;
		}
		sendMessageDelayed(6, null, delayed);
	}

	public void setIsRecording(boolean isRecording)
	{
		this.recording = isRecording;
	}

	/**
	 * Enters the recording look: timer popup shown, score hidden, loading ring cleared, recording
	 * icon set.
	 */
	public final void startRecordingUi()
	{
		resultShowing = false;
		setIsRecording(true);
		showRecordPopup();
		scoreText.setVisibility(View.GONE);
		loadingImage.setImageResource(0);
		recordImage.setImageResource(R.drawable.ocs_recording);
	}

	/**
	 * Shows a spinner that turns 0 to 359 degrees every 1000 ms, without end, until
	 * cancelLoadingAnimation. recording stays true, so a tap sees the started animator and
	 * interrupts the upload through startAnimation.
	 */
	public final void startLoadingAnimation()
	{
		setIsRecording(true);
		dismissTimePopup();
		scoreText.setVisibility(View.GONE);
		loadingImage.setImageResource(R.drawable.ocs_voice_loading);
		recordImage.setImageResource(R.drawable.ocs_record_mic);
		rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, 359f);
		rotateAnimator.setDuration(1000);
		rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
		rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.start();
	}

	/**
	 * Final scored state: recording off, spinner and popup gone, score text visible over the score
	 * ring. The rotation is reset because a cancelled animator leaves the ring at its last angle.
	 */
	public final void showScore(String score)
	{
		setIsRecording(false);
		cancelLoadingAnimation();
		dismissTimePopup();
		scoreText.setVisibility(View.VISIBLE);
		scoreText.setText(score);
		loadingImage.setRotation(0);
		loadingImage.setImageResource(R.drawable.ocs_record_score);
		recordImage.setImageResource(R.drawable.ocs_record_mic);
	}

	public final void showReplay()
	{
		setIsRecording(false);
		cancelLoadingAnimation();
		dismissTimePopup();
		loadingImage.setRotation(0);
		recordImage.setImageResource(R.drawable.ocs_voice_replay_no_score);
	}

	/**
	 * Unlike the other states, this also disables the image and the button. No method in this
	 * class enables them again.
	 */
	public final void showIdle()
	{
		setIsRecording(false);
		dismissTimePopup();
		scoreText.setVisibility(View.GONE);
		loadingImage.setImageResource(0);
		recordImage.setEnabled(false);
		buttonLayout.setEnabled(false);
		recordImage.setImageResource(R.drawable.ocs_record_mic);
		cancelLoadingAnimation();
	}

	public final void cancelLoadingAnimation()
	{
		if (rotateAnimator != null)
		{
			rotateAnimator.cancel();
		}
	}

	/**
	 * Neutral state used after errors, interruptions and placeholder results: no score, no ring,
	 * plain mic icon.
	 */
	public final void showRecordIcon()
	{
		setIsRecording(false);
		dismissTimePopup();
		scoreText.setVisibility(View.GONE);
		loadingImage.setImageResource(0);
		recordImage.setImageResource(R.drawable.ocs_record_mic);
		cancelLoadingAnimation();
	}

	/**
	 * A single 360-degree turn of the ring over 500 ms, run once when a scored playback ends.
	 */
	public final void startTimeAnimation()
	{
		rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, 360f);
		rotateAnimator.setDuration(500);
		rotateAnimator.setInterpolator(new LinearInterpolator());
		rotateAnimator.start();
	}

	public final void dismissTimePopup()
	{
		if (timePopup != null)
		{
			timePopup.dismiss();
		}
	}

	/**
	 * Below Android M the permission is granted at install, so a grant says nothing about the
	 * microphone. In that case recording goes ahead only if RecordManager reports active recording
	 * or an available mic, and otherwise the settings dialog is shown. From M up, a grant posts
	 * message 2 directly. A denial does nothing.
	 */
	public final void requestPermission()
	{
		PermissionItem miPushItem = new PermissionItem(Manifest.permission.RECORD_AUDIO);
		miPushItem.needGotoSetting = true;
		miPushItem.settingText("去设置");
		miPushItem.deniedButton("忽略");
		miPushItem.deniedMessage(denyMessage);
		miPushItem.rationalMessage("允许使用麦克风吗？使用口语评分功能需要您授予麦克风访问权限");
		miPushItem.rationalButton("确定");
		PermissionManager permissionManager = PermissionManager.getInstance(getContext());
		permissionManager.requestPermission(miPushItem, new PermissionCallback()
		{
			@Override
			public void permissionGranted()
			{
				boolean record = false;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					record = RecordManager.getInstance().isRecording() || RecordManager.getInstance().isMicAvailable();
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				{
					if (record)
					{
						sendMessage(2);
					}
					else
					{
						showErrorDialog(denyMessage, closeText, settingText);
					}
				}
				else
				{
					sendMessage(2);
				}
			}

			@Override
			public void permissionDenied()
			{

			}
		});
	}

	/**
	 * 提示框
	 */
	public final void showErrorDialog(String message, String close, String setting)
	{
		// The dialog cannot be cancelled by back or outside taps. Close dismisses it, and the
		// settings button opens this app's details screen.
		new AlertDialog.Builder(getContext()).setMessage(message)
				.setCancelable(false)
				.setNegativeButton(close, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (dialog != null)
						{
							dialog.dismiss();
						}
					}
				}).setPositiveButton(setting, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						openAppSettings();
					}
				}).show();
	}

	/**
	 * 进入权限设置页面
	 */
	public final void openAppSettings()
	{
		// If no activity handles the app-details intent, the exception is printed instead of
		// crashing the player.
		try
		{
			Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri localUri = Uri.parse("package:" + getContext().getPackageName());
			localIntent.setData(localUri);
			getContext().startActivity(localIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 以表单方式上传录音文件进行评分
	 */
	public final void uploadEvaluation(String file, double coef)
	{
		// User-sign and tenant headers are added only when a current item exists. Otherwise the
		// request goes out without them.
		Map<String, String> headers = new HashMap<>();
		OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
		if (currentItem != null)
		{
			headers.put("X-User-Sign", currentItem.mXUserSign);
			headers.put("X-Tenant-ID", currentItem.mXTenantID);
		}
		String lang = SuperMenuManager.getSimpleLang(null);
		// An empty language from SuperMenuManager falls back to "en".
		if (TextUtils.isEmpty(lang))
		{
			lang = "en";
		}
		Log.e("nyy", lang + "====================================");

		ContentType contentType = ContentType.create("text/plain", Charset.forName("UTF-8"));
		// Form fields: the element key, the reference text, mode "1", the coefficient, the
		// language, and the audio file at the given path as "media". Text fields are sent as UTF-8
		// plain text.
		HttpEntity entity = MultipartEntityBuilder.create()
				.addTextBody("cId", cacheKey, contentType)
				.addTextBody("text", referenceText, contentType)
				.addTextBody("mode", "1", contentType)
				.addTextBody("coef", String.valueOf(coef), contentType)
				.addTextBody("lang", lang)
				.addBinaryBody("media", new File(file))
				.build();

		RequestBuilder requestBuilder = new RequestBuilder();
		requestBuilder.setUrl(HostManager.getInstance().getEvaluateHost() + "/v1/form/score");
		// POST
		requestBuilder.setMethod(1);
		requestBuilder.setHeaders(headers);
		requestBuilder.setBody2(entity);
		// The same callback object serves every upload until an interruption clears it, so a
		// response from before an interruption cannot pass the identity check.
		if (evaluationCallback == null)
		{
			evaluationCallback = getHttpCallback();
		}
		HttpExecutor.sendAsync(requestBuilder,
				evaluationCallback,
				new TypeToken<HttpResponse<OCSEvaluationData>>()
				{
				}.getType());
	}

	/**
	 * Copies fluency, integrity, pronunciation, score and recognised text. classId and lessonId
	 * stay unset when there is no current item.
	 */
	public final OcsOralReportModel toReportModel(OCSEvaluationData evaluationData)
	{
		OcsOralReportModel model = new OcsOralReportModel();
		model.fluency = evaluationData.getFluency();
		model.integrity = evaluationData.getIntegrity();
		model.pronunciation = evaluationData.getPronuciation();
		model.score = evaluationData.getScore();
		model.oralText = evaluationData.getText();
		OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
		if (currentItem != null)
		{
			model.classId = String.valueOf(currentItem.mClassID);
			model.lessonId = String.valueOf(currentItem.mLessonID);
		}
		return model;
	}

	/**
	 * The popup and its views are built once and reused. updatePopupSize then sizes it and shows
	 * or hides it.
	 */
	public final void showRecordPopup()
	{
		if (timePopup == null)
		{
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.ocs_record_time, null);
			tipImage = (ImageView) view.findViewById(R.id.imv_time_tip);
			timeText = (TextView) view.findViewById(R.id.tv_record_time);

			timePopup = new PopupWindow(view);
			timePopup.setFocusable(false);
			timePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
					android.R.color.transparent)));
			// 设置点击popupwindow外屏幕，不隐藏
			timePopup.setOutsideTouchable(false);
			timePopup.setAnimationStyle(R.style.ocs_show_record_time);
		}
		updatePopupSize();
	}

	/**
	 * Base width for the score text. A scaled view width of 180 gives a multiplier of 180 / 90 =
	 * 2, which doubles the text size.
	 */
	public float referenceSize = 90;

	/**
	 * Everything is scaled through ScreenUtils2. The popup is centred over the view: a 300 px
	 * popup over a 100 px view gives offsetX (300-100)/2 = 100, applied as -100. A vertical offset
	 * of -(view height + popup height) moves it from below the view to above it.
	 */
	public final void updatePopupSize()
	{
		log("setPopupSize");
		if (timePopup != null)
		{
			int originalWidth = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_width);
			int popWidth = ScreenUtils2.getInstance().scaleWidth(originalWidth);
			int originalHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_time_land_height);
			int popHeight = ScreenUtils2.getInstance().scaleHeight(originalHeight);
			int offsetX = (popWidth - ScreenUtils2.getInstance().scaleWidth(width)) / 2;

			int originalSize = (int) getResources().getDimension(R.dimen.ocs_record_tip_size_land);
			int tipSize = ScreenUtils2.getInstance().scaleWidth(originalSize);
			tipImage.getLayoutParams().width = tipSize;
			tipImage.getLayoutParams().height = tipSize;

			int marginLeftOriginal = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_left);
			int marginLeft = ScreenUtils2.getInstance().scaleWidth(marginLeftOriginal);
			int marginTopOriginal = (int) getResources().getDimension(R.dimen.ocs_record_tip_margin_top);
			int marginTop = ScreenUtils2.getInstance().scaleWidth(marginTopOriginal);
			((LinearLayout.LayoutParams) tipImage.getLayoutParams()).topMargin = marginTop;
			((LinearLayout.LayoutParams) tipImage.getLayoutParams()).leftMargin = marginLeft;

			int textSizeOriginal = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_8);
			int textSize = ScreenUtils2.getInstance().scaleWidth(textSizeOriginal);
			timeText.setTextSize(Dimension.PX, textSize);

			// The top margin comes from the padding_top dimension scaled by width, and the left
			// margin from padding_left scaled by height.
			int timeMarginLeft = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_top);
			int timeMarginLeftScaled = ScreenUtils2.getInstance().scaleWidth(timeMarginLeft);

			int timeMarginTop = (int) getResources().getDimension(R.dimen.ocs_record_time_padding_left);
			int timeMarginTopScaled = ScreenUtils2.getInstance().scaleHeight(timeMarginTop);
			((LinearLayout.LayoutParams) timeText.getLayoutParams()).topMargin = timeMarginLeftScaled;
			((LinearLayout.LayoutParams) timeText.getLayoutParams()).leftMargin = timeMarginTopScaled;

			timePopup.setWidth(popWidth);
			timePopup.setHeight(popHeight);
			// Shown only while actively recording and not paused. Otherwise an open popup is
			// closed.
			if (!paused && recording)
			{
				timePopup.showAsDropDown(EleEvaluateView.this, -offsetX,
						-(ScreenUtils2.getInstance().scaleHeight(height) + popHeight));
			}
			else
			{
				if (timePopup.isShowing())
				{
					timePopup.dismiss();
				}
			}
		}
	}

	public final void log(String msg)
	{
		Logger2.errorTagged("EleEvaluate", msg + " mText = " + referenceText + " isRecording = "
				+ recording);
	}

	/**
	 * Stores the unscaled position and size and clears translation. Alpha also sets visibility
	 * through the setAlpha override. An effect player is built only for a non-empty effect list.
	 * notifyVisibility(false) lays the view out only when the screen scale changed since the last
	 * layout.
	 */
	public final void applyLayoutAttributes()
	{
		referenceText = EleEvaluateView.this.elementInfo.getReference();

		posX = (int) layoutAttributes.getX();
		posY = (int) layoutAttributes.getY();
		width = (int) layoutAttributes.getWidth();
		height = (int) layoutAttributes.getHeight();
		setTranslationX(0);
		setTranslationY(0);
		setAlpha(layoutAttributes.getAlpha());
		setRotation(layoutAttributes.getRotation());
		if (effects != null && effects.size() > 0)
		{
			animationHelper = new EffectAnimPlayer(this, effects);
			animationHelper.reset();
		}
		notifyVisibility(false);
	}

	public final boolean shouldShowResult()
	{
		return elementInfo != null && elementInfo.getAutomaticallyShowResultView();
	}

	/**
	 * Nothing is sent unless this element has at least one trigger. The view itself is the
	 * payload. Codes used here: 1027 when recording starts, 1032 when scoring starts or an
	 * unscored replay ends, 1026 after a scored result's playback, and 1013 on long click.
	 */
	public void fireTrigger(int event)
	{
		List<Trigger> triggers = getTriggers();
		if (triggers == null || triggers.size() <= 0)
		{
			return;
		}
		if (triggerCallback != null)
		{
			triggerCallback.onRequestResult(event, null, this);
		}
	}

	public final void fireScoreTrigger()
	{
		fireTrigger(1032);
	}

	@Override
	public void refresh()
	{
		notifyVisibility(false);
		if (animationHelper != null)
		{
			animationHelper.resetParameters();
			animationHelper.refreshAnimations();
		}
	}

	@Override
	public void playStep(int step)
	{
		if (animationHelper != null)
		{
			animationHelper.onTimeChanged(step);
		}
	}

	/**
	 * Interrupts any recording and stops listening for audio playback. The result is dropped
	 * unless the page keeps its state when the user leaves.
	 */
	public void onPause()
	{
		log("pause");
		paused = true;
		startAnimation();
		AudioPlayerManager.getInstance().removeListener(this);
		if (!pageInfo.getRecordLeavingStateEnabled())
		{
			evaluationData = null;
		}
	}

	/**
	 * Like onPause, but always drops the result and reapplies the original layout attributes.
	 */
	public void onPauseAndReset()
	{
		log("pause");
		paused = true;
		startAnimation();
		AudioPlayerManager.getInstance().removeListener(this);
		evaluationData = null;
		applyLayoutAttributes();
		setTranslationX(0);
		setTranslationY(0);
	}

	@Override
	public boolean isCheckable()
	{
		return true;
	}

	/**
	 * Restores the last score or the mic icon only when coming out of a pause.
	 */
	public void onResume()
	{
		if (paused)
		{
			if (evaluationData != null)
			{
				showLastScore();
			}
			else
			{
				showRecordIcon();
			}
		}
		paused = false;
	}

	@Override
	public void clear()
	{
		if (animationHelper != null)
		{
			clearAnimation();
			animationHelper.reset();
		}
	}

	@Override
	public void pauseAnimation()
	{
		if (animationHelper != null)
		{
			animationHelper.pauseSound();
		}
	}

	/**
	 * With scoring off, shows replay and fires 1032. With scoring on, it acts only while the score
	 * text is hidden: it shows any stored score, spins the ring once and fires 1026. In both cases
	 * it stops listening to audio playback.
	 */
	@Override
	public void onPlaybackEnd()
	{
		resultShowing = false;
		int triggerType = 1026;
		if (elementInfo != null && !elementInfo.getScoreEnabled())
		{
			showReplay();
			triggerType = 1032;
			fireTrigger(triggerType);
		}
		else if (scoreText.getVisibility() == View.GONE)
		{
			if (evaluationData != null)
			{
				showScore("" + (int) evaluationData.getScore());
			}
			startTimeAnimation();
			fireTrigger(triggerType);
		}

		AudioPlayerManager.getInstance().removeListener(this);
	}

	public final void sendMessage(int what)
	{
		// Sends with no payload and no delay.
		sendMessageDelayed(what, null, 0);
	}

	/**
	 * 中断当前录音
	 */
	@Override
	public void startAnimation()
	{
		// Interrupts the recording or upload. Clearing evaluationCallback makes a pending response
		// fail its identity check. Clearing the record callback and calling reset stops the
		// recorder and the countdown. The popup is dismissed even when nothing was recording.
		log("interruptRecord");
		resultShowing = false;
		if (recording)
		{
			setIsRecording(false);
			evaluationCallback = null;
			RecordManager.getInstance().setRecordCallback(null);
			reset();
			if (evaluationData != null)
			{
				showLastScore();
			}
			else
			{
				showRecordIcon();
			}
		}
		dismissTimePopup();
	}

	public final void sendMessageDelayed(int what, Object obj, long delayMillis)
	{
		// obj is attached only when non-null. A delay of 0 or less sends the message straight
		// away.
		Message message = handler.obtainMessage();
		message.what = what;
		if (obj != null)
		{
			message.obj = obj;
		}
		if (delayMillis > 0)
		{
			handler.sendMessageDelayed(message, delayMillis);
		}
		else
		{
			handler.sendMessage(message);
		}
	}

	@Override
	public void endAnimation()
	{
		if (animationHelper != null)
		{
			animationHelper.endRunning();
		}
	}

	public LayoutAttributes layoutAttributes;

	public OralControlElementInfo elementInfo;

	public PageInfo pageInfo;

	public TriggerListener triggerListener;

	public OCSEvaluationData getEvaluationData()
	{
		return evaluationData;
	}

	@Override
	public void notifyVisibility(boolean forceUpdate)
	{
		float interScale = ScreenUtils2.getScale();
		// The view's layout is redone only when the screen scale changed, unless forceUpdate is
		// set.
		if (this.scale == interScale && !forceUpdate)
		{
			return;
		}
		float oldScale = scale;
		scale = interScale;
		setLayoutParams(OcsPlayerUtils.createLayoutParams(ScreenUtils2.getInstance().scaleWidth(posX),
				ScreenUtils2.getInstance().scaleHeight(posY),
				ScreenUtils2.getInstance().scaleWidth(width),
				ScreenUtils2.getInstance().scaleHeight(height)));
		// Existing translations are multiplied by the new/old scale ratio, so they do not compound.
		float factor = oldScale > 0 ? scale / oldScale : scale;
		setTranslationX(getTranslationX() * factor);
		setTranslationY(getTranslationY() * factor);

		int textSizeOriginal = getResources().getDimensionPixelSize(R.dimen.ocs_text_size_13);
		float mulriple = ScreenUtils2.getInstance().scaleWidth(width) / referenceSize;
		scoreText.setTextSize(Dimension.PX, textSizeOriginal * mulriple);
		// Message 7 resizes the time popup 20 ms later, and only if it is showing.
		sendMessageDelayed(7, null, 20);
	}

	@Override
	public boolean isAnimating()
	{
		return recording;
	}

	/**
	 * Each call wraps the layout attributes in a new EleLayoutAttributes.
	 */
	@Override
	public EleLayoutAttributes getLayoutAttributes()
	{
		return new EleLayoutAttributes(layoutAttributes);
	}

	@Override
	public void attachEffects(List<OCSEffectInfo> effects)
	{
		if (animationHelper != null)
		{
			animationHelper.cancelAnimations(effects);
		}
	}

	@Override
	public boolean isFinished()
	{
		return resultShowing;
	}

	@Override
	public List<Trigger> getTriggers()
	{
		return triggers;
	}

	@Override
	public String getViewId()
	{
		return viewId;
	}

	@Override
	public void refreshEffects(List<OCSEffectInfo> effects)
	{
		if (animationHelper != null)
		{
			animationHelper.playEffects(effects);
		}
	}

	@Override
	public void setVisible(boolean visible)
	{
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setTriggerListener(TriggerListener listener)
	{
		this.triggerListener = listener;
	}

	@Override
	public boolean isVisible()
	{
		// Full transparency counts as invisible even when visibility is VISIBLE.
		return getVisibility() == View.VISIBLE && getAlpha() > 0;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view. Record
	 * callbacks only post codes, so all UI and state changes run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// 刷新录音时长
				case 1:
					String element = "";
					// Seconds are zero-padded into "00:SS", for example 5 shows as "00:05". Going
					// past maxSeconds stops the recording through reset.
					if (elapsedSeconds < 9)
					{
						element = "0" + elapsedSeconds;
					}
					else
					{
						element = elapsedSeconds + "";
					}
					if (timeText != null)
					{
						timeText.setText("00:" + element);
					}
					if (elapsedSeconds > maxSeconds)
					{
						reset();
					}
					break;
				// 开始录音
				case 2:
					startRecord();
					break;
				// 显示录音状态并开始倒计时
				case 3:
					startRecordingUi();
					startCountdown();
					break;
				// 录音文件已生成，上传评分
				case 4:
					// msg.obj holds the recorded file path. With scoring off, placeholder data is
					// shown with no upload. With scoring on, the spinner starts, 1032 fires and
					// the file is uploaded with the element's coefficient.
					if (elementInfo != null)
					{
						if (!elementInfo.getScoreEnabled())
						{
							EleEvaluateView.this.showPlaceholderResult();
						}
						else
						{
							startLoadingAnimation();
							fireScoreTrigger();
							uploadEvaluation((String) msg.obj, elementInfo.getCoef());
						}
					}
					break;
				// 录音出错
				case 5:
					showRecordIcon();
					break;
				// 注册回调并启动录音
				case 6:
					// The callback is registered before recording starts, so events from this
					// recording reach this view.
					RecordManager.getInstance().setRecordCallback(recordCallback);
					RecordManager.getInstance().startRecording(cacheKey);
					setIsRecording(true);
					fireTrigger(1027);
					OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
					if (currentItem != null)
					{
						OcsStats.reportEvent("onclick_speaking",
								new String[] { "lessonId", "speakingtext" },
								new String[] { String.valueOf(currentItem.mLessonID),
										String.valueOf(referenceText) });
					}
					break;
				// 刷新录音时长弹窗尺寸
				case 7:
					if (timePopup != null && timePopup.isShowing())
					{
						updatePopupSize();
					}
					break;
				// 重新占用录音回调
				case 8:
					// Posted 500 ms after a result is shown. It puts this view's record callback
					// back if it was cleared or taken by another element.
					RecordManager.RecordCallback callback = RecordManager.getInstance().getRecordCallback();
					if (callback == null || callback != recordCallback)
					{
						RecordManager.getInstance().setRecordCallback(recordCallback);
					}
					break;
				// 无法启动录音
				case 9:
					showErrorDialog(denyMessage, closeText, settingText);
					break;
				default:
					break;
			}
		}
	};

	public final void startCountdown()
	{
		// The timer is built once, from elapsedSeconds at that moment, and only restarted later.
		// Its ticks show elapsed time: with 60 s total and 45000 ms left, 60 - 45 = 15 shows
		// "00:15". Finishing runs reset.
		if (countDownTimer == null)
		{
			countDownTimer = new CountDownTimer(elapsedSeconds * 1000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
					String element = "";
					long temp = elapsedSeconds - millisUntilFinished / 1000;
					if (temp < 10)
					{
						element = "0" + temp;
					}
					else
					{
						element = temp + "";
					}
					if (timeText != null)
					{
						timeText.setText("00:" + element);
					}

				}

				@Override
				public void onFinish()
				{
					reset();
				}
			};
		}
		countDownTimer.start();
	}

	public final void showLastScore()
	{
		// When scoring is on, evaluationData must be non-null. Every caller checks this first.
		if (elementInfo != null && !elementInfo.getScoreEnabled())
		{
			showReplay();
		}
		else
		{
			showScore("" + (int) evaluationData.getScore());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A fully transparent view does not handle touches, so taps pass to views underneath.
		if (getAlpha() == 0)
		{
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// With alpha 0, child touches are intercepted and sent to onTouchEvent, which refuses
		// them. The hidden button therefore cannot be tapped.
		if (getAlpha() == 0)
		{
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v)
	{
		log("onClick");
		// Taps are ignored while any element is showing a result or while paused.
		if (RecordManager.getInstance().isAnyModelShowingResult() || paused)
		{
			return;
		}

		if (recording)
		{
			// While the upload spinner runs, a tap cancels scoring. During plain recording, a tap
			// stops the recorder and countdown through reset.
			if (rotateAnimator != null && rotateAnimator.isStarted())
			{
				startAnimation();
			}
			else
			{
				reset();
			}
		}
		else if (evaluationData != null)
		{
			// A stored result is shown again and reported. For unscored elements it is marked to
			// auto-play.
			RecordManager.getInstance().interceptAll(null);
			if (!elementInfo.getScoreEnabled())
			{
				evaluationData.setAutoPlay(true);
			}
			showResultAndNotify(evaluationData);
		}
		else
		{
			requestPermission();
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		fireTrigger(1013);
		// Returns false so the long press is not consumed.
		return false;
	}

	/**
	 * 停止录音并重置倒计时
	 */
	@Override
	public void reset()
	{
		// Stops the recorder only if it is recording, then cancels the countdown and restores the
		// full duration.
		if (RecordManager.getInstance().getRecorder().isRecording())
		{
			RecordManager.getInstance().stopRecording();
		}
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		elapsedSeconds = maxSeconds;
	}

	public final void showResultAndNotify(OCSEvaluationData evaluationData)
	{
		showResult(evaluationData, true);
	}

	/**
	 * Shared with RecordManager, and identified by reference in message 8.
	 */
	public RecordManager.RecordCallback recordCallback = new RecordManager.RecordCallback()
	{
		@Override
		public void onRecordFile(String recordFile)
		{
			// A file that arrives after an interruption, when recording is false, is dropped.
			if (recording)
			{
				sendMessageDelayed(4, recordFile, 0);
			}
		}

		@Override
		public void onRecordError(Mp3RecordErrors error)
		{
			int type = 5;
			// A failure to start recording opens the settings dialog (message 9). Any other error
			// returns the mic icon (message 5).
			if (error.equals(Mp3RecordErrors.ERROR_REC_START))
			{
				type = 9;
			}
			sendMessage(type);
		}

		@Override
		public void onRecordEnd()
		{
			sendMessage(3);
		}
	};

	/**
	 * 跳过评分功能，直接使用默认数据，然后展示结果
	 */
	public final void showPlaceholderResult()
	{
		// Carries only the key and the recorded file id, with no scores.
		OCSEvaluationData evaluationData = new OCSEvaluationData();
		evaluationData.setKey(cacheKey);
		evaluationData.setRecordFileKey(RecordManager.getInstance().getRecordFileId(cacheKey));
		this.evaluationData = evaluationData;
		showRecordIcon();
		showResult(evaluationData, shouldShowResult());
	}

	/**
	 * With data, all audio stops and this view listens for playback end. With notify, the window
	 * position {x, y} and an OCSEvaluationResult are sent as event 1018. Without notify, all audio
	 * is paused instead. The result is saved under cacheKey when the page keeps state, and message
	 * 8 reclaims the record callback after 500 ms.
	 */
	public final void showResult(OCSEvaluationData evaluationData, boolean shouldNotify)
	{
		log("showResult");
		resultShowing = true;
		if (evaluationData != null)
		{
			int[] location = new int[2];
			getLocationInWindow(location);
			int globalX = location[0];
			int globalY = location[1];
			AudioPlayerManager.getInstance().stopAll();
			AudioPlayerManager.getInstance().addListener(this);
			if (elementInfo != null)
			{
				evaluationData.setShowReference(elementInfo.getShowReference());
			}
			int[] value = new int[] { globalX, globalY };
			if (shouldNotify)
			{
				if (triggerCallback != null)
				{
					OCSEvaluationResult result = new OCSEvaluationResult();
					result.elementInfo = elementInfo;
					result.evaluationData = evaluationData;
					result.attachedView = this;
					triggerCallback.onRequestResult(1018, value, result);
				}
			}
			else
			{
				AudioPlayerManager.getInstance().pauseAll();
			}

			if (pageInfo.getRecordLeavingStateEnabled())
			{
				RecordManager.getInstance().saveEvaluation(cacheKey, evaluationData);
			}
			sendMessageDelayed(8, null, 500);
		}
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		if (triggerListener != null)
		{
			// Reports not visible whenever alpha is 0, whatever the visibility value.
			triggerListener.onStateChanged(this,
					getAlpha() == 0 ? false : visibility == View.VISIBLE);
		}
	}

	@Override
	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
		// Alpha 0 makes the view GONE and any other alpha makes it VISIBLE, so alpha changes also
		// drive visibility and trigger state reports.
		setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
	}

}
