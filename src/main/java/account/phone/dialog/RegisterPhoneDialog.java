/*
 * Shows a dialog in which a logged-in user binds a mobile number: they enter the number, solve an
 * image captcha, request an SMS or voice code, then submit that code. A valid number loads the
 * captcha. The send buttons first check the captcha with the server and only then request a code.
 * After that, a countdown timer for each channel locks its control, and send times are saved in
 * preferences so a new dialog can resume the countdown. Callers construct the dialog, call
 * setupDialog() to attach listeners and load remote config, then call show(), which may decline to
 * open; each outcome is reported through resultCode and the status listener.
 */
package account.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.android.volley.VolleyError;
import com.quavivik.account.R;
import com.quavivik.account.api.model.MaskCode;
import com.quavivik.account.api.model.req.BindMobilePhoneRequest;
import com.quavivik.account.api.model.req.SendSMSValidCodeRequest;
import com.quavivik.account.api.model.resp.BindMobilePhoneResponse;
import com.quavivik.account.api.model.resp.SendSMSValidCodeResponse;
import com.quavivik.account.view.ClearEditText;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import account.sdk.AccountManager;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AvatarResponseCallback;
import app.account.util.AccountHelper;
import app.account.util.RegionHelper;
import app.util.DensityUtil;
import app.util.Logger2;
import app.analytics.Analytics;
import app.base.AppConfig;
import app.http.model.HttpCallback2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The layout is inflated and views are looked up in the constructor, so the setters below can be
 * used right after construction. Listeners and timers only become active once setupDialog() runs.
 */
@Deprecated
public class RegisterPhoneDialog extends Dialog {
	/**
	 * Static, so the number survives a dismissal and is restored into the phone field by the next
	 * dialog's setupListeners().
	 */
	public static String lastPhone;
	/**
	 * Static copy of the captcha text. It is restored only when an SMS countdown is still running,
	 * because otherwise the stored captcha has already been used.
	 */
	public static String lastMaskInput;
	/**
	 * Static captcha shared by all instances. reloadMaskCode() replaces it, verifyMaskAndSend()
	 * sends its token, and a non-null value whose bitmap is still null means the image is loading.
	 */
	public static MaskCode cachedMaskCode;
	public Context context;
	/**
	 * Besides the listed values, show() uses 5 (ignored within three days), 6 (disabled by
	 * config), 7 (overseas), 8, 9 (number already bound) and 10 (not logged in). dismiss() reports
	 * whatever value is current.
	 */
	public int resultCode = -1; // 绑定手机对话框结果: undefined(-1)、success(1)、failure(2)、close(3)、ignore(4)、...
	/**
	 * Default true. loadConfig() may overwrite it asynchronously, so show() can still see the
	 * default if it runs before the config arrives.
	 */
	public boolean allowIgnore = true; // 是否允许忽略绑定
	public boolean shouldShow = true; // 绑定手机对话框是否该出现
	/**
	 * Static colour and background resources apply to every instance, so a change affects all
	 * dialogs created afterwards.
	 */
	@ColorRes
	public static int smsTextColor = R.color.get_sms_color;
	@ColorRes
	public static int audioTextColor = R.color.get_audio_color;
	@DrawableRes
	public static int smsBackground = R.drawable.bg_btn_green_get_sms;
	@DrawableRes
	public static int smsFullBackground = R.drawable.bg_btn_green_full_get_sms;

	public RegisterPhoneDialog(Context context) {
		// Uses the no-title style and a 60-second countdown.
		this(context, R.style.noTitleDialog);
	}

	public RegisterPhoneDialog(Context context, int theme) {
		this(context, theme, 60000);
	}

