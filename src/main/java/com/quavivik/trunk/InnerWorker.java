/*
 * Downloads one URL into a file using the app's user agent, then keeps an int result for getResult
 * to read. On a non-200 status it takes the code from a Trunk-Error-Code header instead and
 * reports the failure twice, once with ping output.
 */
package com.quavivik.trunk;

import com.quavivik.restvolley.download.RestVolleyDownload;

import app.base.AppConfig;
import app.ocs.playback.HttpHelper;
import ocs.report.OcsStats;
import app.util.ProcessUtils;
import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class InnerWorker implements Runnable {
	private String url;
	private String file;
	/**
	 * Stays -1 until run sets it.
	 */
	private int nResult = -1;

	public InnerWorker(String url, String file) {
		this.url = url;
		this.file = file;
		Logger2.infoTagged("InnerWorker",url);
	}

	public int getResult() {
		return nResult;
	}

	@Override
	public void run() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", AppConfig.getInstance().getUserAgent());

		RestVolleyDownload.DownloadResponse res = HttpHelper.download(url, headers,file);
		nResult=res.httpCode;
		if (nResult != 200) {
			try {
				// A 403 with header value 88010001 yields 88010001; a missing or non-numeric
				// header makes parseInt throw, giving -1.
				nResult=Integer.parseInt(res.headers.get("Trunk-Error-Code"));
			} catch (Exception e) {
				nResult=-1;
				e.printStackTrace();
			}
			submitErrorCodeToServer("HTTP: TUNK errorCode:"+nResult+"-----URL:"+url);
			OcsStats.reportReadError(url, "" + nResult);
		}
	}
	
	/**
	 * 提交错误报告
	 * @param errorMessage
	 */
	private void submitErrorCodeToServer(String errorMessage){
		try {
			// The ping's output goes into the report next to the error.
			String ping_result = ProcessUtils.execWithTimeout("ping -c 1 -i 0.2 -w 1 server.example", 1000L);
			OcsStats.reportReadError(url, " ------JNI -----:"+errorMessage+"PING :"+ping_result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
