package com.garbevia.Utilities;

import android.util.Log;

import com.garbevia.network.WebServiceConstants;

public class AppLog {

    /**
     * Blank or null messages are dropped. Output is produced only when DEBUG is set. Error works
     * the same way.
     */
    public static void Debug(String message) {
        if (isEmptyOrNull(message))
            return;

            if (WebServiceConstants.DEBUG)
            Log.d("Application", message);

    }

    public static void Error(String message) {
        if (isEmptyOrNull(message))
            return;
        if (WebServiceConstants.DEBUG)
            Log.e("Application", message);

    }

    /**
     * Check if any string is empty or null
     * Pass string as argument to the method to check
     *
     * @param string pass any string
     * @return boolean true or false
     */
    private static boolean isEmptyOrNull(String string) {
        if (string == null) {
            return true;
        } else {
            // A string of only whitespace counts as empty.
            return string.trim().length() > 0 ? false : true;
        }
    }


}
