// Stand-in for the native whiteboard replay parser (libparser_module_jni) behind JsonDocument,
// which can't be had. Its JSON is this stand-in's own plain format:
// {"<pageId>": {"whiteboard": [element...], "laser": [element...]}}, each element
// {"id", "type", "color", "pen", "points", "text", "font", "drawTime", "eraseTime"}.
package shadows.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(JsonDocument.class)
public class ShadowJsonDocument {

    @Implementation
    protected static JsonDocument create(String json) {
        final JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        return new JsonDocument() {
            @Override
            public ArrayList<WbElementInfo> getWhiteboardElementListInfo(String pageId) {
                return elements(root, pageId, "whiteboard");
            }

            @Override
            public ArrayList<WbElementInfo> getLaserElementListInfo(String pageId) {
                return elements(root, pageId, "laser");
            }
        };
    }

    private static ArrayList<WbElementInfo> elements(JsonObject root, String pageId, String kind) {
        ArrayList<WbElementInfo> list = new ArrayList<>();
        JsonObject page = root.getAsJsonObject(pageId);
        JsonArray array = page == null ? null : page.getAsJsonArray(kind);
        if (array == null) {
            return list;
        }
        for (JsonElement item : array) {
            JsonObject o = item.getAsJsonObject();
            list.add(new WbElementInfo(o.get("id").getAsInt(), o.get("type").getAsInt(), text(o, "color"),
                    o.has("pen") ? o.get("pen").getAsInt() : 0, text(o, "points"), text(o, "text"),
                    o.has("font") ? o.get("font").getAsFloat() : 0, o.get("drawTime").getAsDouble(),
                    o.has("eraseTime") ? o.get("eraseTime").getAsDouble() : 0));
        }
        return list;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }
}
