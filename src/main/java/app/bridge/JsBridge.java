/*
 * Exposes native actions to web pages. Each @JavascriptInterface method receives a JSON parameter
 * string and a callback name, may first ask PermissionManager for a runtime permission, and then
 * passes a model and a handler to runJSEvent. runJSEvent parses the JSON into that model with
 * Gson, or keeps the default model when the string is empty. If parsing fails it sends a failure
 * reply; otherwise it posts the handler to the main thread, where the handler runs with mContext
 * and mJSCallback. The static callJS helpers work the other way, turning a callback name and data
 * into a script with JsScriptBuilder and passing it to a JsCallListener. registerContext and
 * setJSCallback need to be called before page calls arrive, because handlers are skipped while
 * mContext is null.
 */
package app.bridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.R;
import com.quavivik.js.model.BIEvent;
import com.quavivik.js.model.BISession;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.CloseWindowData;
import com.quavivik.js.model.DeviceInfo;
import com.quavivik.js.model.DeviceStartShakeData;
import com.quavivik.js.model.DeviceStartWatchMicVolumeData;
import com.quavivik.js.model.DeviceStopShakeData;
import com.quavivik.js.model.DeviceStopWatchMicVolumeData;
import com.quavivik.js.model.DeviceVolumeData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.FileChooseImageData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.js.model.FilePausePlayData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileStartPlayData;
import com.quavivik.js.model.FileStartRecordData;
import com.quavivik.js.model.FileStopPlayData;
import com.quavivik.js.model.FileStopRecordData;
import com.quavivik.js.model.FileUploadAudioData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkReachability;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.NetworkUploadData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;
import com.quavivik.permissiondispatcher.PermissionItem;
import app.util.JsonUtils;

import app.js.bridge.session.LogEvent;
import app.js.bridge.handler.BIEventHandler;
import app.js.bridge.handler.CloseActivityHandler;
import app.js.bridge.handler.ChooseImageProcessor;
import app.js.bridge.handler.ClearCacheProcessor;
import app.js.bridge.handler.DeviceInfoHandler;
import app.js.bridge.handler.DownloadFileProcessor;
import app.js.bridge.handler.EmptyHandler;
import app.js.bridge.handler.EventEmitProcessor;
import app.js.bridge.handler.JsModelHandler;
import app.js.bridge.handler.LoadingHandler;
import app.js.bridge.handler.MicVolumeHandler;
import app.js.bridge.handler.NavigatorActionProcessor;
import app.js.bridge.handler.NavigatorTitleProcessor;
import app.js.bridge.handler.NetworkRequestProcessor;
import app.js.bridge.handler.NetworkStatusProcessor;
import app.js.bridge.handler.NetworkUploadHandler;
import app.js.bridge.handler.NoOpHandler;
import app.js.bridge.handler.OpenUrlHandler;
import app.js.bridge.handler.PlayerResetProcessor;
import app.js.bridge.handler.PreviewImageProcessor;
import app.js.bridge.handler.RecorderResetProcessor;
import app.js.bridge.handler.SessionHandler;
import app.js.bridge.handler.ShakeHandler;
import app.js.bridge.handler.StartPlayProcessor;
import app.js.bridge.handler.StartRecordProcessor;
import app.js.bridge.handler.StopPlayProcessor;
import app.js.bridge.handler.StopRecordProcessor;
import app.js.bridge.handler.StorageGetHandler;
import app.js.bridge.handler.StorageRemoveHandler;
import app.js.bridge.handler.StorageSetHandler;
import app.js.bridge.handler.SuccessReplyHandler;
import app.js.bridge.handler.ToastMessageProcessor;
import app.js.bridge.handler.UploadAudioProcessor;
import app.js.bridge.handler.UploadImageProcessor;
import app.permission.PermissionCallback;
import app.permission.PermissionManager;
import app.util.Logger2;
import app.util.ToastUtils;

/**
 * 通过JavascriptInterface向H5页面暴露的原生方法
 */
public class JsBridge {
	/**
	 * Status values for the status field of reply JSON built with ResponseBuilder;
	 * onNoPermissionCallback sends STATUS_FAIL.
	 */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = -1;
	public static final int STATUS_CANCEL = -2;

	/**
	 * Set by registerContext. runJSEvent checks it on the main thread before running any handler,
	 * and the permission-denied text is read from it.
	 */
	public Context mContext;

