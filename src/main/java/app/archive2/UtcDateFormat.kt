/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" timestamps in UTC rather than the device's default
 * zone.
 */
package app.archive2

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
class UtcDateFormat : SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {

	init {
		timeZone = TimeZone.getTimeZone("UTC")
	}

}
