/*
 * Sends share data to analytics as error info under a fixed SDK tag, keyed by extraInfo; an empty
 * key sends nothing.
 */
package app.share;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;

import app.analytics.Analytics;

public class ShareReporter {

    /**
     * Builds {channel, data}, where data holds title, des, action_url, image and media, and media
     * is an empty object when the model has no shareMedia. Any media that is not AudioShareMedia
     * is typed "video". A null model gives an empty data object, and a null channel gives a null
     * channel field.
     */
    public static void reportShare(String extraInfo, ShareModel model, ShareChannel channel) {

        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        JsonObject jsShareModel = new JsonObject();

        if (model != null) {
            if (model.shareMedia != null) {
                String media = model.shareMedia instanceof AudioShareMedia ? "audio" : "video";
                jsShareModel.addProperty("type", media);
                jsShareModel.addProperty("url", model.shareMedia.url);
                jsShareModel.addProperty("duration", model.shareMedia.duration);
            }
        }

        JsonObject json = new JsonObject();

        if (model != null) {
            json.addProperty("title", model.shareTitle);
            json.addProperty("des", model.description);
            json.addProperty("action_url", model.link);
            json.addProperty("image", model.imageUrl);
            json.add("media", jsShareModel);
        }

        JsonObject jsContent = new JsonObject();
        jsContent.addProperty("channel", channel == null ? null : channel.name());
        jsContent.add("data", json);
        Analytics.getInstance().trackErrorInfo(null, "com.quavivik.sharesdk", extraInfo, jsContent.toString());
    }

    /**
     * Passes a prebuilt JSON string through unchanged.
     */
    public static void reportRaw(String extraInfo, String json) {
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        Analytics.getInstance().trackErrorInfo(null, "com.quavivik.sharesdk", extraInfo, json);
    }
}
