/*
 * Loads whiteboard elements in the background from the file named by text. That name may be a
 * remote URL, a value that resolves to one, or a file beside the current item's media. A remote
 * file is fetched into the lesson cache and read from there. useCache picks the laser parser
 * instead of the whiteboard parser, and a null parse result fails the task with an exception.
 */
package app.player.task;

import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import app.ocs.playback.OcsCacheUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.UrlUtils;
import ocs.PlayerModel;
import ocs.parser.ParserHelper;

import java.util.ArrayList;

public class WhiteboardTask extends StringTask {
    public boolean useCache = false;

    public WhiteboardTask(String text) {
        super(text);
    }

    /**
     * @param useCache true 时使用 ParserHelper.parseLaserElements 解析
     */
    public WhiteboardTask(String text, boolean useCache) {
        super(text);
        this.useCache = useCache;
    }

    @Override
    public Object doInBackground() throws Exception {
        String path = "";
        String fileName = "";
        String str = this.text;
        if (!UrlUtils.isRemoteUrl(str)) {
            // The resolved value is written back to text, so later reads of text see the resolved
            // form.
            str = OcsUrlUtils.resolveUrl(str);
            this.text = str;
        }

        // Resolution can still give a non-remote string, which the else branch reads relative to
        // the current item's media dir.
        if (UrlUtils.isRemoteUrl(str)) {
            // BEGIN:OCS文件检索
            OcsCacheUtils.fetchFile(str);
            // The fetched file is read from the lesson dir under its cached file name.
            path = OcsCacheUtils.getLessonDir();
            fileName = OcsCacheUtils.getFileName(str);
            // END:OCS文件检索
        } else {
            OCSItemEntity item = PlayerModel.getInstance().getCurrentItem();
            path = item.mMediaPath;
            fileName = str;
        }

        ArrayList<WbElementInfo> wbInfos = loadElements(path, fileName,
                this.useCache);
        // A null from either parser is turned into an exception instead of being returned.
        if (wbInfos == null) {
            throw new Exception("whiteboard data is null ");
        }
        return wbInfos;
    }

    /**
     * forceLaser carries the useCache flag: true reads laser elements, false reads whiteboard
     * elements.
     */
    public final ArrayList<WbElementInfo> loadElements(String path, String fileName,
                                                       boolean forceLaser) {
        if (forceLaser) {
            return ParserHelper.parseLaserElements(path, fileName);
        }
        return ParserHelper.parseWhiteboardElements(path, fileName);
    }
}
