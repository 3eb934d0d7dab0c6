/*
 * Unit-tests IsoTime's parsing of ISO-8601 timestamps into epoch milliseconds and its labels for
 * chat bubbles, the inbox, day headers and relative times. The label checks build their times with
 * the default Calendar, so they follow the local time zone.
 */
package com.example.chatmeuser.core.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class IsoTimeTest {
    @Test
    fun fractionsOfAnyLengthReadAsMilliseconds() {
        val tenOClock = 1_704_103_200_000L // 2024-01-01T10:00:00Z
        // Only the first three fraction digits count: .123456 gives +123 ms, and .5 gives +500 ms.
        assertEquals(tenOClock + 123, IsoTime.toEpochMillis("2024-01-01T10:00:00.123456Z"))
        assertEquals(tenOClock + 500, IsoTime.toEpochMillis("2024-01-01T10:00:00.5Z"))
        // At +05:30, a local 10:00 is 04:30 UTC: 5.5 h × 3,600,000 = 19,800,000 ms earlier.
        assertEquals(tenOClock - 19_800_000L, IsoTime.toEpochMillis("2024-01-01T10:00:00+05:30"))
        // Text that cannot be parsed gives 0, and inboxClock turns 0 into an empty label below.
        assertEquals(0L, IsoTime.toEpochMillis("yesterday"))
    }

    @Test
    fun labelsFollowTheTwelveHourClockAndTheCalendarDay() {
        // Only the day, hour and minute are set; the current seconds and milliseconds stay.
        fun at(daysAgo: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -daysAgo)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
        }.timeInMillis
        assertEquals("12:05 am", IsoTime.chatBubbleTime(at(0, 0, 5)))
        assertEquals("4:35 pm", IsoTime.chatBubbleTime(at(0, 16, 35)))
        assertEquals("Yesterday", IsoTime.inboxClock(at(1, 12, 0)))
        assertEquals(IsoTime.ChatDayKind.YESTERDAY, IsoTime.chatDayKind(at(1, 23, 59)))
        assertEquals(IsoTime.ChatDayKind.WEEKDAY, IsoTime.chatDayKind(at(6, 12, 0)))
        assertEquals(IsoTime.ChatDayKind.DATE, IsoTime.chatDayKind(at(7, 12, 0)))
        val now = System.currentTimeMillis()
        assertEquals("now", IsoTime.relativeOrClock(now - 30_000L))
        // 3,599 s is just under an hour and shows in minutes; 5,400 s (1.5 h) shows as whole
        // hours, 1h.
        assertEquals("59m ago", IsoTime.relativeOrClock(now - 3_599_000L))
        assertEquals("1h ago", IsoTime.relativeOrClock(now - 5_400_000L))
        assertEquals("", IsoTime.inboxClock(0L))
    }
}
