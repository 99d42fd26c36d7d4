package com.quavivik.trunk;

import java.util.ArrayList;

public final class HJFile{
	public static final int STATUS_OK = 0x0;
	public static final int STATUS_NEED_INTERNET = 0x10;
	public static final int STATUS_CHUNK_ISSUE = 0x20;
	public static final int STATUS_ILLEGAL_COPY = 0x30;

	// String resource Enum here
	private static final int STR_COUNT = 69;
	/**
	 * getInstance fills this list and getResString reads it by position, so entry i holds the
	 * string for enum id i.
	 */
	private static ArrayList<String> sResString = new ArrayList<String>();

	static {
		// Every native method below depends on this library, which is loaded once when the class
		// is first initialized.
		System.loadLibrary("dec");
	}

	public static native void nativeInit(String path);

	public native boolean isServerStarted();

	public native String startServer(String pathResposition, int portHint);

	public native int stopServer();

	public native String getNativeString(int enumId);

	public native int getStatus();

	public native int checkOnline(Object context, String token, String userId, boolean isHttps);

	public native int validateChunkBaseInfo(Object context, String userId);

	/*
	 * this function returns detail information for checking lessonId, if the lessonID is valid it returns 0. [Parameters] @1 lessonId: lessonId unified for audio|video etc. @2 unitId: specify chunk type for
	 * *.tnk @3 chunkId: specify chunk id for specific course pack inside *.tnk [Return value] : return 0: means checking succeeded return non-zero: checking failed for various reason.
	 */
	public native int validateLessonId(String lessonId, int unitId, int chunkId);

	public native int decode(Object context, String userId, String deviceId, String token, String lessonId, String inputfile, String outputfile, boolean isHandheld);

	/*
	 * checks the lesson against the user's *.tuk file. Return value: 0 Success; non-zero means failure
	 */
	public native int checkAll(Object context, String lesson_id, String user_id, String token, String tuk_file);

	public native String getVersionString();

	public native int fillBack(Object context, String original_tuk_file, String new_tuk_file, String lesson_id, String user_id, String token, boolean forVideo);

	public native int digOut(Object context, String original_tnk_file, String destination_dir, String lesson_id, String filePath, boolean forVideo);

	private static HJFile hjFile = null;

	private HJFile(){}

	/*
	 * returns the shared HJFile instance, the java interface to the native implementation; the native string table is loaded on first use.
	 */
	public static HJFile getInstance(){
		// The instance is created and the string table filled only on the first call. Later calls
		// reuse both.
		if(hjFile == null){
			hjFile = new HJFile();

			// An id whose lookup throws is skipped without adding an entry, so every later string
			// moves down one position.
			for(int i = 0; i < STR_COUNT; i++){
				try{
					sResString.add(hjFile.getNativeString(i));
				}
				catch (Exception e){
					continue;
				}
			}
		}

		return hjFile;
	}

	/**
	 * An id outside the loaded table, or any lookup failure, yields an empty string rather than an
	 * exception.
	 */
	public String getResString(int id){
		String strValue = "";
		try{
			strValue = sResString.get(id);
		}
		catch (Exception e){
		}
		return strValue;
	}
}
