// Stand-in for the native whiteboard replay parser (libparser_module_jni) behind JsonDocument,
// which can't be had. Its JSON is this stand-in's own plain format:
// {"<pageId>": {"whiteboard": [element...], "laser": [element...]}}, each element
// {"id", "type", "color", "pen", "points", "text", "font", "drawTime", "eraseTime"}; "points" are
// numbers, x,y pairs in the whiteboard's 630x495 space ("10,20,30,40" or [10,20,30,40]); type 0 is
// the laser pointer, 1 the pen. As the player's whiteboard task uses it, create() may instead be
// given a folder: the get calls then name a file in it, holding one page: {"whiteboard": [...],
// "laser": [...]}.
package shadows.player;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@Implements(JsonDocument.class)
public class ShadowJsonDocument {

    @Implementation
    protected static JsonDocument create(final String json) {
        final JsonObject root = json.trim().startsWith("{") ? JsonParser.parseString(json).getAsJsonObject() : null;
        return new JsonDocument() {
            @Override
            public ArrayList<WbElementInfo> getWhiteboardElementListInfo(String pageId) {
                return elements(page(root, json, pageId), "whiteboard");
            }

            @Override
            public ArrayList<WbElementInfo> getLaserElementListInfo(String pageId) {
                return elements(page(root, json, pageId), "laser");
            }
        };
    }

    /** The page's object: from the document, or the file of that name in the folder given. */
    private static JsonObject page(JsonObject root, String folder, String name) {
        if (root != null) {
            return root.getAsJsonObject(name);
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(folder, name).toPath());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("whiteboard file not readable: " + name, e);
        }
    }

    private static ArrayList<WbElementInfo> elements(JsonObject page, String kind) {
        ArrayList<WbElementInfo> list = new ArrayList<>();
        JsonArray array = page == null ? null : page.getAsJsonArray(kind);
        if (array == null) {
            return list;
        }
        for (JsonElement item : array) {
            JsonObject o = item.getAsJsonObject();
            list.add(new WbElementInfo(o.get("id").getAsInt(), o.get("type").getAsInt(), text(o, "color"),
                    o.has("pen") ? o.get("pen").getAsInt() : 0, points(o), text(o, "text"),
                    o.has("font") ? o.get("font").getAsFloat() : 0, o.get("drawTime").getAsDouble(),
                    o.has("eraseTime") ? o.get("eraseTime").getAsDouble() : 0));
        }
        return list;
    }

    private static String points(JsonObject o) {
        JsonElement points = o.get("points");
        if (points != null && points.isJsonArray()) {
            StringBuilder text = new StringBuilder();
            for (JsonElement n : points.getAsJsonArray()) {
                text.append(text.length() > 0 ? "," : "").append(n.getAsString());
            }
            return text.toString();
        }
        return text(o, "points");
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }
}
