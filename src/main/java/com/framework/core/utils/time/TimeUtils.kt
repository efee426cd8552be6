/*
 * Formats a Unix time given in seconds, converted to milliseconds, using the default locale and
 * time zone; for example, 0 gives 1970-01-01 00:00 in UTC.
 */
package com.framework.core.utils.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    @JvmOverloads
    fun formatTime(seconds: Long, pattern: String = "yyyy-MM-dd HH:mm"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))
}
