/*
 * Static view and display utilities that keep no state between calls. They cover geometry for
 * shapes with rounded corners, number formatting and word matching, keyboard and screen-size
 * queries, opening store pages, fitting a list to its rows and centered toast messages. Each
 * method works only on its arguments and the given context.
 */
package com.garbevia.Utilities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garbevia.R;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIHelper {

    /**
     * Builds a closed rectangle path where each corner is curved or square as its flag says. Radii
     * are clamped to between zero and half the width or height. For example, with left 0, top 0,
     * right 100, bottom 40 and rx and ry of 30, ry becomes 20. That gives a straight top and
     * bottom of 40 and a straight side of 0.
     */
    public static Path RoundedRect(float left, float top, float right,
                                   float bottom, float rx, float ry, boolean conformToTopLeft,
                                   boolean conformToTopRight, boolean conformToBottomRight,
                                   boolean conformToBottomLeft) {
        Path path = new Path();
        if (rx < 0)
            rx = 0;
        if (ry < 0)
            ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2)
            rx = width / 2;
        if (ry > height / 2)
            ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        // Draws counter-clockwise from the right edge just below the top-right corner. Every later
        // step is relative, so corners and edges must stay in this order for the path to end where
        // it began.
        path.moveTo(right, top + ry);
        if (conformToTopRight)
            path.rQuadTo(0, -ry, -rx, -ry);// top-right corner
        else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (conformToTopLeft)
            path.rQuadTo(-rx, 0, -rx, ry); // top-left corner
        else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (conformToBottomLeft)
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (conformToBottomRight)
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        return path;
    }

    /**
     * Pads only one-character results: 5 becomes "05", while 12 stays "12" and -5 stays "-5"
     * because it is already two characters long.
     */
    public static String addPrecedingZeros(int count) {
        String value = String.valueOf(count);
        if (value.length() == 1) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Unlike the EditText overload, this one does not catch failures. An EditText argument picks
     * the other overload because its type is more specific.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Searches for subItem as a whole word. Pattern.quote makes its characters literal, so "bin 12
     * full" matches "12" but "bin 123" does not. A null subItem is searched as the text "null".
     */
    public static boolean isContain(String source, String subItem) {
        String pattern = "\\b" + Pattern.quote(String.valueOf(subItem)) + "\\b";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(source);
        return m.find();
    }

    /**
     * Estimates the screen diagonal in inches from pixels divided by dpi on each axis and rounds
     * it, treating 7 or more as a tablet. For example, 1200 by 1920 pixels at 240 dpi gives
     * sqrt(25 + 64), about 9.4, so the result is true. A value of 6.5 rounds to 7 and also counts.
     * Any error is logged and the method returns false.
     */
    public static boolean isTablet(Context context) {
        boolean result = false;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            double screenInches = Math.sqrt(x + y);
            if (Math.round(screenInches) >= 7) {
                result = true;
            }
        } catch (Throwable e) {
            AppLog.Error(e.getMessage());
        }
        return result;
    }

    /**
     * Tries the market: scheme first and, if starting that activity throws, opens the web store
     * page instead. The fallback call is not wrapped, so a failure there reaches the caller.
     */
    public static void openShuttleDriverApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shuttledriver")));
        } catch (Throwable ignore) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.shuttledriver")));
        }
    }

    public static void openShuttlePassengerApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.shuttlepassenger")));
        } catch (Throwable ignore) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.shuttlepassenger")));
        }
    }

    /**
     * Sets the list's height to fit every row, which helps a list placed inside another scrolling
     * view. The height is the sum of the top and bottom padding, each row's measured height, and
     * the divider height times (count - 1). For example, padding of 8 and 8, three rows of 50 and
     * a divider of 2 give 16 + 150 + 4 = 170. Any error leaves the list unchanged.
     */
    public static void setListViewHeight(ListView listView) {
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            totalHeight = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, null);
                // Row views that are ViewGroups get wrap-content layout params before they are
                // measured.
                if (listItem instanceof ViewGroup) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.invalidate();
        } catch (Throwable ignore) {
        }
    }

    public static void showConnectionErrorToast(Context context) {
        showLongToastInCenter(context, R.string.msg_connection_error);
    }

    /**
     * Centers the toast on screen rather than using its default position.
     */
    public static void showLongToastInCenter(Context context, int resourceId) {
        Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A null message is turned into an empty string before Toast.makeText is called.
     */
    public static void showLongToastInCenter(Context context, String message) {
        message = Strings.nullToEmpty(message);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToastInCenter(Context context, int resourceId) {
        Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToastInCenter(Context context, String message) {
        message = Strings.nullToEmpty(message);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
