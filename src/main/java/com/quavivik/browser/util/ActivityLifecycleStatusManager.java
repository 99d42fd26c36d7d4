/*
 * Process-wide registry that maps each Activity to a status string; isRunning is true only while
 * an activity is present with a non-null status. Callers pair add with remove, because the map
 * keeps a strong reference to each activity until it is removed.
 */
package com.quavivik.browser.util;

import android.app.Activity;

import java.util.HashMap;

public class ActivityLifecycleStatusManager
{
	/** 存储Activity的map **/
	private HashMap<Activity, String> mMap = new HashMap<Activity, String>();
	/** 单例实例 **/
	private static volatile ActivityLifecycleStatusManager instance;

	/**
	 * Double-checked locking; the volatile field makes sure other threads see a fully built
	 * instance.
	 */
	public static ActivityLifecycleStatusManager getInstance()
	{
		if (null == instance)
		{
			synchronized (ActivityLifecycleStatusManager.class)
			{
				if (null == instance)
				{
					instance = new ActivityLifecycleStatusManager();
				}
			}
		}
		return instance;
	}

	private ActivityLifecycleStatusManager()
	{
	}

	/**
	 * 添加Activity实例
	 * 
	 * @param activity
	 * @param status
	 */
	public void add(Activity activity, String status)
	{
		mMap.put(activity, status);
	}

	/**
	 * 判断Activity是否在视图栈中
	 * 
	 * @param activity
	 * @return
	 */
	public boolean isRunning(Activity activity)
	{
		// An activity added with a null status counts as not running.
		return null != mMap.get(activity);
	}

	/**
	 * 在视图栈中去除实例
	 * 
	 * @param activity
	 */
	public void remove(Activity activity)
	{
		mMap.remove(activity);
	}
}
