/*
 * Downloads lesson fonts that are missing or incomplete in the font cache, as background work.
 * Each downloaded file is passed to postMessage as a DownloadItem pairing the stored path with its
 * font. onSuccess takes such an item, registers the font with the renderer and then notifies font
 * listeners.
 */
package app.player.task;

import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.FontInfo;

import app.font.FontManager;
import core.common.html.HtmlRenderer;
import app.ocs.playback.OcsCacheUtils;
import app.ocs.playback.OcsUrlUtils;
import app.ocs.playback.UrlUtils;
import app.playback.event.FontChangeNotifier;

import java.util.List;

/**
 * 启动字体下载
 */
public class FontDownloadTask extends BackgroundTask {

    public List<FontInfo> fontList;

    public FontDownloadTask(List<FontInfo> fonts) {
        this.fontList = fonts;
    }

    @Override
    public Object doInBackground() {
        int size = fontList.size();
        for (int i = 0; i < size; i++) {
            // 如果字体信息错误，不进行下载
            FontInfo font = fontList.get(i);
            if (TextUtils.isEmpty(font.getUrl())) {
                continue;
            }

            // This must match the path built in FontManager.preloadFonts, or downloaded fonts
            // won't be found on the next preload.
            String cachePath = FontManager.fontDir() + OcsCacheUtils.getFileName(font.getUrl()) + "." + font.getExtension();
            if (!OcsCacheUtils.isCacheComplete(cachePath)) {
                String url = font.getUrl();
                // A relative URL is prefixed with the media host base; a remote URL is used as is.
                if (!UrlUtils.isRemoteUrl(url)) {
                    url = OcsUrlUtils.getHostBase(HostType.MEDIA) + font.getUrl();
                }

                // 下载字体文件
                String path = OcsCacheUtils.ensureDownloaded(url, cachePath);
                postMessage(1, new DownloadItem(path, font));
            }
        }
        // Returns null, which onSuccess ignores; only a DownloadItem leads to registration.
        return null;
    }

    @Override
    public void onSuccess(Object value) {
        if (value == null) {
            return;
        }

        // Any non-null value must be a DownloadItem, or the cast throws.
        DownloadItem item = (DownloadItem) value;
        // The font is registered before listeners are notified, so they see it already in the
        // registry.
        HtmlRenderer.getInstance().getContext().getFontRegistry().registerFont(item.font.getName(), item.path);
        FontChangeNotifier.getInstance().notifyFontChanged(item.font, item.path);
    }

    public final class DownloadItem {
        public String path;
        public FontInfo font;

        public DownloadItem(String path, FontInfo font) {
            this.path = path;
            this.font = font;
        }
    }
}
