/*
 * Converts styled text to and from a JSON object so its spans can be stored and rebuilt.
 * spannableToJson takes the builder's ParcelableSpan objects, except FontFamilySpan, and records
 * each span's start, end and flags in parallel arrays at the same index. It stores the text and
 * these four arrays under fixed keys. spannableFromJson reads them back and applies each span to a
 * new SpannableString. Both directions use the one Gson from getGson, whose polymorphic adapter
 * lets an array typed ParcelableSpan[] keep its concrete span classes.
 */
package app.ocs.playback;

import android.text.ParcelableSpan;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.quavivik.htmlparse.spans.AlignNormalSpan;
import com.quavivik.htmlparse.spans.AlignOppositeSpan;
import com.quavivik.htmlparse.spans.BorderSpan;
import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.HJURLSpan;
import com.quavivik.htmlparse.spans.LineHeightSpan;
import com.quavivik.htmlparse.spans.ListItemSpan;
import com.quavivik.htmlparse.spans.SubscriptSpan;
import com.quavivik.htmlparse.spans.SuperscriptSpan;
import com.quavivik.ocs.effect.span.AlphaSpan;
import com.quavivik.ocs.effect.span.BlankFillSpan;
import com.quavivik.ocs.effect.span.FontStyleSpan;
import com.quavivik.ocs.effect.span.TypeSpan;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger2;

public class SpanJsonCodec {

    public static Gson gson = null;

    /**
     * Builds the shared Gson on first use. The adapter writes a type label into each span and
     * reads it back to choose the class, so only the subtypes registered below round-trip; any
     * other ParcelableSpan makes toJson or fromJson throw.
     */
    public static Gson getGson() {
        if (gson == null) {
            RuntimeTypeAdapterFactory<ParcelableSpan> spanAdapter =
                    RuntimeTypeAdapterFactory.of(ParcelableSpan.class);

            // Subtypes registered without a label are tagged by their simple class name, so
            // renaming one of these classes breaks JSON written earlier.
            spanAdapter.registerSubtype(FontFamilySpan.class);
            spanAdapter.registerSubtype(LineHeightSpan.class);
            spanAdapter.registerSubtype(ForegroundColorSpan.class);
            spanAdapter.registerSubtype(BackgroundColorSpan.class);
            spanAdapter.registerSubtype(ListItemSpan.class);
            spanAdapter.registerSubtype(HJURLSpan.class);
            spanAdapter.registerSubtype(SubscriptSpan.class);
            spanAdapter.registerSubtype(SuperscriptSpan.class);
            spanAdapter.registerSubtype(CenterSpan.class);
            spanAdapter.registerSubtype(BorderSpan.class);
            spanAdapter.registerSubtype(AlignNormalSpan.class);
            spanAdapter.registerSubtype(AlignOppositeSpan.class);
            spanAdapter.registerSubtype(AbsoluteSizeSpan.class);
            spanAdapter.registerSubtype(UnderlineSpan.class);
            spanAdapter.registerSubtype(StrikethroughSpan.class);
            spanAdapter.registerSubtype(BlankFillSpan.class);
            spanAdapter.registerSubtype(FontStyleSpan.class);
            spanAdapter.registerSubtype(TypeSpan.class);
            spanAdapter.registerSubtype(AlphaSpan.class);

            gson = new GsonBuilder().registerTypeAdapterFactory(spanAdapter).create();
        }
        return gson;
    }


    /**
     * Apart from the text, each value is itself a JSON document stored as a string, so reading
     * parses twice: once for the object and once for the inner array.
     */
    private static final String
            SPANNABLE_BUILDER_STRING = "OCS:SpannableStringBuilder:string",
            SPANNABLE_BUILDER_SPAN_OBJECT = "OCS:SpannableStringBuilder:spanObjects",
            SPANNABLE_BUILDER_SPAN_START = "OCS:SpannableStringBuilder:spanStart",
            SPANNABLE_BUILDER_SPAN_END = "OCS:SpannableStringBuilder:spanEnd",
            SPANNABLE_BUILDER_SPAN_FLAGS = "OCS:SpannableStringBuilder:spanFlags";

