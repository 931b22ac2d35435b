/*
 * Static helpers that write to the Android log when enabled is set, with the tag taken from the
 * caller's class name. logException prints stack traces directly and skips Log.
 */
package info.dalrelix.music.playlist.playlist;

import android.util.Log;

/**
 * static logging utilities
 */
public class Logger {
    private static String logFileName = "loger.txt";
    private static boolean enabled = true;
    private static boolean verbose = false;
    private static boolean printStackTraces = true;

    public static void logError(Object obj, String message) {
        if (enabled) {
            // A String passed as obj becomes the tag itself. logDebug always builds the tag from
            // the object's class.
            String label = obj instanceof String ? (String) obj : tagOf(obj);
            Log.e(label, message);
        }
    }

    public static void logDebug(Object obj, String message) {
        if (enabled) {
            String label = tagOf(obj);
            Log.d(label, message);
        }
    }

    /**
     * Debug message under the given tag.
     */
    public static void log(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logException(Exception e) {
        // This depends only on printStackTraces and ignores enabled. A null exception is skipped.
        if (printStackTraces && e != null) {
            e.printStackTrace();
        }
    }

    private static String tagOf(Object obj) {
        // The tag is the simple class name with any inner-class part removed, so a.b.Outer$Inner
        // gives Outer.
        String className = obj.getClass().getName();
        int packIndex = className.lastIndexOf(".") + 1;
        if (packIndex < 0) {
            packIndex = 0;
        }
        className = className.substring(packIndex); // remove package names
        int innerClassEnd = className.lastIndexOf("$"); // remove inner
                                                        // class
        if (innerClassEnd > 0) {
            className = className.substring(0, innerClassEnd);
        }
        return className;
    }
}
