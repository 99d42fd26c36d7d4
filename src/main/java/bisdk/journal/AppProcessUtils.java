/*
 * Compares the current process's name with the package name to tell the main process from the
 * ":data" one. On Android P and later the platform gives the name directly; before that the
 * running-process list is searched for this process's pid. When no name is found, both checks
 * return false.
 */
package bisdk.journal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Tells the app's processes apart: the main one is named after the package, the data one, where
 * BIJournalService runs, after the package plus ":data".
 */
public class AppProcessUtils {

    public static final String DATA_PROCESS_SUFFIX = ":data";

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null or lack this process; either way the name stays null.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matched by pid, since one app may run several processes.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        // TextUtils.equals accepts null, so an unknown name gives false rather than an exception;
        // for package p the main process is "p" and the data process "p:data".
        return TextUtils.equals(context.getPackageName(), getCurrentProcessName(context));
    }

    public static boolean isDataProcess(Context context) {
        return TextUtils.equals(context.getPackageName() + DATA_PROCESS_SUFFIX, getCurrentProcessName(context));
    }
}