	/**
	 * 自定义弹窗样式
	 * 
	 * @param context
	 * @param theme 弹窗样式
	 * @param countDownMills 倒计时毫秒
	 */
	public RegisterPhoneDialog(Context context, int theme, long countDownMills) {
		// A negative countdown skips the assignment and leaves both timeouts at their default of
		// zero.
		super(context, theme);

		if (countDownMills >= 0) {
			smsTimeoutMillis = audioTimeoutMillis = countDownMills;
		}

		this.context = context;
		// 设置参数
		lastSmsSentTime = PreferenceHelper.getInstance(this.context).getLong(LAST_KEY, 0);
		final long lastAudioSentTime = PreferenceHelper.getInstance(this.context).getLong(LAST_AUDIO_KEY, 0);
		smsRemainingMillis = (lastSmsSentTime - System.currentTimeMillis()) + countDownMills;
		audioRemainingMillis = (lastAudioSentTime - System.currentTimeMillis()) + countDownMills;
		// Caps the value when a stored send time lies in the future, so a countdown never exceeds
		// its full length.
		if (smsRemainingMillis > countDownMills) {
			smsRemainingMillis = countDownMills;
		}

		if (audioRemainingMillis > countDownMills) {
			audioRemainingMillis = countDownMills;
		}

		setContentView(R.layout.dialog_register_phone);

		titleView = ((TextView) findViewById(R.id.tv_title));
		descriptionView = ((TextView) findViewById(R.id.tv_description));
		phoneInput = ((ClearEditText) findViewById(R.id.et_phone_number));
		maskImageLayout = ((LinearLayout) findViewById(R.id.layout_mask_image));
		maskImageInput = ((EditText) findViewById(R.id.et_mask_image));
		maskImageView = ((ImageView) findViewById(R.id.iv_mask_image));
		maskCodeInput = ((EditText) findViewById(R.id.et_mask_code));

		smsButton = ((Button) findViewById(R.id.btn_get_sms));

		smsTagView = ((TextView) findViewById(R.id.text1_tag));

		audioRequestView = ((TextView) findViewById(R.id.text2_audio));

		audioTimerView = (TextView) findViewById(R.id.text3_timer);

		// Unless the second text view already holds the voice-code label, the two text views swap
		// roles. From here on the names always refer to the tag view and the clickable
		// voice-request view.
		if (!"语音验证码".equalsIgnoreCase(audioRequestView.getText().toString())) {
			final TextView temp = smsTagView;
			smsTagView = audioRequestView;
			audioRequestView = temp;
		}
		smsTagView.setText(R.string.dialog_audio_text1);
		audioRequestView.setText(R.string.dialog_audio_text2);
		hintLayout = (LinearLayout) findViewById(R.id.text);
		audioRequestView.setTextColor(this.context.getResources().getColor(audioTextColor));

		// Static flag set by SmsCountDownTimer after 15 s, so later dialogs show the voice-code
		// hint from the start.
		if (audioHintShown) {
			hintLayout.setVisibility(View.VISIBLE);
		}

		bindButton = (Button) findViewById(R.id.dialog_bind_phone);

		closeButton = (Button) findViewById(R.id.close);
		// The bind button stays disabled until the code field reports a text change.
		bindButton.setEnabled(false);
		bindButton.setTextColor(this.context.getResources().getColor(R.color.get_sms_color_unenable));

		// The label is kept so updateSmsButton() can restore it after showing the seconds left.
		smsButtonText = context != null ? context.getString(R.string.dialog_register_phone_get_sms) : smsButtonText;
	}

	/**
	 * Must be called once before show(). It starts any resumed countdowns, attaches listeners and
	 * starts the asynchronous config load. It returns this for chaining.
	 */
	public RegisterPhoneDialog setupDialog() {
		setupListeners();
		loadConfig();

		// 自订dialog大小
		Window window = getWindow();
		if (window != null) {
			android.view.WindowManager.LayoutParams params = window.getAttributes();
			// The dialog takes 85% of the screen width, for example 918 px on a 1080 px screen,
			// and wraps its height.
			params.width = (int) (DensityUtil.getScreenSize().x * 0.85);
			params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
			window.setLayout(params.width, params.height);
		}

		return this;
	}

