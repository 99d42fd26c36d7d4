package app.ocs.playback;

public class UrlUtils {
	public static boolean isRemoteUrl(String url) {
		boolean remoteUrl = false;

		try {
			if (url.trim().toLowerCase().indexOf("http://") == 0) {
				remoteUrl = true;
			} else if (url.trim().toLowerCase().indexOf("https://") == 0) {
				remoteUrl = true;
			} else if (url.trim().toLowerCase().indexOf(
					"ftp://") == 0) {
				remoteUrl = true;
			} else if (url.trim().toLowerCase().indexOf("file://") == 0) {
				remoteUrl = true;
			}
		} catch (Exception e) {
		}

		return remoteUrl;
	}
}
