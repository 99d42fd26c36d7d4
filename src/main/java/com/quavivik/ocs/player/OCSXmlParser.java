/*
 * Loads the parser_module_jni native library once when the class initializes; parser then passes
 * both XML strings to XmlDocument.create and returns that document's LessonInfo.
 */
package com.quavivik.ocs.player;

import android.util.Log;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

@Deprecated
public class OCSXmlParser {
	
	private static final String TAG = "OCSXmlParser"; 

	static {
		try {
			System.loadLibrary("parser_module_jni");
		} catch (Exception e) {
			Log.e(TAG, "load parser_module_jni.so error!");            
		}
	}
	
	public static LessonInfo parser(String comXml, String otlXml) {
		LessonInfo rootEle = XmlDocument.create(comXml, otlXml).getLessonInfo();
		return rootEle;
	}

}