	/**
	 * Submits the number and the typed code with the current access token. An invalid number
	 * returns silently with no feedback.
	 */
	public final void bindPhone() {
		final String phone = phoneInput.getText().toString();
		String maskCode = maskCodeInput.getText().toString();
		if (!AccountHelper.isValidPhoneNumber(phone)) {
			return;
		}
		final HashMap<String, String> params = new HashMap<>();
		BindMobilePhoneRequest req = new BindMobilePhoneRequest.Builder(AppConfig.getInstance().getAccessToken(), phone, maskCode).build();
		AccountApi2.getInstance().bindMobilePhone(context, req, new AvatarResponseCallback<BindMobilePhoneResponse>() {

			@Override
			public void onDataReceived(BindMobilePhoneResponse t) {

				// The result code is set before dismiss(), so dismiss() reports 1 to the status
				// listener, stores the dismissal time, and only then is the bind listener told.
				Toast.makeText(context, R.string.bind_phone_num_success, Toast.LENGTH_SHORT).show();

				// 更新UserInfo
				AccountManager.getInstance().getUserInfo().setMobile(phone);
				AccountManager.getInstance().notifyUserInfoChanged();

				resultCode = 1;
				params.put("result", "success");
				Analytics.getInstance().trackEvent(getClass().getName(), "link_mobile_confirm", params);

				dismiss();

				if (bindListener != null) {
					bindListener.onSuccess(phone);
				}
			}

			@Override
			public boolean shouldShowServerMessage(int ret_code, BindMobilePhoneResponse t) {
				// Each failure loads a new captcha. The failure is reported directly to both
				// listeners, and the dialog stays open.
				reloadMaskCode();

				resultCode = 2;
				params.put("result", "failure");
				params.put("message", t != null ? t.getMessage() : "");
				Analytics.getInstance().trackEvent(getClass().getName(), "link_mobile_confirm", params);

				if (statusListener != null) {
					statusListener.onStatusChanged(resultCode);
				}

				if (bindListener != null) {
					bindListener.onFailure();
				}

				return super.shouldShowServerMessage(ret_code, t);
			}
		});
	}

	/**
	 * Static, so one listener serves every instance and stays set across dialogs until replaced.
	 */
	public static BindResultListener bindListener;

