/*
 * Turns relative resource paths into full addresses on configured hosts. resolveUrl prefixes the
 * element host only while the player is online. resolveMediaPath resolves against the current
 * item's media path.
 */
package app.ocs.playback;

import android.text.TextUtils;

import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import ocs.HostManager;
import ocs.PlayerModel;

import java.io.File;

public class OcsUrlUtils {

	public static String resolveUrl(String url) {
		// Offline, or for remote URLs, the input is returned as it is. Online, null becomes "",
		// and img/a.png becomes host + /img/a.png.
		if (PlayerModel.getInstance().isOnline() && !UrlUtils.isRemoteUrl(url)) {
			if (url == null) {
				url = "";
			}
			url = OcsUrlUtils.getHostBase(HostType.ELEMENT) + OcsUrlUtils.ensureLeadingSeparator(url);
		}

		return url;
	}

	/**
	 * 为非空路径补上开头的文件分隔符
	 */
	public static String ensureLeadingSeparator(String path) {
		// Empty or null input is returned unchanged, and a path that already starts with the
		// separator is not doubled.
		if (!TextUtils.isEmpty(path) && path.indexOf(File.separator) != 0) {
			path = File.separator + path;
		}
		return path;
	}

	public static String resolveMediaPath(String mediaPath) {
		if( !UrlUtils.isRemoteUrl(mediaPath ) ){
			OCSItemEntity currentItem = PlayerModel.getInstance().getCurrentItem();
			String currentMediaPath = ( currentItem != null ? currentItem.mMediaPath : "" );

			String mediaBasePath = OcsUrlUtils.resolveUrl(currentMediaPath);
			// An empty mediaPath is returned unchanged and never gets the base path.
			if (!TextUtils.isEmpty(mediaPath)) {
				mediaPath = mediaBasePath + OcsUrlUtils.ensureLeadingSeparator(mediaPath);
			}
		}

		return mediaPath;
	}

	public static String getHostBase(HostType type) {
		String host;
		// MEDIA and ELEMENT share the file host, and any other type uses the courseware API host.
		switch (type) {
			case UPLOAD:
				host = HostManager.getInstance().getEditorHost();
				break;
			case MEDIA:
			case ELEMENT:
				host = HostManager.getInstance().getHjFileHost();
				break;
			default:
				host = HostManager.getInstance().getCoursewareApiHost();
				break;
		}

		return host;
	}
}
