package com.norronor.givemefiveok.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norronor.givemefiveok.bean.ConfigBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * State shared by the screens, and the network and expiry checks.
 */
public class Utils {

    /**
     * Stays null until a fetch fills it; callers wait for it to become non-null.
     */
    public static ConfigBean configBean;
    /**
     * The line that WebActivity shows now.
     */
    public static String URL_CURRENT = "";
    /**
     * The number (1 to 3) of the line in URL_CURRENT.
     */
    public static int CURRENT_LINE = 1;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while now is before endTime ("yyyy-MM-dd HH:mm:ss"); false once it has passed or when
     * it cannot be read.
     */
    public static boolean isAvable(String endTime) {
        try {
            // Locale.CHINA fixes only the parse locale; the time zone is the device's.
            // SimpleDateFormat is lenient and ignores trailing text, so "2024-13-01 00:00:00"
            // reads as 2025-01-01. Null or unreadable input throws and gives false.
            return new Date().before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(endTime));
        } catch (Exception e) {
            return false;
        }
    }
}
