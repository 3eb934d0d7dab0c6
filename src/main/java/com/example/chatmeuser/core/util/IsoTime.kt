package com.example.chatmeuser.core.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Parse ISO timestamps and format inbox-style times (12-hour h:mm am/pm). */
object IsoTime {

    /**
     * Returns 0 for null, blank or unparseable input. The formatters below treat 0 as no time and
     * return "".
     */
    fun toEpochMillis(raw: String?): Long {
        if (raw.isNullOrBlank()) return 0L
        // A fraction of any length is cut or padded to milliseconds, since SSS reads "123456" as
        // 123456 ms.
        val normalized = raw.trim().replace(Regex("""\.(\d+)""")) { "." + it.groupValues[1].take(3).padEnd(3, '0') }
        // Tried in order, and the first pattern that parses wins. XXX accepts "Z" or offsets such
        // as "+05:30".
        val patterns = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX",
        )
        for (pattern in patterns) {
            val millis = runCatching {
                // A new formatter for each attempt, because SimpleDateFormat is not thread-safe.
                val fmt = SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
                fmt.parse(normalized)?.time
            }.getOrNull()
            if (millis != null) return millis
        }
        return 0L
    }

    /** Conversation list: today as "h:mm am/pm", otherwise compact relative (Yesterday, d MMM). */
    fun inboxClock(epochMillis: Long): String {
        if (epochMillis <= 0L) return ""
        val cal = Calendar.getInstance().apply { timeInMillis = epochMillis }
        val now = Calendar.getInstance()
        return when {
            sameDay(cal, now) -> twelveHour(cal)
            // Compared with the previous calendar day rather than 24 hours back. On 1 Jan this
            // rolls back to 31 Dec of the prior year.
            sameDay(
                cal,
                Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) },
            ) -> "Yesterday"
            else -> SimpleDateFormat("d MMM", Locale.getDefault()).format(cal.time)
        }
    }

    /** Message bubble: 12-hour clock (e.g. 12:00 am, 4:35 pm). */
    fun chatBubbleTime(epochMillis: Long): String {
        if (epochMillis <= 0L) return ""
        val cal = Calendar.getInstance().apply { timeInMillis = epochMillis }
        return twelveHour(cal)
    }

    /** Day divider category for a timestamp. */
    enum class ChatDayKind {
        TODAY,
        YESTERDAY,
        WEEKDAY,
        DATE,
    }

    fun chatDayKind(epochMillis: Long): ChatDayKind {
        if (epochMillis <= 0L) return ChatDayKind.DATE
        val cal = Calendar.getInstance().apply { timeInMillis = epochMillis }
        val dayStart = startOfDay(cal)
        val todayStart = startOfDay(Calendar.getInstance())
        // Future times clamp to 0 and show as TODAY. Offsets of 2 to 6 days are within the past
        // week, so a weekday name is enough to identify them.
        return when (dayOffsetBetween(dayStart, todayStart)) {
            0 -> ChatDayKind.TODAY
            1 -> ChatDayKind.YESTERDAY
            in 2..6 -> ChatDayKind.WEEKDAY
            else -> ChatDayKind.DATE
        }
    }

    /** Weekday name for chat day dividers (e.g. Thursday). */
    fun chatWeekdayName(epochMillis: Long): String {
        if (epochMillis <= 0L) return ""
        return SimpleDateFormat("EEEE", Locale.getDefault()).format(epochMillis)
    }

    /** Full date for chat day dividers (e.g. 5 Mar 2024). */
    fun chatDateLabel(epochMillis: Long): String {
        if (epochMillis <= 0L) return ""
        return SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(epochMillis)
    }

    /** Relative label such as "12m ago" or "3h ago" when recent. */
    fun relativeOrClock(epochMillis: Long): String {
        if (epochMillis <= 0L) return ""
        val now = System.currentTimeMillis()
        // Integer division truncates, so 59.9 minutes gives "59m ago" and 90 minutes gives "1h
        // ago".
        val diffMin = (now - epochMillis) / 60_000L
        if (diffMin < 1L) return "now"
        if (diffMin < 60L) return "${diffMin}m ago"
        if (diffMin < 24L * 60L) return "${diffMin / 60L}h ago"
        return inboxClock(epochMillis)
    }

    private fun sameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private fun twelveHour(cal: Calendar): String {
        val hour24 = cal.get(Calendar.HOUR_OF_DAY)
        val minute = cal.get(Calendar.MINUTE)
        // For example, 0 gives 12 am, 12 gives 12 pm and 16:05 gives 4:05 pm.
        val hour12 = hour24 % 12
        val suffix = if (hour24 < 12) "am" else "pm"
        val hourLabel = if (hour12 == 0) 12 else hour12
        return "$hourLabel:${minute.toString().padStart(2, '0')} $suffix"
    }

    private fun startOfDay(cal: Calendar): Calendar = (cal.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Whole calendar days from [earlier] to [later] (both start-of-day). */
    private fun dayOffsetBetween(earlier: Calendar, later: Calendar): Int {
        val ms = later.timeInMillis - earlier.timeInMillis
        // Rounded, so a 23- or 25-hour day across a daylight-saving change still counts as one, and
        // a negative difference clamps to 0.
        return Math.round(ms / 86_400_000.0).toInt().coerceAtLeast(0)
    }
}
