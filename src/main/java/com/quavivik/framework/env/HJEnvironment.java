/*
 * Names the three environments the app can run in and reads the current one from a content
 * provider at ENV_URI. getEnvCode and getMode each query that provider for the row whose
 * package_name equals this app's package, then map the first row's value through valueOf. If the
 * provider is unavailable, has no such row, or the query throws, they fall back to ENV_RELEASE and
 * MODE_NON_DEV. The string constants at the end name an environment-change broadcast and its
 * extras.
 */
package com.quavivik.framework.env;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 目前框架使用的环境
 * 
 */
public enum HJEnvironment {
	/**
	 * 正式环境
	 */
	ENV_RELEASE(0),
	/**
	 * BETA环境
	 */
	ENV_BETA(1),
	/**
	 * ALPHA环境
	 */
	ENV_ALPHA(2);

	/**
	 * release环境的code
	 */
	private final static int CODE_RELEASE = 0;
	/**
	 * beta环境的code
	 */
	private final static int CODE_BETA = 1;
	/**
	 * alpha环境的code
	 */
	private final static int CODE_ALPHA = 2;

	/** 
	 * 获取环境信息的URI
	 */
	private static final Uri ENV_URI = Uri.parse("content://com.quavivik.appmanager/app_info");

	private static final String COLUMN_ID = "_id";

	private static final String COLUMN_NAME = "app_name";

	private static final String COLUMN_ENV_CODE = "env_code";

	private static final String COLUMN_MODE = "mode";

	private static final String COLUMN_PACKAGE_NAME = "package_name";

	private int mCode = CODE_RELEASE;

	HJEnvironment(int code) {
		mCode = code;
	}

	/**
	 * 获取当前环境CODE
	 */
	public int getCode() {
		return mCode;
	}

	public enum Mode {
		MODE_NON_DEV(0),
		MODE_DEV(1);

		private int mMode = 0;

		Mode(int mode) {
			this.mMode = mode;
		}

		public int getCode() {
			return mMode;
		}

		/**
		 * Only 1 gives MODE_DEV; 0 and any other value, such as 7, give MODE_NON_DEV.
		 */
		public static Mode valueOf(int mode) {
			switch (mode) {
			case 1:
				return MODE_DEV;
			case 0:
			default:
				return MODE_NON_DEV;
			}
		}
	}

	public static HJEnvironment getEnvCode(Context context) {
		HJEnvironment resultEnv = HJEnvironment.ENV_RELEASE;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(ENV_URI, new String[] { COLUMN_ENV_CODE },
					"package_name=?", new String[] { context.getPackageName() }, null);
			if (cur != null && cur.moveToFirst()) {
				// Column 0 is env_code, the only column in the projection.
				int ev = cur.getInt(0);
				resultEnv = HJEnvironment.valueOf(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on every path, including after an
			// exception.
			if (cur != null) {
				cur.close();
			}
		}
		return resultEnv;
	}

	public static Mode getMode(Context context) {
		Mode resultMode = Mode.MODE_NON_DEV;
		Cursor cur = null;
		try {
			cur = context.getContentResolver().query(ENV_URI, new String[] { COLUMN_MODE },
					"package_name=?", new String[] { context.getPackageName() }, null);
			if (cur != null && cur.moveToFirst()) {
				int ev = cur.getInt(0);
				resultMode = Mode.valueOf(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return resultMode;
	}

	/**
	 * Unknown codes fall back to release, so a provider value of 3 still yields ENV_RELEASE.
	 */
	public static HJEnvironment valueOf(int code) {
		switch (code) {
		case CODE_BETA:
			return ENV_BETA;
		case CODE_ALPHA:
			return ENV_ALPHA;
		case CODE_RELEASE:
		default:
			return ENV_RELEASE;
		}
	}

	/**
	 * 环境信息变更广播
	 */
	public final static String ACTION_ENV_CHANGED = "com.quavivik.appmanager.env_changed";
	/**
	 * These extra keys reuse the provider's column names env_code, package_name and mode.
	 */
	public final static String EXTRA_ENV_CODE = "env_code";
	public final static String EXTRA_PACKAGE_NAME = "package_name";
	public final static String EXTRA_MODE = "mode";
}
