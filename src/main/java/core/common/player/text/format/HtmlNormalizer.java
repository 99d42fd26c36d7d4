/*
 * Turns every line break in courseware HTML into a br tag before parsing; null passes through
 * unchanged.
 */
package core.common.player.text.format;

/**
 * Prepares courseware HTML for parsing: line breaks typed into the text become br tags, since
 * HTML parsing would fold them into spaces.
 */
public class HtmlNormalizer {

    public static String normalizeHtml(String html) {
        if (html == null) {
            return null;
        }
        // "\r\n" is replaced first so one Windows break becomes one br, not two.
        return html.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
    }
}
