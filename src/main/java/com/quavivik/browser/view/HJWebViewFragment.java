/*
 * Shows a web page inside a fragment and relays page, title, file-chooser, share and account
 * events between the web view layer and the host activity. The generic newInstance stores the
 * browser options and JS event in WebBrowserInstanceManager under a millisecond timestamp key and
 * puts only that key and the URL in the arguments. onCreate reads them back by that key, and
 * onCreateView builds an HJWebViewLayout and starts it with them. Listeners and share callbacks
 * set up in onCreate and onCreateView are removed again in onDestroy. Most listener methods just
 * forward to the layout's proxy methods once the view exists.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.util.X5WebViewUtils;

import app.util.Logger2;
import app.js.bridge.session.SessionManager;
import app.share.ShareManager;

public class HJWebViewFragment extends Fragment
		implements WebBrowserManager.WebBrowserManagerListener, ShareInstance.ShareCallback, View.OnClickListener, HJWebView.JSWebSettingsCallback, ShareInstance.MiniProgramShareCallback, WebBrowserAccountHelper.WebAccountObserver {
	/**
	 * Request code for every file chooser started below; onActivityResult only hands a picked file
	 * back to the page when the result carries this code.
	 */
	private final int FILECHOOSER_RESULTCODE = 1;
	public WebBrowserLifeCycleCallback mLifeCycleCallback;
	/**
	 * Untyped callback from the older openFileChooser variants, which receives a single Uri; it is
	 * cleared once answered.
	 */
	private ValueCallback mUploadMessage;
    /**
     * Callback from the array-based chooser variant, which receives a Uri array; when both
     * callbacks are set, this one is answered first.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private HJWebViewLayout mHjWebViewLayout;
	private RelativeLayout mFragmentLayout;
	private String mSource;
	public String mUrl;
	private WebBrowserOptions mOptions;
	private BaseWebBrowserJSEvent mJSEvent;
	/**
	 * Timestamp key under which newInstance stored the options and JS event; it is also passed to
	 * HJWebViewLayout.
	 */
	private String mTimeOfJSEventKey;
	private HJWebFragmentInitedListener hJWebFragmentInitedListener;
	/**
	 * The three titles are refreshed from a BaseHJWebViewActivity host on every title event and
	 * decide which title the action bar shows.
	 */
	private String mAppSettingTitle;
	private String mJSSettingTitle;
	private String mWebSelfTitle;
	/**
	 * True until the first title arrives, so the white screen time is recorded once per fragment.
	 */
	private boolean isFirstLoad;
	/**
	 * Set on each page start; the first received title is measured against it.
	 */
	private long mWebViewStartTime;

	/**
	 * Called with the fragment arguments, so null arguments leave the URL, key, options and JS
	 * event unset. Options and JS event are looked up only when a key is present.
	 */
	private void handleBundleData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mUrl = getArguments().getString("web_view_url");
			mTimeOfJSEventKey = getArguments().getString("web_view_js_event_key_of_time");
			if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
                mOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
                mJSEvent = (BaseWebBrowserJSEvent) WebBrowserInstanceManager.getInstance().getJSEvent(mTimeOfJSEventKey);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Logger2.debugWithCaller("onCreate");
		super.onCreate(savedInstanceState);
		ActivityLifecycleStatusManager.getInstance().add(getActivity(), "");
		// Must run before the options are read below, because mOptions is filled only from the
		// registry entry named by the arguments.
		handleBundleData(getArguments());
		WebBrowserAccountHelper.instance().registerObserver(this);
		// Without options, mSource and mLifeCycleCallback stay null, and every lifecycle forward
		// below is skipped.
		if (mOptions != null) {
			mSource = mOptions.getSource();
			mLifeCycleCallback = mOptions.getWebBrowserLifeCycleCallback();
		}
		isFirstLoad = true;
	}

	public static <T extends
            BaseWebBrowserJSEvent> HJWebViewFragment newInstance(String tag, T jsEvent) {
		// The current time in milliseconds becomes the registry key, and the same string is put in
		// the arguments so onCreate can find the entries again.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		WebBrowserOptions options = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeStamp, options);
        WebBrowserInstanceManager.getInstance().putJSEvent(timeStamp, jsEvent);
		HJWebViewFragment fragment = new HJWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("web_view_url", tag);
		bundle.putString("web_view_js_event_key_of_time", timeStamp);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Takes a key whose options and JS event must already be in WebBrowserInstanceManager;
	 * otherwise onCreate finds nothing and mOptions stays null.
	 */
	public static HJWebViewFragment newInstance(String tag, String timeStamp) {
		HJWebViewFragment fragment = new HJWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("web_view_url", tag);
		bundle.putString("web_view_js_event_key_of_time", timeStamp);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the fragment framework.
		View view = inflater.inflate(R.layout.fragment_hj_web_browser, null);
		mFragmentLayout = (RelativeLayout) view.findViewById(R.id.fragment_view);
		// The layout is built here, so every method that checks mHjWebViewLayout for null does
		// nothing before onCreateView.
		mHjWebViewLayout = new HJWebViewLayout(getActivity(), mTimeOfJSEventKey);
		mHjWebViewLayout.setFragment(this);
		mFragmentLayout.addView(mHjWebViewLayout);
		mHjWebViewLayout.getWebView().setJSWebSettingsCallback(this);
		// Loading starts before the client callback is installed by setWebViewClientCallback
		// further down.
		mHjWebViewLayout.start(mUrl, mJSEvent);
		// registered before the host activity is told, so that the activity, which also shows the
		// action bar, stays the listener
		WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);
		if (hJWebFragmentInitedListener != null) {
            hJWebFragmentInitedListener.onFragmentInited(this);
        }
		if(mLifeCycleCallback!= null){
			// The lifecycle callback gets the WebView only after the layout has been started.
			mLifeCycleCallback.onWebCreate(getActivity(), getWebViewLayout().getWebView());
		}
		// Must come after the layout is created, since it calls mHjWebViewLayout directly without
		// a null check.
		setWebViewClientCallback();
        // Share callbacks are kept per activity and removed for the same activity in onDestroy.
        ShareInstance.getInstance().setShareCallback(getActivity(), this);
        ShareInstance.getInstance().setMiniProgramShareCallback(getActivity(), this);
		return view;
	}

	public void setHJWebFragmentInitedListener(HJWebFragmentInitedListener hjWebFragmentInitedListener) {
        this.hJWebFragmentInitedListener = hjWebFragmentInitedListener;
    }

	public HJWebViewLayout getWebViewLayout() {
        return mHjWebViewLayout;
    }

	/**
	 * Returns null while the view has not been created yet, so callers must check the result.
	 */
	public HJWebView webView() {
        if (mHjWebViewLayout == null) {
            return null;
        } else {
            return mHjWebViewLayout.getWebView();
        }
    }

	/**
	 * Same as back(callback) with no callback; both do nothing before the view exists.
	 */
	public  void back() {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.back(null);
		}
	}
	public void back(HJWebViewLayout.SimpleWebGoBackCallback callback) {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.back(callback);
		}
	}
    @Override
    public void onLogin() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onLogout();
        }
    }

	/**
	 * A non-empty title is always remembered in mWebSelfTitle, even when it is not shown. For
	 * example, if mAppSettingTitle is "Help" and the page title is "Docs", the activity keeps
	 * "Help" but mWebSelfTitle becomes "Docs".
	 */
	private void setActionBarTitleFromWebView(String title) {
        Logger2.debugWithCaller("mAppSettingTitle: " + mAppSettingTitle + " mJSSettingTitle: " + mJSSettingTitle + " " + "mWebSelfTitle: " + mWebSelfTitle);

        if (!TextUtils.isEmpty(title)) {
            mWebSelfTitle = title;
        }

        // Titles set by the app or by JS take precedence over the page's own title
        if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle)) {
            if (!TextUtils.isEmpty(mWebSelfTitle)) {
                getActivity().setTitle(mWebSelfTitle);
                Logger2.infoWithCaller("set action bar title, web self title:" + mWebSelfTitle);
            }
        }
	}

	public void setWebViewClientCallback() {
		// Installs page and chooser handlers on the layout; the chooser handlers store the WebView
		// callback in a field and start a picker whose result comes back through onActivityResult.
		mHjWebViewLayout.setWebViewClientCallback(new HJWebViewLayout.WebViewClientCallback() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mWebViewStartTime = System.currentTimeMillis();
				Logger2.infoWithCaller("web view life cycle:" + url);
				Logger2.debugTagged("kkkkkkkk", "onPageStarted");
			}
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Empty titles skip the title update, but the timing and script steps below still
				// run.
				if (!TextUtils.isEmpty(title)) {
					if(getActivity() != null){
						// Only a BaseHJWebViewActivity host takes part in the title ranking; any
						// other host gets the page title directly.
						if (getActivity() instanceof BaseHJWebViewActivity) {
							mAppSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmAppSettingTitle();
							mJSSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmJSSettingTitle();
							mWebSelfTitle = ((BaseHJWebViewActivity) getActivity()).getmWebSelfTitle();
							setActionBarTitleFromWebView(title);
						} else {
							getActivity().setTitle(title);
						}
					}
				}
				Logger2.debugTagged("kkkkkkkk", "sysfragment ontitle isFirstLoad :" + isFirstLoad);
				if (isFirstLoad) {
					// Time from page start to first title, reported as white screen time
					long whiteScreenTime = System.currentTimeMillis() - mWebViewStartTime;
					Logger2.debugTagged("kkkkkkkk", "whiteScreenTime : " + whiteScreenTime);
					isFirstLoad = false;
					BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("white_screen_time", Long.toString(whiteScreenTime));
				}

				// Hides the native loading view once the DOM is ready, unless the page opts out
				String peekLoadingScript = "javascript:" + "window.addEventListener(\"DOMContentLoaded\", " +
						                           "function() {\n" +
						                           " if (!document.body || " +
						                           "document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n" +
						                           "  HJApp.service_hideLoading(\"\", " +
						                           "\"\")\n" +
						                           " }\n" +
						                           "}, false);";

				// Runs on every title event, so the listener is added again for each title the
				// page reports.
				view.loadUrl(peekLoadingScript);
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				// The picker is started on the host activity rather than on the fragment.
				getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
            public boolean openFileChooser(WebView view, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
				return true;
            }
		});
    }

	/**
	 * Answers the array callback with the picked Uris and then clears it, so a later chooser can
	 * set it again.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
		Uri[] results = null;
		// A cancelled or failed pick leaves results null; the callback is still answered with null
		// below.
		if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multiple pick arrives as ClipData; each item's Uri fills the array in order.
                if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
                    }
                }
                // When the intent also has a data string, it replaces the ClipData array; three
                // picked items plus a data string give a one-element array.
                if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
		mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger2.infoWithCaller("XBQ -> WebBrowser: requestCode: " + requestCode + "," + "resultCode: " + resultCode);
		if (requestCode == FILECHOOSER_RESULTCODE) {
            // Nothing is waiting, so a stray result with this code is ignored and the lifecycle
            // callback is skipped as well.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
			// Single Uri for the older callback: null when the intent is missing or the result is
			// not RESULT_OK.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Cleared after answering, so the next chooser starts from an empty field.
                mUploadMessage = null;
            }
		}
		if (mLifeCycleCallback != null) {
            Logger2.debugWithCaller("XBQ -> onWebActivityResult");
			// Needs the layout created; the WebView is read from it without a null check.
			mLifeCycleCallback.onWebActivityResult(getActivity(), mHjWebViewLayout.getWebView(), requestCode,
					resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {
	}


	@Override
	public void onShare(Activity activity, ShareInfo shareInfo, String path) {
		// Shares using the source and options read in onCreate; both may be null when no options
		// were found.
		WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareInfo, mSource, path, mOptions);
	}

	/**
	 * The listener methods below pass each event to the layout's matching proxy method and do
	 * nothing before the view exists.
	 */
	@Override
	public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
		if (mHjWebViewLayout != null) {
			mHjWebViewLayout.onPageStartedProxy(webView, s, bitmap);
		}
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
		if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onShowCustomViewProxy(view, customViewCallback);
        }
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (mHjWebViewLayout != null) {
			mHjWebViewLayout.onProgressChangedProxy(view, newProgress);
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		if (mHjWebViewLayout != null) {
			return mHjWebViewLayout.onConsoleMessageProxy(consoleMessage);
		}
        // With no layout, false is returned, so the console message is not marked as handled.
        return false;
	}

    @Override
	public boolean openFileChooser(WebView view, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		// Stays false when there is no layout, so the WebView is told the chooser was not handled.
		boolean ret  = false;
		if (mHjWebViewLayout != null) {
			ret = mHjWebViewLayout.openFileChooserProxy(view, uploadMsg, fileChooserParams);
		}
        return ret;
    }
	@Override
	public void openFileChooser(ValueCallback uploadMsg) {
		if (mHjWebViewLayout != null) {
            mHjWebViewLayout.openFileChooserProxy(uploadMsg);
        }
	}

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (mHjWebViewLayout != null)
            mHjWebViewLayout.openFileChooserProxy(uploadMsg, acceptType);
    }

	@Override
	public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
		if (mHjWebViewLayout != null) {
            mHjWebViewLayout.openFileChooserProxy(uploadMsg, acceptType, capture);
        }
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if(mHjWebViewLayout != null){
			return mHjWebViewLayout.shouldInterceptRequestProxy(view, url);
		}
        // Null means no replacement response is supplied, so the WebView loads the URL itself.
        return null;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if(mHjWebViewLayout != null){
			return mHjWebViewLayout.shouldInterceptRequestProxy(view, request);
		}
		return null;
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(mHjWebViewLayout != null){
			return mHjWebViewLayout.shouldOverrideUrlLoadingProxy(view, url);
		}
        // False lets the WebView load the URL itself when no layout exists.
        return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.onReceivedErrorProxy(view, errorCode, description, failingUrl);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.onReceivedErrorProxy(view, request, error);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.onPageFinishedProxy(view, url);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if(mHjWebViewLayout != null){
			mHjWebViewLayout.onReceivedTitleProxy(view, title);
		}
	}

	/**
	 * Needs onCreateView to have run, since mFragmentLayout is used without a null check; both the
	 * fragment background and the layout change.
	 */
	public void setBackgroundTransparent(boolean isTransparent) {
        mFragmentLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT: Color.WHITE);
		if (mHjWebViewLayout != null) {
            mHjWebViewLayout.setBackgroundTransparent(isTransparent);
        }
	}

	/**
	 * Told once at the end of view setup in onCreateView, with the web view layout already
	 * started.
	 */
	public interface HJWebFragmentInitedListener {
		void onFragmentInited(HJWebViewFragment webViewFragment);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.debugWithCaller("onDestroy");
		if (mLifeCycleCallback != null && mHjWebViewLayout != null) {
			Logger2.debugWithCaller("KKK onWebDestroy");
			mLifeCycleCallback.onWebDestroy(getActivity(), mHjWebViewLayout.getWebView());
		}
		if(mHjWebViewLayout != null){
			if (mHjWebViewLayout.getWebView() != null) {
				// The entry is keyed by the WebView's hash code, so it must be removed while the
				// WebView is still reachable from the layout.
				X5WebViewUtils.removePathByContainer(String.valueOf(mHjWebViewLayout.getWebView().hashCode()));
			}
			mHjWebViewLayout.clear();
		}
		ActivityLifecycleStatusManager.getInstance().remove(getActivity());
		// Undoes the registrations made in onCreate and onCreateView, so the shared managers no
		// longer call back into this fragment.
		WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
		WebBrowserAccountHelper.instance().unRegisterObserver(this);
		ShareManager.getInstance(getActivity()).resetListeners();
		ShareInstance.getInstance().removeShareCallback(getActivity());
        ShareInstance.getInstance().removeMiniProgramShareCallback(getActivity());
        ShareInstance.getInstance().removeShareJsCallBack(getActivity());
        SessionManager.getInstance().sendSessionLog(getActivity());
        SessionManager.getInstance().clearSession();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mLifeCycleCallback != null){
			// Lifecycle forwards read the WebView from the layout without a null check, so they
			// assume the view was created.
			mLifeCycleCallback.onWebPause(getActivity(), getWebViewLayout().getWebView());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mLifeCycleCallback != null){
			mLifeCycleCallback.onWebResume(getActivity(), getWebViewLayout().getWebView());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mLifeCycleCallback != null){
			mLifeCycleCallback.onWebStop(getActivity(), getWebViewLayout().getWebView());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mLifeCycleCallback != null){
			mLifeCycleCallback.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
		}
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Like the other JS dialog hooks below, returns false without touching the result object.
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsTimeout() {
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public void onShare(Activity activity, ShareMiniProgramInfo shareMiniProgramInfo, String path) {
		// Mini-program share uses the same source and options as the plain share above.
		WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareMiniProgramInfo, mSource, path, mOptions);
	}

	@Override
	public void onNeedCloseWindow() {
		Logger2.debugWithCaller("KKK onNeedCloseWindow");
		// The fragment may already be detached, in which case there is no activity to finish.
		if (getActivity() != null) {
            getActivity().finish();
        }
	}

	@Override
	public void onHideCustomView() {
		if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onHideCustomViewProxy();
        }
	}
}
