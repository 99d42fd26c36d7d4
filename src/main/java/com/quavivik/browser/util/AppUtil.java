/*
 * Static helpers that read the app's label, open the app-store page for a package, test whether a
 * package is installed and launch another app through its launch intent.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class AppUtil
{
	public static synchronized String getAppName(Context context)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// If the manifest label is a literal string rather than a resource, labelRes is 0, the
			// lookup throws, and null is returned.
			return context.getResources().getString(packageInfo.applicationInfo.labelRes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void installApp(Context context, String appPackageName)
	{
		try
		{
			Uri uri = Uri.parse("market://details?id=" + appPackageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			Toast.makeText(context, "对不起，您可能没有安装任何应用市场！", Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * 判断app是否安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName){
		if(packageName == null || "".equals(packageName))
			return false;
		ApplicationInfo info = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if(packageManager != null){
				// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their
				// data. The returned info is unused, and only NameNotFoundException makes the
				// result false.
				info = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			}

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean sendStartApp(Context context, String appPackageName)
	{
		PackageManager pkgManage;
		boolean bRet = false;
		try
		{
			if (null != (pkgManage = context.getPackageManager()))
			{
				// Any exception here, such as one from a package with no launch intent, is caught
				// and leaves the result false.
				context.startActivity(pkgManage.getLaunchIntentForPackage(appPackageName));
				bRet = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}

	public static void startApp(Context context, String appPackageName)
	{
		PackageManager pkgManage = null;
		if (null != (pkgManage = context.getPackageManager()))
		{
			// Unlike sendStartApp, nothing is caught here, so a failed launch throws to the
			// caller.
			context.startActivity(pkgManage.getLaunchIntentForPackage(appPackageName));
		}
	}
}
