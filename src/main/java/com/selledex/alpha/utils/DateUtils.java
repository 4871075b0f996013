/*
 * Formats a Unix time given in seconds, times 1000 for milliseconds, in the device's default time
 * zone. It uses the given pattern, or "yyyy.MM.dd" when the pattern is null or empty.
 */
package com.selledex.alpha.utils;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DateUtils {

    public static String formatTimestamp(long timestamp, String dateFormat) {
        Timestamp ts = new Timestamp(timestamp * 1000);
        SimpleDateFormat simpleDateFormat = TextUtils.isEmpty(dateFormat) ? (new SimpleDateFormat("yyyy.MM.dd")) : (new SimpleDateFormat(dateFormat));
        return simpleDateFormat.format(ts);
    }

}
