/*
 * Stand-in for DanmakuFlameMaster's DanmakuUtils (the library is not served).
 */
package master.flame.danmaku.danmaku.util;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {

    public static void fillText(BaseDanmaku danmaku, CharSequence text) {
        // Only the text is set here, whereas the library's method also splits text holding its
        // line-break marker into the danmaku's lines.
        danmaku.text = text;
    }
}