	/**
	 * 请求语音验证码
	 * 
	 * @return true-发送语音验证码网络请求；false-没有发送请求
	 */
	public boolean requestVoiceCode() {

		// Validates again here because the method is public, although verifyMaskAndSend() already
		// checked the number.
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone) || !AccountHelper.isValidPhoneNumber(phone)) {
			Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The timer is created lazily from the remaining time and reused if setupListeners()
		// already made one. It is started only after the server accepts the request.
		if (audioTimer == null) {
			audioTimer = new AudioCountDownTimer(audioRemainingMillis);
		}

		final HashMap<String, String> params = new HashMap<>();
		SendSMSValidCodeRequest.Builder builder = new SendSMSValidCodeRequest.Builder(SendSMSValidCodeRequest.SMS_AUTHCODE_TYPE_BIND_PHONE);
		builder.setMobile(phone);
		builder.setMsgType(SendSMSValidCodeRequest.MSG_TYPE_VOICE);
		SendSMSValidCodeRequest req = builder.build();
		AccountApi2.getInstance().sendSmsValidCode(context, req, new AvatarResponseCallback<SendSMSValidCodeResponse>() {

			@Override
			public void onDataReceived(SendSMSValidCodeResponse t) {
				Toast.makeText(context, R.string.dialog_register_phone_audio, Toast.LENGTH_LONG).show();

				params.put("result", "success");
				Analytics.getInstance().trackEvent(RegisterPhoneDialog.class.getName(), "bind_get_voicecode", params);
				audioTimer.start();
				// Storing the send time lets the constructor of a later dialog compute how much of
				// the voice countdown is left.
				PreferenceHelper.getInstance(context).putLong(LAST_AUDIO_KEY, System.currentTimeMillis());
			}

			@Override
			public boolean shouldShowServerMessage(int ret_code, SendSMSValidCodeResponse t) {
				if (audioTimer != null) {
					// Calling onFinish() directly cancels the countdown and restores the request
					// link, so the user can retry at once.
					audioTimer.onFinish();
				}
				resultCode = 2;
				if (statusListener != null) {
					statusListener.onStatusChanged(resultCode);
				}
				params.put("result", "failure");
				params.put("message", t != null ? t.getMessage() : "");
				Analytics.getInstance().trackEvent(RegisterPhoneDialog.class.getName(), "bind_get_voicecode", params);
				return super.shouldShowServerMessage(ret_code, t);
			}
		});
		return true;
	}

	/**
	 * 请求短信验证码
	 * 
	 * @return true-发送短信验证码网络请求；false-没有发送请求
	 */
	public boolean requestSmsCode() {

		// Unlike the voice path, this method neither starts a timer nor saves a time.
		// verifyMaskAndSend() does both as soon as this returns true, before the server has
		// answered.
		String phone = phoneInput.getText().toString();
		if (TextUtils.isEmpty(phone) || !AccountHelper.isValidPhoneNumber(phone)) {
			Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
			return false;
		}

		final HashMap<String, String> params = new HashMap<>();
		SendSMSValidCodeRequest.Builder builder = new SendSMSValidCodeRequest.Builder(SendSMSValidCodeRequest.SMS_AUTHCODE_TYPE_BIND_PHONE);
		builder.setMobile(phone);
		SendSMSValidCodeRequest req = builder.build();
		AccountApi2.getInstance().sendSmsValidCode(context, req, new AvatarResponseCallback<SendSMSValidCodeResponse>() {
			@Override
			public void onDataReceived(SendSMSValidCodeResponse t) {
				Toast.makeText(context, R.string.dynamiccode_sendto_phone, Toast.LENGTH_SHORT).show();

				params.put("result", "success");
				Analytics.getInstance().trackEvent(RegisterPhoneDialog.class.getName(), "link_mobile_getcode", params);
			}

			@Override
			public boolean shouldShowServerMessage(int ret_code, SendSMSValidCodeResponse t) {
				if (smsTimer != null) {
					// Ends the countdown early, which reloads the captcha and re-enables the SMS
					// button through SmsCountDownTimer.onFinish().
					smsTimer.onFinish();
				}

				resultCode = 2;
				if (statusListener != null) {
					statusListener.onStatusChanged(resultCode);
				}

				params.put("result", "failure");
				params.put("message", t != null ? t.getMessage() : "");
				Analytics.getInstance().trackEvent(RegisterPhoneDialog.class.getName(), "link_mobile_getcode", params);

				return super.shouldShowServerMessage(ret_code, t);
			}
		});
		return true;
	}

	/**
	 * Loads the remote config asynchronously. The "bind_mobile" entry is a JSON string that
	 * becomes the model's config, and "allow_ignore" and "should_show" are then read from it.
	 */
	public void loadConfig() {
		final HJKitResource resource = new HJKitResource("registdialog.json", HJKitResourceType.CONFIG);

		DoraemonSDK.getInstance().loadResource(context, resource, new DoraemonSDK.LoadResourceCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public <D extends BaseAssembledResourceModel> void onPreparedFinished(D model) {
				String config;
				try {
					config = ((HJKitConfigAssembledResourceModel) model).getConfig("bind_mobile");

					JSONObject mJsonObject = new JSONObject(config);
					((HJKitConfigAssembledResourceModel) model).setConfig(mJsonObject);

					String strConfig = ((HJKitConfigAssembledResourceModel) model).getConfig("allow_ignore");

					if (!TextUtils.isEmpty(strConfig)) {
						strConfig = strConfig.trim();
					}
					// Boolean.valueOf is case-insensitive and gives false for null or any text
					// other than "true", so a missing key turns the feature off. An exception
					// anywhere above leaves both flags at their defaults.
					allowIgnore = Boolean.valueOf(strConfig);

					String strBind = ((HJKitConfigAssembledResourceModel) model).getConfig("should_show");

					if (!TextUtils.isEmpty(strBind)) {
						strBind = strBind.trim();
					}
					shouldShow = Boolean.valueOf(strBind);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Either timer may be null until a countdown first starts. The dismiss listener cancels both.
	 */
	public AudioCountDownTimer audioTimer;
	public CountDownTimer smsTimer;

	/**
	 * Preference keys: the last SMS send time, the last voice send time, and the last dismissal
	 * time used for the three-day rule in show().
	 */
	public static final String LAST_KEY = "last_key";
	public static final String LAST_AUDIO_KEY = "last_audio_key";
	public static final String LAST_SHOW_KEY = "last_show_key";
	/**
	 * Full countdown lengths. A remaining value equal to its timeout means that channel is idle,
	 * and setupListeners() and the captcha watcher test for exactly that.
	 */
	public long smsTimeoutMillis;
	public long audioTimeoutMillis;
	public long lastSmsSentTime;
	public long smsRemainingMillis;
	public long audioRemainingMillis;

	public TextView titleView;
	public TextView descriptionView;
	public ClearEditText phoneInput;
	public LinearLayout maskImageLayout;
	public EditText maskImageInput;
	public ImageView maskImageView;
	public EditText maskCodeInput;
	public Button smsButton;
	public String smsButtonText = "";
	public TextView audioRequestView;
	public TextView audioTimerView;
	public TextView smsTagView;
	public LinearLayout hintLayout;
	public Button bindButton;
	public Button closeButton;
	public DialogInterface.OnDismissListener dismissListener;
	public static boolean audioHintShown = false;
	/**
	 * True while a captcha request or image load is in progress. It stops the phone watcher from
	 * starting a second load.
	 */
	public boolean loadingMaskCode;
	public CountdownListener countdownListener;
	public StatusListener statusListener;

	/**
	 * Receives each SMS countdown tick and the end of that countdown.
	 */
	public interface CountdownListener {
		public void onFinish();

		public void onTick2(long millisUntilFinished);
	}

	public interface StatusListener {
		public void onStatusChanged(int resultCode);
	}

	public interface BindResultListener {
		public void onSuccess(String phone);

		public void onFailure();
	}

	/**
	 * Ticks once a second. It hides the voice-request link while counting and shows the seconds
	 * left in the timer view.
	 */
	public class AudioCountDownTimer extends CountDownTimer {

		public AudioCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}

		@Override
		public void onFinish() {
			// cancel() is needed because this method is also called directly on request failure
			// while the timer may still be running. Resetting the remaining time marks the voice
			// channel idle again.
			cancel();
			audioTimerView.setVisibility(View.GONE);
			audioRequestView.setVisibility(View.VISIBLE);
			smsTagView.setText(R.string.dialog_audio_text1);
			audioRequestView.setText(R.string.dialog_audio_text2);
			audioRequestView.setTextColor(context.getResources().getColor(audioTextColor));
			audioRemainingMillis = audioTimeoutMillis;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			audioRemainingMillis = millisUntilFinished;
			smsTagView.setText(R.string.str_register_audio_tag);
			// Integer division drops the fraction, so 45999 ms shows as 45 s.
			int time = (int) (audioRemainingMillis / 1000);
			audioTimerView.setText("（" + time + "s）");
			audioTimerView.setVisibility(View.VISIBLE);
			audioRequestView.setVisibility(View.GONE);
		}

	}

	/**
	 * Ticks once a second and drives the SMS button text through updateSmsButton().
	 */
	public class SmsCountDownTimer extends CountDownTimer {
		public SmsCountDownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
			Logger2.infoWithCaller("AccountRegisterPhoneDialog: count down timer init....." + millisInFuture);
		}

		public void onFinish() {
			Logger2.infoWithCaller("AccountRegisterPhoneDialog: timer finish......" + smsRemainingMillis);
			if (countdownListener != null) {
				countdownListener.onFinish();
			}
			// Each finished countdown loads a new captcha, because a new SMS request needs a fresh
			// captcha answer.
			reloadMaskCode();
			cancel();
			smsRemainingMillis = smsTimeoutMillis;
			updateSmsButton(true);
		}

		public void onTick(long millisUntilFinished) {
			if (countdownListener != null) {
				countdownListener.onTick2(millisUntilFinished);
			}
			smsRemainingMillis = millisUntilFinished;
			updateSmsButton(false);
			// Shows the voice-code hint once more than 15 s have passed. For example, with a 60000
			// ms timeout and 44000 ms left, 16000 ms have elapsed, so the hint appears and stays
			// for later dialogs.
			if (smsTimeoutMillis - smsRemainingMillis > 15000) {
				hintLayout.setVisibility(View.VISIBLE);
				audioHintShown = true;
			}
		}
	}

	/**
	 * true enables the button with its normal label. false disables it and, after the first
	 * second, shows the seconds left.
	 */
	public void updateSmsButton(boolean isFinished) {
		if (isFinished) {
			// 倒计时结束
			smsButton.setEnabled(true);
			smsButton.setTextColor(context.getResources().getColor(smsTextColor));
		}
		else {
			// 还没结束的话
			smsButton.setEnabled(false);
			smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
			// The first second keeps the label. With a 60000 ms timeout, 59500 ms left still shows
			// the label, while 58200 ms shows "58 s".
			if (smsRemainingMillis < smsTimeoutMillis - 1000) {
				int time = (int) (smsRemainingMillis / 1000);
				smsButton.setText(time + " s");
				return;
			}
		}
		smsButton.setText(smsButtonText);
	}

	public void beginSmsCountdown() {
		smsButton.setEnabled(false);
		smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
		// The timer runs from smsRemainingMillis, so it resumes a partial countdown or starts a
		// full one.
		startSmsTimer();
	}

	public void setupListeners() {
		// Zero or less means the last send is older than the countdown or never happened, so the
		// channel is treated as idle.
		if (smsRemainingMillis <= 0) {
			smsRemainingMillis = smsTimeoutMillis;
		}

		if (audioRemainingMillis <= 0) {
			audioRemainingMillis = audioTimeoutMillis;
		}

		// A remaining time different from the full timeout means a countdown from an earlier
		// dialog is still running, so it resumes.
		if (audioRemainingMillis != audioTimeoutMillis) {
			audioTimer = new AudioCountDownTimer(audioRemainingMillis);
			audioTimer.start();
		}

		if (smsRemainingMillis != smsTimeoutMillis) {
			beginSmsCountdown();
			// These setText calls run before the captcha watcher is attached, so they do not
			// trigger its button update.
			if (!TextUtils.isEmpty(lastMaskInput)) {
				maskImageInput.setText(lastMaskInput);
			}
		}
		else {
			maskImageInput.setText(null);
			// Resets the label, then keeps the button disabled until the user types into the
			// captcha field.
			updateSmsButton(true);
			smsButton.setEnabled(false);
			smsButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
		}
		smsButton.setBackgroundResource(smsBackground);
		bindButton.setBackgroundResource(smsFullBackground);

		this.maskImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reloadMaskCode();
			}
		});

		audioRequestView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyMaskAndSend(2);
			}
		});

		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (AccountHelper.isValidPhoneNumber(s.toString())) {
					// Only valid numbers are remembered. A captcha is shown from the cache, or
					// loaded when none exists and none is loading. A cached captcha with no bitmap
					// yet is left alone because a load is still running.
					lastPhone = s.toString();
					maskImageLayout.setVisibility(View.VISIBLE);
					if (cachedMaskCode != null && cachedMaskCode.getBitmap() != null) {
						maskImageView.setImageBitmap(cachedMaskCode.getBitmap());
					}
					else if (cachedMaskCode == null && !loadingMaskCode)
						reloadMaskCode();

					Analytics.getInstance().trackLegacyEvent(getClass().getName(), "link_mobile_input");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		maskImageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 0) {
					lastMaskInput = s.toString();

					// The SMS button is enabled by typing only while the channel is idle, so edits
					// during a countdown do not unlock it.
					if (smsRemainingMillis == smsTimeoutMillis) {
						updateSmsButton(true);
						Analytics.getInstance().trackLegacyEvent(getClass().getName(), "link_mobile_inputcode");
					}
				}
				else {
					updateSmsButton(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyMaskAndSend(1);
			}
		});

		maskCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 0) {
					bindButton.setEnabled(true);
					bindButton.setTextColor(Color.WHITE);
				}
				else {
					bindButton.setEnabled(false);
					bindButton.setTextColor(context.getResources().getColor(R.color.get_sms_color_unenable));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing counts as "ignore" (4) when ignoring is allowed and as "close" (3)
				// otherwise. dismiss() reports the code and stores the time the three-day rule
				// reads.
				resultCode = allowIgnore ? 4 : 3;
				dismiss();
			}
		});

		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindPhone();
			}
		});

		// Registered on super because this class overrides setOnDismissListener() to store the
		// caller's listener. This internal listener cancels both timers and then forwards to that
		// stored listener.
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (smsTimer != null) {
					smsTimer.cancel();
				}

				if (audioTimer != null) {
					audioTimer.cancel();
				}

				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
			}
		});

		// Restoring the number triggers the phone watcher. A cached bitmap is reused and the
		// method returns; otherwise a new captcha is requested below.
		if (!TextUtils.isEmpty(lastPhone)) {
			phoneInput.setText(lastPhone);
			if (cachedMaskCode != null && cachedMaskCode.getBitmap() != null) {
				maskImageView.setImageBitmap(cachedMaskCode.getBitmap());
				return;
			}
		}

		reloadMaskCode();
	}

	/**
	 * 重新加载验证码图片
	 */
	public final void reloadMaskCode() {
		// Shows the loading background and clears the image with a transparent colour, since
		// 0xffffff has zero alpha.
		maskImageView.setBackgroundResource(R.drawable.ic_bind_number_loading);
		maskImageView.setImageDrawable(new ColorDrawable(0xffffff));
		loadingMaskCode = true;
		AccountApi.requestMaskCode(new RestVolleyCallback<MaskCode>() {
			@Override
			public void onSuccess(int statusCode, MaskCode maskCode, Map<String, String> headers, boolean isFromCache, long requestSpendMs,
					String responseMessage) {
				Logger2.infoWithCaller("AccountRegisterPhoneDialog: get success: " + maskCode.getToken() + ", img:" + maskCode.getImg());
				// The captcha is cached before its image arrives. That gives the token to
				// verifyMaskAndSend() and marks a load in progress for the phone watcher.
				cachedMaskCode = maskCode;
				ImageLoaderCompat.ImageListener myImageListener = new ImageLoaderCompat.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
						maskImageView.setBackgroundResource(R.mipmap.ic_phone_dialog_refresh);
						loadingMaskCode = false;
					}

					public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {

						// The bitmap goes into the view only while the captcha row is visible, but
						// it is always cached so the phone watcher can show it later.
						if (maskImageLayout.getVisibility() == View.VISIBLE)
							maskImageView.setImageBitmap(response.getBitmap());
						cachedMaskCode.setBitmap(response.getBitmap());

						loadingMaskCode = false;
					}
				};

				// The image path gets the https scheme and a current-time parameter, so each load
				// uses a different URL.
				RestVolleyImageLoader.instance(context).loadImage("https:" + maskCode.getImg() + "&timestamp=" + System.currentTimeMillis(),
						myImageListener);
			}

			@Override
			public void onFail(int ret, MaskCode maskCode, Map<String, String> headers, boolean transmitted, long requestTime, String errResponse) {
				maskImageView.setImageResource(R.mipmap.ic_phone_dialog_refresh);
				maskImageView.setBackgroundColor(0xffffff);
				// A failed captcha request is reported as failure (2) right away, without
				// dismissing the dialog.
				resultCode = 2;
				loadingMaskCode = false;

				if (statusListener != null) {
					statusListener.onStatusChanged(resultCode);
				}
			}
		});

	}

	/**
	 * The setters return this so they can be chained after construction.
	 */
	public RegisterPhoneDialog setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
		return this;
	}

	public RegisterPhoneDialog setBindButtonText(String text) {
		bindButton.setText(text);
		return this;
	}

	public RegisterPhoneDialog setDescription(String description) {
		descriptionView.setText(description);
		return this;
	}

	public RegisterPhoneDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public final void startSmsTimer() {
		// Builds a new timer from the current remaining time on every call.
		smsTimer = new SmsCountDownTimer(smsRemainingMillis);
		smsTimer.start();
		Logger2.infoWithCaller("AccountRegisterPhoneDialog: count down timer startActivity....." + smsRemainingMillis);
	}

	/**
	 * Stores the caller's listener instead of registering it. The internal listener from
	 * setupListeners() calls it after cancelling the timers.
	 */
	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	@Override
	public void show() {
		Analytics.getInstance().trackLegacyEvent(RegisterPhoneDialog.class.getName(), "link_mobile_show_transfer");
		if (RegionHelper.isOverseas(context)) {
			// 海外用户
			resultCode = 7;
			if (statusListener != null) {
				statusListener.onStatusChanged(resultCode);
			}

			return;
		}

		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Code 8 is used when the user's isHujia() is true and the network country code is empty.
		String iso = telephonyManager.getNetworkCountryIso();
		if (AccountManager.getInstance().getUserInfo().isHujia() && TextUtils.isEmpty(iso)) {
			resultCode = 8;
			if (statusListener != null) {
				statusListener.onStatusChanged(resultCode);
			}
			return;
		}

		if (!AccountManager.getInstance().isLoggedIn()) {
			resultCode = 10;
			if (statusListener != null) {
				statusListener.onStatusChanged(resultCode);
			}

			return;
		}

		if (!TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
			resultCode = 9;
			if (statusListener != null) {
				statusListener.onStatusChanged(resultCode);
			}
			return;
		}

		// The dismissal time stored by dismiss(). It is 0 if the dialog was never dismissed, which
		// makes the elapsed time large enough to allow showing.
		final long last = PreferenceHelper.getInstance(context).getLong(LAST_SHOW_KEY, 0);

		if (shouldShow) {
			// 如果允许忽略并且上一次关闭距今不超过3天，则不弹窗
			if (allowIgnore && ((System.currentTimeMillis() - last) <= 72 * 3600 * 1000)) {
				if (statusListener != null) {
					// Codes 5 and 6 are only stored when a status listener is set.
					resultCode = 5;
					statusListener.onStatusChanged(5);
				}
				return;
			}
			Analytics.getInstance().trackLegacyEvent(RegisterPhoneDialog.class.getName(), "link_mobile_show");
			super.show();
		}
		else {
			if (statusListener != null) {
				resultCode = 6;
				statusListener.onStatusChanged(6);
			}
			return;
		}
	}

	@Override
	public void dismiss() {
		// Every dismissal, including a successful bind, restarts the three-day window checked in
		// show(). The current result code, -1 if none was set, is reported before the internal
		// dismiss listener cancels the timers.
		PreferenceHelper.getInstance(context).putLong(LAST_SHOW_KEY, System.currentTimeMillis());

		if (statusListener != null) {
			statusListener.onStatusChanged(resultCode);
		}

		Analytics.getInstance().trackLegacyEvent(RegisterPhoneDialog.class.getName(), "link_mobile_close");
		super.dismiss();
	}

	public static BindResultListener getBindListener() {
		return bindListener;
	}

	/**
	 * type 1 requests an SMS code, and any other value requests a voice code. The typed captcha is
	 * checked against the cached token first. Nothing happens when no captcha has been cached.
	 */
	public final void verifyMaskAndSend(final int type) {
		String phoneNum = phoneInput.getText().toString();
		if (!TextUtils.isEmpty(phoneNum)
				&& AccountHelper.isValidPhoneNumber(phoneNum)) {
			final String inputMask = maskImageInput.getText().toString();
			if (cachedMaskCode != null) {
				Logger2.infoWithCaller("AccountRegisterPhoneDialog: verify startActivity: " + cachedMaskCode.getToken() + ", img:" + cachedMaskCode.getImg());
				AccountApi.verifyImageCode(inputMask,
						cachedMaskCode.getToken(), new HttpCallback2() {

							@Override
							public void onSuccess(int resCode, String result) {
								Logger2.infoWithCaller("AccountRegisterPhoneDialog: verify success: " + result);
								// The server returns the text "1" when the captcha matches. Any
								// other result counts as a wrong captcha.
								if (result.equals("1")) {
									if (type == 1) {
										// The countdown and send time are recorded only when the
										// request was sent, which happens before the server
										// confirms it.
										if (requestSmsCode()) {
											beginSmsCountdown();
											PreferenceHelper.getInstance(context).putLong(LAST_KEY, System.currentTimeMillis());
										}
									}
									else {
										requestVoiceCode();
									}
								}
								else {
									track(result);
									Toast.makeText(context,
											R.string.mask_code_error,
											Toast.LENGTH_SHORT).show();
									resultCode = 2;
									if (statusListener != null) {
										statusListener.onStatusChanged(resultCode);
									}
								}
							}

							@Override
							public void onError(int code, String message,
												Throwable error) {
								Toast.makeText(context,
										R.string.networkIsUnavailable,
										Toast.LENGTH_SHORT).show();
								track(message);
								resultCode = 2;
								if (statusListener != null) {
									statusListener.onStatusChanged(resultCode);
								}
							}

							@Override
							public void onRequestStart() {

							}

							@Override
							public void onComplete() {

							}

							// Records a failure under the event name of the requested channel,
							// with an empty message when none is given.
							private void track(String message) {
								final HashMap<String, String> params = new HashMap<String, String>();
								params.put("result", "failure");
								params.put("message", message != null ? message : "");
								if (type == 1) {
									Analytics.getInstance().trackEvent(
											RegisterPhoneDialog.class.getName(),
											"link_mobile_getcode", params);
								}
								else {
									Analytics.getInstance().trackEvent(
											RegisterPhoneDialog.class.getName(),
											"bind_get_voicecode", params);
								}
							}

						});
			}
		}
		else {
			Toast.makeText(context, R.string.input_correct_phonenumber, Toast.LENGTH_SHORT).show();
		}
	}
}
