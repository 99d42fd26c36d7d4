/*
 * Static entry points that pass lesson XML (a file path pair or source text) or a page's JSON to
 * the native-backed document types. They return the lesson info, or the whiteboard or laser
 * element list for one page id. The static initializer loads the native library once, on first use
 * of the class, before any of these calls run.
 */
package ocs.parser;

import android.util.Log;

import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

import java.util.ArrayList;

public class ParserHelper {


    static {
        try {
            System.loadLibrary("parser_module_jni");
        } catch (Exception e) {
            Log.e("OCSXmlParser", "load parser_module_jni.so error!");
        }
    }

    public static ArrayList<WbElementInfo> parseLaserElements(String json, String pageid) {
        // Each call builds a new document from the given text, so nothing is kept or reused
        // between calls.
        JsonDocument doc = JsonDocument.create(json);
        return doc.getLaserElementListInfo(pageid);
    }

    public static LessonInfo parseLessonSource(String lessonSource){
        XmlDocument xmlDocument = XmlDocument.createWithSource(lessonSource);
        return xmlDocument.getLessonInfo();
    }

    /**
     * Both paths are handed to XmlDocument.create unchanged; this method adds no checks of its
     * own.
     */
    public static LessonInfo parseLessonFile(String cwfilePath,String destPath){
        XmlDocument xmlDocument = XmlDocument.create(cwfilePath, destPath);
        return xmlDocument.getLessonInfo();
    }

    public static ArrayList<WbElementInfo> parseWhiteboardElements(String json,String pageid){
        JsonDocument doc = JsonDocument.create(json);
        return doc.getWhiteboardElementListInfo(pageid);
    }

}