    /**
     * Rebuilds text from an object made by spannableToJson; the span array sets the loop count,
     * and entry i of each int array belongs to span i. Example: text "abc", spans [an
     * UnderlineSpan], starts [0], ends [2] and flags [33] give "abc" with "ab" underlined,
     * exclusive at both ends.
     */
    public static SpannableString spannableFromJson(JsonElement jsonElement) {
        try {
            // 获取JSONObject
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Gson gson = getGson();

            // 富文本
            String string = jsonObject.get(SPANNABLE_BUILDER_STRING).getAsString();
            SpannableString spannableString = new SpannableString(string);

            // 富文本属性
            String spanObjects = jsonObject.get(SPANNABLE_BUILDER_SPAN_OBJECT).getAsString();
            ParcelableSpan[] parcelableSpans = gson.fromJson(spanObjects, ParcelableSpan[].class);
            int[] spanStartArr = gson.fromJson(jsonObject.get(SPANNABLE_BUILDER_SPAN_START).getAsString(), int[].class);
            int[] spanEndArr = gson.fromJson(jsonObject.get(SPANNABLE_BUILDER_SPAN_END).getAsString(), int[].class);
            int[] spanFlagsArr = gson.fromJson(jsonObject.get(SPANNABLE_BUILDER_SPAN_FLAGS).getAsString(), int[].class);

            // A start, end or flags array shorter than the span array throws, as does a range that
            // setSpan rejects as outside the text; both end in the catch below.
            for (int i = 0; i < parcelableSpans.length; i++) {
                ParcelableSpan parcelableSpan = parcelableSpans[i];
                int spanSart = spanStartArr[i];
                int spanEnd = spanEndArr[i];
                int spanFlags = spanFlagsArr[i];
                spannableString.setSpan(parcelableSpan, spanSart, spanEnd, spanFlags);
            }

            return spannableString;
        } catch (Exception e) {
            Logger2.errorWithCaller(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Unlike the reader, this method has no catch, so a span whose class is missing from the Gson
     * registry makes the call throw.
     */
    public static JsonElement spannableToJson(SpannableStringBuilder builder) {
        int spanEnd = builder.length();
        ParcelableSpan[] allSpanArray = builder.getSpans(0, spanEnd, ParcelableSpan.class);
        List<ParcelableSpan> keepSpans = new ArrayList<>();

        // bypass 'FontFamilySpan'
        for (ParcelableSpan span : allSpanArray) {
            // FontFamilySpan is dropped here, so it is absent after a round trip even though
            // getGson registers it.
            if (span instanceof FontFamilySpan) {
                continue;
            }
            keepSpans.add(span);
        }

        int spanCount = keepSpans.size();
        ParcelableSpan[] spanArray = new ParcelableSpan[spanCount];
        keepSpans.toArray(spanArray);
        int[] spanStartArr = new int[spanCount];
        int[] spanEndArr = new int[spanCount];
        int[] spanFlagsArr = new int[spanCount];
        // Values are read for each span in spanArray order, which keeps the four arrays aligned by
        // index.
        for (int i = 0; i < spanCount; i++) {
            spanStartArr[i] = builder.getSpanStart(spanArray[i]);
            spanEndArr[i] = builder.getSpanEnd(spanArray[i]);
            spanFlagsArr[i] = builder.getSpanFlags(spanArray[i]);
        }

        JsonObject jsonObject = new JsonObject();
        Gson gson = getGson();
        jsonObject.addProperty(SPANNABLE_BUILDER_STRING, builder.toString());
        jsonObject.addProperty(SPANNABLE_BUILDER_SPAN_OBJECT, gson.toJson(spanArray, ParcelableSpan[].class));
        jsonObject.addProperty(SPANNABLE_BUILDER_SPAN_START, gson.toJson(spanStartArr, int[].class));
        jsonObject.addProperty(SPANNABLE_BUILDER_SPAN_END, gson.toJson(spanEndArr, int[].class));
        jsonObject.addProperty(SPANNABLE_BUILDER_SPAN_FLAGS, gson.toJson(spanFlagsArr, int[].class));

        return jsonObject;
    }

}
