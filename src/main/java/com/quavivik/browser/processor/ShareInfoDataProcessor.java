/*
 * Starts a share from the page. The ShareInfo and callback name go to the share callback that
 * ShareInstance holds for this context. A ShareManager listener is then registered to report
 * success or failure back through JsBridge. Missing data gets an immediate -1 reply. A missing
 * share callback is only logged, and the page gets no reply.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;

import app.bridge.JsBridge;
import app.bridge.JsCallListener;
import app.bridge.ResponseBuilder;
import app.js.bridge.handler.JsModelHandler;
import app.share.ShareManager;
import app.util.Logger2;

public class ShareInfoDataProcessor implements JsModelHandler {

	@Override
	public <D extends BaseJSModelData> void process(final Context context,
			D data, final String jsmodel, final JsCallListener listener) {

		if (null == data) {
			ResponseBuilder builder = ResponseBuilder.create();
			builder.setStatus(-1);
			builder.setMessage("share fail,maybe share data json was wrong.");
			String payload = builder.toJson();
			JsBridge.callJSMethod(listener, jsmodel, payload);

			return;
		}
		// The callback is looked up per context, so this must be the context registered with
		// ShareInstance; it is cast to Activity below, so it must also be an Activity.
		if (null == ShareInstance.getInstance().getShareCallback(context)
				|| null == context) {
			Logger2.errorWithCaller("no share call back");
			return;
		}

		ShareInstance.getInstance().getShareCallback(context)
				.onShare((Activity) context, (ShareInfo) data, jsmodel);

		// The anonymous listener captures context, listener and jsmodel, so each result goes to
		// the callback name of the request that started this share.
		ShareManager.getInstance(context).setListener(
				new ShareManager.ShareListener() {

					@Override
					public void onShareSuccess(ShareModel sharemodel, ShareChannel channel) {
						ResponseBuilder builder = ResponseBuilder.create();
						builder.setStatus(0);
						builder.setMessage(context
								.getString(R.string.share_success));
						// platform comes from the channel value through
						// InstantShareInfoDataProcessor.getPlatform, so the page can tell which
						// channel the share used.
						builder.putPayload("platform",
								InstantShareInfoDataProcessor.getPlatform(channel
										.getValue()));
						String payload = builder.toJson();
						JsBridge.callJSMethod(listener, jsmodel, payload);
					}

					@Override
					public void onShareStart(ShareModel sharemodel, ShareChannel channel) {
						
					}

					@Override
					public void onShareFail(ShareModel sharemodel, ShareChannel channel) {
						// Failure mirrors success, with status -1 and the share_fail message;
						// start and cancel events send nothing to the page.
						ResponseBuilder builder = ResponseBuilder.create();
						builder.setStatus(-1);
						builder.setMessage(context
								.getString(R.string.share_fail));
						builder.putPayload("platform", 
								InstantShareInfoDataProcessor.getPlatform(channel.getValue()));
						String payload = builder.toJson();
						JsBridge.callJSMethod(listener, jsmodel, payload);		
					}

					@Override
					public void onShareCancel(ShareModel sharemodel, ShareChannel channel) {
						
					}

				});

	}

}
