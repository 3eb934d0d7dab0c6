package com.example.chatmeuser.core.util

import org.junit.Assert.assertEquals
import org.junit.Test

class IsoTimeFractionTest {
    @Test
    fun fractionsOfAnyLengthReadAsMilliseconds() {
        val tenOClock = 1_704_103_200_000L // 2024-01-01T10:00:00Z
        assertEquals(tenOClock + 123, IsoTime.toEpochMillis("2024-01-01T10:00:00.123456Z"))
        assertEquals(tenOClock + 500, IsoTime.toEpochMillis("2024-01-01T10:00:00.5Z"))
    }
}
