// Stand-in for the native courseware parser (libparser_module_jni) behind XmlDocument, which
// can't be had: parses the lesson XML for real (see LessonXml for its format).
package shadows.player;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@Implements(XmlDocument.class)
public class ShadowXmlDocument {

    /** An offline lesson: lessonDir's xml file (index.xml), with its media beside it. */
    @Implementation
    protected static XmlDocument create(String lessonDir, String xmlFileName) {
        File file = new File(lessonDir, xmlFileName);
        try {
            return document(LessonXml.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
                    lessonDir));
        } catch (java.io.IOException e) {
            throw new RuntimeException("courseware file not found: " + file, e);
        }
    }

    @Implementation
    protected static XmlDocument createWithSource(String source) {
        return document(LessonXml.parse(source, ""));
    }

    private static XmlDocument document(final LessonInfo info) {
        return new XmlDocument() {
            @Override
            public LessonInfo getLessonInfo() {
                return info;
            }
        };
    }
}
