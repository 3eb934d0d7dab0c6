/*
 * Checks that resource ids written as fixed numbers still resolve to the intended string and
 * drawable, so a build that renumbers resources fails here. It runs with a plain Application, so
 * no app startup code is involved.
 */
package com.example.chatmeuser

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinnedResourcesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun committedIdsResolveToTheirResources() {
        // The fixed id must give both the literal text and the same string as the generated
        // constant.
        assertEquals("Today", context.getString(0x7f100044))
        assertEquals(context.getString(R.string.chat_day_today), context.getString(0x7f100044))
        // The cast fails if the logo is not a bitmap drawable.
        val logo = ContextCompat.getDrawable(context, R.drawable.ic_app_logo) as BitmapDrawable
        assertTrue(logo.bitmap.width > 0)
        // Maps the fixed drawable id back to its entry name.
        assertEquals("ic_app_logo", context.resources.getResourceEntryName(0x7f0700a0))
    }
}
