/*
 * Holds the folder name shared by bundled assets and downloaded files. It builds the relative
 * asset prefix and the absolute offline root under the app's internal files directory, which the
 * handlers extend with type, name and version.
 */
package com.quavivik.doraemon.model;

import android.content.Context;

import app.util.Logger2;

import java.io.File;

public class DoraemonConstants {
	public static final String DORAEMON = "doraemon";

	public static String getAssetFilePath(Context context) {
		return DORAEMON + File.separator;
	}

	public static String getOfflineFilePath(Context context){
		// Logs both forms of the files directory at error level on each call.
		Logger2.errorWithCaller("a_path:" + context.getApplicationContext().getFilesDir().getAbsolutePath() + ",b_path:" + context.getApplicationContext().getFilesDir().getPath());
	     // Result always ends with a separator, so callers append segments directly, for example
	     // "<filesDir>/doraemon/".
	     return  context.getApplicationContext().getFilesDir().getPath() +File.separator +DORAEMON + File.separator;
	}

}
