/*
 * Overrides the image loader's network fetch. It opens an HTTP or HTTPS connection for the image
 * URI according to its scheme, applies the connect and read timeouts given to the constructor, and
 * returns the response body wrapped in buffered streams. The caller owns the returned stream and
 * must close it.
 */
package app.imageload.downloader;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader that opens HTTP and HTTPS connections with the configured timeouts.
 */
public class HttpsAwareImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

	public HttpsAwareImageDownloader(Context context, int connectTimeout, int readTimeout) {
		// The superclass keeps both timeouts in the connectTimeout and readTimeout fields that
		// getStreamFromNetwork reads later.
		super(context, connectTimeout, readTimeout);
	}

	@Override
	public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		URL url = null;
		try {
			url = new URL(imageUri);
		} catch (MalformedURLException e) {
			Log.e(LOG_TAG,e.getMessage(), e);
		}
		HttpURLConnection conn;
		ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
		if (scheme == ImageDownloader.Scheme.HTTPS) {
			// HTTPS connections are connected after the timeouts below are set, so those timeouts
			// cover the connect step.
			conn = (HttpsURLConnection)url.openConnection();
		} else {
			conn = (HttpURLConnection)url.openConnection();
		}
		// Both timeouts must be in place before the connection is made; for plain HTTP the
		// connection is opened implicitly by getInputStream below.
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		if (scheme == ImageDownloader.Scheme.HTTPS) {
			((HttpsURLConnection)conn).connect();
		}

		return new com.nostra13.universalimageloader.core.assist.FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
	}

	public static final String LOG_TAG = "e.i.m.f.a";
}
