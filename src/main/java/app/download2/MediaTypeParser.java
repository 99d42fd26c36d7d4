/*
 * Reads an XML file and returns the integer text of its first mediaType element whose value is not
 * zero, or 0 when there is no such element.
 */
package app.download2;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaTypeParser {
    public static int parseMediaType(String path) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        InputStream in = new FileInputStream(path);
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        int mediaType = 0;
        // The loop stops at the first non-zero value; a mediaType of 0 leaves the variable at 0,
        // so the search goes on to later tags.
        while (eventType != XmlPullParser.END_DOCUMENT && mediaType == 0) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("mediaType")) {
                        String mediaTypeString = parser.nextText();
                        // Text that is not a number makes parseInt throw NumberFormatException to
                        // the caller.
                        mediaType = Integer.parseInt(mediaTypeString);
                    }
                    break;
            }
            eventType = parser.next();
        }
        in.close();
        return mediaType;
    }
}