	/**
	 * Target of every script sent back to the page through the instance helpers and the handlers.
	 * When it is null the static helpers log an error and send nothing.
	 */
	public JsCallListener mJSCallback;
	private Gson mGson = JsonUtils.getGson();
	/**
	 * These two flags are read when navigator_setTitle or navigator_setAction is called and passed
	 * to the processor by value.
	 */
	private boolean mIsChangeCurrentTitle;
	private boolean mIsChangeCurrentBarAction;

	/**
	 * Bound to the main looper because WebView calls JavaScript interface methods on a background
	 * thread. runJSEvent posts every handler here so that UI work runs on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper());
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	/**
	 * Sends the fire-event form of the script built from eventType and data. An empty eventType
	 * stops the call after the empty-callback notice, so nothing reaches the page.
	 */
	public static void callJSFireEvent(JsCallListener jsCallback, String eventType, String data) {
		if (jsCallback != null) {
			if (checkCallbackLegal(eventType)) {
				return;
			}
			jsCallback.onCallJS(new JsScriptBuilder(eventType, data).fireEventScript());
			Logger2.infoWithCaller(new JsScriptBuilder(eventType, data).callbackScript());
		} else {
			Logger2.errorWithCaller("jsCallback can not be null.");
		}
	}

	/**
	 * Sends the standard callback script; data is usually a JSON reply such as the one
	 * ResponseBuilder produces.
	 */
	public static void callJSMethod(JsCallListener jsCallback, String callback, String data) {
		if (jsCallback != null) {
			if (checkCallbackLegal(callback)) {
				return;
			}
			jsCallback.onCallJS(new JsScriptBuilder(callback, data).callbackScript());
			Logger2.infoWithCaller(new JsScriptBuilder(callback, data).callbackScript());
		} else {
			Logger2.errorWithCaller("jsCallback can not be null.");
		}
	}


	/**
	 * Same checks as the three-argument form, but the script comes from callbackScriptWithFlag and
	 * carries isSucceed.
	 */
	public static void callJSMethod(JsCallListener jsCallback, String callback, String data, boolean isSucceed) {
		if (jsCallback != null) {
			if (checkCallbackLegal(callback)) {
				return;
			}
			jsCallback.onCallJS(new JsScriptBuilder(callback, data).callbackScriptWithFlag(isSucceed));
			Logger2.infoWithCaller(new JsScriptBuilder(callback, data).callbackScript());
		} else {
			Logger2.errorWithCaller("jsCallback can not be null.");
		}
	}

	/**
	 * Same checks as callJSMethod, but the script sent is the evalWithStringArg form.
	 */
	public static void callOriginalJSMethod(JsCallListener jsCallback, String callback, String data) {
		if (jsCallback != null) {
			if (checkCallbackLegal(callback)) {
				return;
			}
			jsCallback.onCallJS(new JsScriptBuilder(callback, data).evalWithStringArg());
			Logger2.infoWithCaller(new JsScriptBuilder(callback, data).callbackScript());
		} else {
			Logger2.errorWithCaller("jsCallback can not be null.");
		}
	}

