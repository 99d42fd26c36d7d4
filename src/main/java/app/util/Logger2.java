/*
 * Wraps android.util.Log with a global on/off switch and labels each message with the calling
 * class, method and line. Both helpers walk the stack of a new Throwable and take the first frame
 * whose class is not className and whose method name is not one of Logger2's own method names. The
 * static block fills ignoredMethods before any logging call. The *WithCaller methods use the
 * caller's simple class name as the tag, while the *Tagged methods keep the tag they are given and
 * put the class, method and line into the message.
 */
package app.util;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Logger2 {
    /**
     * Shared by every thread. When it is false, each log method returns before building a stack
     * trace.
     */
    public static boolean enabled = true;
    public static String className = "e.i.g.e.f";
    /**
     * Filled once with the names of Logger2's declared methods. Frames are matched by method name
     * alone, so a caller method that shares one of these names is skipped too, and the next frame
     * up is reported instead.
     */
    public static ArrayList<String> ignoredMethods = new ArrayList<>();

    static {
        Method[] methods = Logger2.class.getDeclaredMethods();
        for (Method m : methods) {
            ignoredMethods.add(m.getName());
        }
    }

    public static void debugWithCaller(String message) {
        if (enabled) {
            String tagAndMessage[] = callerTagAndMessage(message);
            Log.d(tagAndMessage[0], tagAndMessage[1]);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (enabled) {
            Log.d(tag, callerPrefixedMessage(message));
        }
    }

    public static void errorWithCaller(String message) {
        if (enabled) {
            String tagAndMessage[] = callerTagAndMessage(message);
            Log.e(tagAndMessage[0], tagAndMessage[1]);
        }
    }

    public static void errorTagged(String tag, String message) {
        if (enabled) {
            Log.e(tag, callerPrefixedMessage(message));
        }
    }

    public static String[] callerTagAndMessage(String message) {
        try {
            // The stack starts in this helper, so its own frame and the Logger2 method that called
            // it are both passed over by the name check.
            StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (className.equals(stackTraceElement.getClassName())) {
                    continue;
                }
                if (ignoredMethods.contains(stackTraceElement.getMethodName())) {
                    continue;
                }
                String callerClassName = stackTraceElement.getClassName();
                // lastIndexOf returns -1 when there is no dot, so adding 1 makes the substring
                // start at 0. For example, "app.ui.MainView" gives "MainView".
                int lastDotIndex = callerClassName.lastIndexOf(".") + 1;
                String tagFromClass = callerClassName.substring(lastDotIndex);
                String methodName = stackTraceElement.getMethodName();
                String callerLineNumber = String.valueOf(stackTraceElement.getLineNumber());

                return new String[]{tagFromClass, methodName + "():" + callerLineNumber + "->" + message};
            }
        } catch (Exception e) {

        }
        // Reached when every frame is skipped or the stack walk throws. The message is then logged
        // unchanged under a fixed tag.
        return new String[]{"universal tag", message};
    }

    public static String callerPrefixedMessage(String message) {
        try {
            StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (className.equals(stackTraceElement.getClassName())) {
                    continue;
                }
                if (ignoredMethods.contains(stackTraceElement.getMethodName())) {
                    continue;
                }
                String methodAndLine =
                        stackTraceElement.getMethodName() + "():" + String.valueOf(stackTraceElement.getLineNumber());
                String callerClassName = stackTraceElement.getClassName();
                int lastDotIndex = callerClassName.lastIndexOf(".") + 1;
                String classNameOnly = callerClassName.substring(lastDotIndex);

                // The same caller as above gives "MainView->start():42->text" under the tag the
                // caller passed in.
                return classNameOnly + "->" + methodAndLine + "->" + message;
            }
        } catch (Exception e) {

        }
        // Fallback when no caller frame is found: the message goes out without a prefix.
        return message;
    }

    public static void infoEmpty() {
        if (enabled) {
            // Logs only the caller's location, for example "start():42->", followed by empty text.
            String tagAndMessage[] = callerTagAndMessage("");
            Log.i(tagAndMessage[0], tagAndMessage[1]);
        }
    }

    public static void infoWithCaller(String message) {
        if (enabled) {
            String tagAndMessage[] = callerTagAndMessage(message);
            Log.i(tagAndMessage[0], tagAndMessage[1]);
        }
    }

    public static void infoTagged(String tag, String message) {
        if (enabled) {
            Log.i(tag, callerPrefixedMessage(message));
        }
    }

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void warnTagged(String tag, String message) {
        if (enabled) {
            Log.w(tag, callerPrefixedMessage(message));
        }
    }
}