	/**
	 * Same checks as callOriginalJSMethod, but the script sent is the evalWithRawArg form.
	 */
	@Deprecated
	public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JsCallListener jsCallback, String callback, String data) {
		if (jsCallback != null) {
			if (checkCallbackLegal(callback)) {
				return;
			}
			jsCallback.onCallJS(new JsScriptBuilder(callback, data).evalWithRawArg());
			Logger2.infoWithCaller(new JsScriptBuilder(callback, data).callbackScript());
		} else {
			Logger2.errorWithCaller("jsCallback can not be null.");
		}
	}

	/**
	 * Returns true when callback is null or empty, and every caller treats true as the signal to
	 * return without sending anything. For example, callJSMethod(cb, "", json) only logs and, if
	 * JsBridgeManager has a debug listener, sends that listener a DEBUG LogEvent.
	 */
	private static boolean checkCallbackLegal(String callback) {
		if (TextUtils.isEmpty(callback)) {
			Logger2.infoWithCaller("callback is empty.");
			JsBridgeManager.DebugInfoListener callback2 = JsBridgeManager.getInstance().getDebugCallback();
			if (callback2 != null) {
				callback2.sendDebugInfo(new LogEvent("callback is empty.", HJLogType.DEBUG, 1));
			}
			return true;
		}
		return false;
	}

	/**
	 * Sends any failure reply, not only a permission denial: runJSEvent also uses it when the JSON
	 * cannot be parsed. The reply has status STATUS_FAIL and previewText as its message, and it
	 * goes through the standard callback script. If the callback name is empty, the page gets
	 * nothing.
	 */
	private void onNoPermissionCallback(String callback, String previewText) {
		Logger2.infoWithCaller(previewText);
		ResponseBuilder statusBuilder = ResponseBuilder.create();
		statusBuilder.setStatus(STATUS_FAIL);
		statusBuilder.setMessage(previewText);
		String failMethod = statusBuilder.toJson();
		this.callJSMethod(mJSCallback, callback, failMethod);
	}

	/**
	 * Shows a toast only when a context is registered; no reply is sent to the page.
	 */
	private void showUnImplementToast() {
		if (mContext != null) {
			ToastUtils.showSafely(mContext, mContext.getString(R.string.not_implement_current_method));
		}
	}

	/**
	 * bi is parsed as BIEvent JSON and callbackWord is used as the callback name, which is the
	 * argument order runJSEvent expects.
	 */
	@JavascriptInterface
	public void bi_onEvent(String bi, String callbackWord) {
		Logger2.infoWithCaller(bi + callbackWord);
		this.runJSEvent(bi, callbackWord, new BIEvent(), new BIEventHandler());
	}

	@JavascriptInterface
	public void bi_onSession(String bi, String callbackWord) {
		Logger2.infoWithCaller(bi + callbackWord);
		this.runJSEvent(bi, callbackWord, new BISession(), new SessionHandler());
	}

	/**
	 * runJSEvent takes JSON first and the callback name second, so eventType is parsed as the
	 * BusinessEmit JSON and data is used as the callback name.
	 */
	@JavascriptInterface
	public void bussiness_emit(String eventType, String data) {
		this.runJSEvent(eventType, data, new BusinessEmit(), new NoOpHandler());
	}

	/**
	 * Instance shortcuts to the static helpers that use the registered mJSCallback.
	 */
	public void callJSFireEvent(String eventType, String data) {
		callJSFireEvent(mJSCallback, eventType, data);
	}

	public void callJSMethod(String callback, String data) {
		callJSMethod(mJSCallback, callback, data);
	}

	public void callOriginalJSMethod(String callback, String data) {
		callOriginalJSMethod(mJSCallback, callback, data);
	}

	public void callOriginalJSMethodByNoQuotationOutsideOfArgument(String callback, String data) {
		callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, callback, data);
	}

	/**
	 * Native-side entry with the same effect as the page calling navigator_closeWindow with no
	 * arguments.
	 */
	public void closeWindow() {
		this.navigator_closeWindow();
	}

	/**
	 * 暂不实现
	 */
	@JavascriptInterface
	public void device_captureVideo(String jsonStrParam, String callback) {
		showUnImplementToast();
	}

	@JavascriptInterface
	public void device_info(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new DeviceInfo(), new DeviceInfoHandler());
	}

	@JavascriptInterface
	public void device_startShake(final String jsonStrParam, final String callback) {
		// BODY_SENSORS is requested only on API level 20 and above; older devices go straight to
		// the shake handler without a permission request.
		if (Build.VERSION.SDK_INT >= 20) {
			// Both callbacks run from PermissionManager. The denial text is read from mContext, so
			// a context must already be registered.
			PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.BODY_SENSORS"), new PermissionCallback() {
				@Override
				public void permissionDenied() {
					onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
				}

				@Override
				public void permissionGranted() {
					runJSEvent(jsonStrParam, callback, new DeviceStartShakeData(), new ShakeHandler());
				}
			});
		} else {
			runJSEvent(jsonStrParam, callback, new DeviceStartShakeData(), new ShakeHandler());
		}
	}

	/**
	 * RECORD_AUDIO is requested on every API level, unlike the shake calls.
	 */
	@JavascriptInterface
	public void device_startWatchMicVolume(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.RECORD_AUDIO"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new DeviceStartWatchMicVolumeData(), new MicVolumeHandler());
			}
		});
	}

	@JavascriptInterface
	public void device_stopShake(final String jsonStrParam, final String callback) {
		if (Build.VERSION.SDK_INT >= 20) {
			PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.BODY_SENSORS"), new PermissionCallback() {
				@Override
				public void permissionDenied() {
					onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
				}

				@Override
				public void permissionGranted() {
					// Stopping shake passes the parsed DeviceStopShakeData to ClearCacheProcessor.
					runJSEvent(jsonStrParam, callback, new DeviceStopShakeData(), new ClearCacheProcessor());
				}
			});
		} else {
			runJSEvent(jsonStrParam, callback, new DeviceStopShakeData(), new ClearCacheProcessor());
		}
	}

	@JavascriptInterface
	public void device_stopWatchMicVolume(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.RECORD_AUDIO"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				// Stopping the mic watch passes the parsed data to RecorderResetProcessor.
				runJSEvent(jsonStrParam, callback, new DeviceStopWatchMicVolumeData(), new RecorderResetProcessor());
			}
		});
	}

	@JavascriptInterface
	public void device_volume(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new DeviceVolumeData(), new NoOpHandler());
	}

	@JavascriptInterface
	public void event_emit(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new EventEmitResult(), new EventEmitProcessor());
	}

	/**
	 * 暂不实现
	 */
	@JavascriptInterface
	public void fileTransfer_abort(String jsonStrParam, String callback) {
		showUnImplementToast();
	}

	/**
	 * 暂不实现
	 */
	@JavascriptInterface
	public void fileTransfer_download(String jsonStrParam, String callback) {
		showUnImplementToast();
	}

	/**
	 * 暂不实现
	 */
	@JavascriptInterface
	public void fileTransfer_upload(String jsonStrParam, String callback) {
		showUnImplementToast();
	}

	/**
	 * Unlike the other permission-gated calls, this one returns without any reply when no context
	 * is registered. It then requests storage and camera in one PermissionItem.
	 */
	@JavascriptInterface
	public void file_chooseImage(final String jsonStrParam, final String callback) {
		if(null==mContext){
			return;
		}
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileChooseImageData(), new ChooseImageProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_download(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new FileDownloadData(), new DownloadFileProcessor());
	}

	/**
	 * Pausing requires storage permission and hands the parsed data to PlayerResetProcessor.
	 */
	@JavascriptInterface
	public void file_pausePlay(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FilePausePlayData(), new PlayerResetProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_previewImage(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new FilePreviewImageData(), new PreviewImageProcessor());
	}

	@JavascriptInterface
	public void file_startPlay(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileStartPlayData(), new StartPlayProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_startRecord(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.RECORD_AUDIO"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileStartRecordData(), new StartRecordProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_stopPlay(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileStopPlayData(), new StopPlayProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_stopRecord(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.RECORD_AUDIO"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileStopRecordData(), new StopRecordProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_uploadAudio(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileUploadAudioData(), new UploadAudioProcessor());
			}
		});
	}

	@JavascriptInterface
	public void file_uploadImage(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new FileUploadImageData(), new UploadImageProcessor());
			}
		});
	}

	/**
	 * Returns null for malformed JSON, after printing the stack trace, and for input Gson maps to
	 * null, such as the literal null. runJSEvent treats any null result as a parse failure. Only
	 * JsonSyntaxException is caught here.
	 */
	public <D> D fromJson(String jsonStrParam, Class<D> clazz) {
		D data = null;
		try {
			data = mGson.fromJson(jsonStrParam, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}

	public boolean isChangeCurrentBarAction() {
		return mIsChangeCurrentBarAction;
	}

	public boolean isChangeCurrentTitle() {
		return mIsChangeCurrentTitle;
	}

	/**
	 * Passes empty strings, so runJSEvent skips parsing and gives the default CloseWindowData to
	 * CloseActivityHandler with an empty callback name.
	 */
	@JavascriptInterface
	public void navigator_closeWindow() {
		this.navigator_closeWindow("", "");
	}

	@JavascriptInterface
	public void navigator_closeWindow(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new CloseWindowData(), new CloseActivityHandler());
	}

	@JavascriptInterface
	public void navigator_openURL(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new OpenURLResult(), new OpenUrlHandler());
	}

	@JavascriptInterface
	public void navigator_setAction(String jsonStrParam, String callback) {
		// The flag is read now and copied into the processor, so a later setChangeCurrentBarAction
		// affects only later calls.
		this.runJSEvent(jsonStrParam, callback, new NavigatorActionData(), new NavigatorActionProcessor(mIsChangeCurrentBarAction));
	}

	@JavascriptInterface
	public void navigator_setTitle(String jsonStrParam, String callback) {
		// Same as navigator_setAction: mIsChangeCurrentTitle is copied into the processor when the
		// call is made.
		this.runJSEvent(jsonStrParam, callback, new NavigatorTitle(), new NavigatorTitleProcessor(mIsChangeCurrentTitle));
	}

	@JavascriptInterface
	public void network_reachability(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new NetworkReachability(), new NetworkStatusProcessor());
	}

	@JavascriptInterface
	public void network_request(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new NetworkRequestData(), new NetworkRequestProcessor());
	}

	/**
	 * Uploading requires storage permission before NetworkUploadHandler runs.
	 */
	@JavascriptInterface  
	public void network_upload(final String jsonStrParam, final String callback) {
		PermissionManager.getInstance(mContext).requestPermission(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
			@Override
			public void permissionDenied() {
				onNoPermissionCallback(callback, mContext.getString(R.string.no_permission));
			}

			@Override
			public void permissionGranted() {
				runJSEvent(jsonStrParam, callback, new NetworkUploadData(), new NetworkUploadHandler());
			}
		});		
	}

	/**
	 * Accepts any Context. Handlers run only while this value is non-null.
	 */
	public void registerContext(Context activity) {
		mContext = activity;
	}

	/**
	 * Parses on the calling thread and runs the handler on the main thread. An empty or null
	 * jsonStrParam keeps the passed default instance. Otherwise Gson builds a new instance of
	 * data's runtime class, so fields already set on the passed object are not used. Example:
	 * ui_loading("", "") passes new UILoading() unchanged, while ui_loading("{}", "cb") passes a
	 * Gson-built UILoading to LoadingHandler.
	 */
	public <D extends BaseJSModelData, T extends JsModelHandler> void runJSEvent(final String jsonStrParam, final String callback, D data, final T handler) {
		// Built before posting, so the debug LogEvent sent after the handler runs names the model
		// class, the raw parameter and the callback.
		final String debugMessage = "method:" + data.getClass().getSimpleName() + ",param：" + jsonStrParam + ",callback:" + callback;
		BaseJSModelData data2;
		if (!TextUtils.isEmpty(jsonStrParam)) {
			// Uses getClass() because the type parameter D is not available at runtime; the
			// unchecked cast below relies on Gson returning an instance of that class.
			data2 = fromJson(jsonStrParam, data.getClass());
			if (data2 == null) {
				// On a parse failure the failure reply is sent and the handler never runs.
				onNoPermissionCallback(callback, "js invoke native arg of json was null.");
				return;
			}
		} else {
			data2 = data;
		}
		final D finalData = (D) data2;
		// When mHandler is null the call is dropped and no reply is sent.
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						// mJSCallback is read when the posted task runs, not when the page called,
						// so a setJSCallback made in between is the one the handler gets.
						handler.process(mContext, finalData, callback, mJSCallback);
						JsBridgeManager.DebugInfoListener debugCallback = JsBridgeManager.getInstance().getDebugCallback();
						if (null != debugCallback) {
							debugCallback.sendDebugInfo(new LogEvent(debugMessage, HJLogType.DEBUG, 1));
						}
					} else {
						Logger2.errorWithCaller("context is null");
					}
				}
			});
		}		
	}

	/**
	 * For models that launch themselves: the parsed object's launch is called with the context and
	 * callback, and no JsModelHandler is used. Unlike the other overloads, it logs nothing when
	 * mContext is null.
	 */
	public <D extends PageLauncher> void runJSEvent(final String jsonStrParam, final String callback, D data) {
		final String debugMessage = "method:" + data.getClass().getSimpleName() + ",param：" + jsonStrParam + ",callback:" + callback;

		D data2;
		if (!TextUtils.isEmpty(jsonStrParam)) {
			data2 = (D) fromJson(jsonStrParam, data.getClass());
			if (data2 == null) {
				onNoPermissionCallback(callback, "js invoke native arg of json was null.");
				return;
			}
		} else {
			data2 = data;
		}
		final D finalData = data2;
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						finalData.launch(mContext, finalData, callback);
						JsBridgeManager.DebugInfoListener debugCallback = JsBridgeManager.getInstance().getDebugCallback();
						if (null != debugCallback) {
							debugCallback.sendDebugInfo(new LogEvent(debugMessage, HJLogType.DEBUG, 1));
						}
					}
				}
			});
		}
	}

	/**
	 * Takes the model class instead of a default instance and always calls fromJson. A null result
	 * counts as an error only when jsonStrParam was non-empty. When the string was empty, the
	 * instance is created later on the main thread with the no-argument constructor. If reflection
	 * fails there, the stack trace is printed and the handler receives null.
	 */
	public <D extends BaseJSModelData, T extends JsModelHandler> void runJSEvent(final String jsonStrParam, final String callback, final Class<D> clazz, final T handler) {
		final String debugMessage = "method:" + clazz.getSimpleName() + ",param：" + jsonStrParam + ",callback:" + callback;

		final BaseJSModelData data = fromJson(jsonStrParam, clazz);
		if (!TextUtils.isEmpty(jsonStrParam) && data == null) {
			onNoPermissionCallback(callback, "js invoke native arg of json was null.");
			return;
		}

		// A one-element array lets the anonymous Runnable replace the value while the captured
		// variable stays final.
		final BaseJSModelData[] dataHolder = new BaseJSModelData[] { data };
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mContext != null) {
						// 没有参数时用无参构造函数创建默认实例
						if (dataHolder[0] == null) {
							try {
								dataHolder[0] = (BaseJSModelData) clazz.newInstance();
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						handler.process(mContext, dataHolder[0], callback, mJSCallback);
						JsBridgeManager.DebugInfoListener debugCallback = JsBridgeManager.getInstance().getDebugCallback();
						if (null != debugCallback) {
							debugCallback.sendDebugInfo(new LogEvent(debugMessage, HJLogType.DEBUG, 1));
						}
					} else {
						Logger2.errorWithCaller("context is null");
					}
				}
			});
		}		
	}

	/**
	 * Affects navigator_setAction calls made after this point.
	 */
	public void setChangeCurrentBarAction(boolean isChangeCurrentBarAction) {
		mIsChangeCurrentBarAction = isChangeCurrentBarAction;
	}

	/**
	 * Affects navigator_setTitle calls made after this point.
	 */
	public void setChangeCurrentTitle(boolean isChangeCurrentTitle) {
		mIsChangeCurrentTitle = isChangeCurrentTitle;
	}

	/**
	 * Handlers and instance helpers read this field each time they send a reply.
	 */
	public void setJSCallback(JsCallListener jsCallback) {
		mJSCallback = jsCallback;
	}

	@JavascriptInterface
	public void storage_get(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new StorageGetData(), new StorageGetHandler());
	}

	@JavascriptInterface
	public void storage_remove(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new StorageRemoveData(), new StorageRemoveHandler());
	}

	@JavascriptInterface
	public void storage_set(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new StorageSetData(), new StorageSetHandler());
	}

	@JavascriptInterface
	public void ui_alert(String jsonStrParam, String callback) {
		this.runJSEvent(jsonStrParam, callback, new UIAlert(), new SuccessReplyHandler());
	}

	@JavascriptInterface
	public void ui_confirm(final String jsonStrParam, final String callback) {
		this.runJSEvent(jsonStrParam, callback, new UIConfirm(), new EmptyHandler());
	}

	/**
	 * Single-argument form: show is used as the UILoading JSON and the callback name is empty.
	 */
	@JavascriptInterface
	public void ui_loading(String show) {
		this.ui_loading(show, "");
	}

	@JavascriptInterface
	public void ui_loading(String show, String callback) {
		// show is parsed exactly like any other jsonStrParam; an empty value gives LoadingHandler
		// the default UILoading.
		this.runJSEvent(show, callback, new UILoading(), new LoadingHandler());
	}

	@JavascriptInterface
	public void ui_toast(String jsonStrParam, String callback) {
		// The parsed UIToast goes to ToastMessageProcessor on the main thread, like every other
		// handler.
		this.runJSEvent(jsonStrParam, callback, new UIToast(), new ToastMessageProcessor());
	}
}
