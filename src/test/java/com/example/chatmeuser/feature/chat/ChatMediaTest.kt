/*
 * Tests images and voice messages through MainActivity against the stub server. It checks the
 * server's stored blobs, the app's database rows and media files, and the sources handed to the
 * media player. MicrophoneShadow makes a started recording leave bytes in the recorder's output
 * file. attach() answers the gallery or camera activity the app starts for a result, and
 * galleryPick() registers the picked bytes with the shadow content resolver. Recording time moves
 * only when advance() idles the main looper. restart() starts a new server on the old port, by
 * default with the same store, so the app's base URL keeps working and the data stays.
 */
package com.example.chatmeuser.feature.chat

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.telephony.TelephonyManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.example.chatmeuser.R
import com.example.chatmeuser.core.database.AppDatabase
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.feature.home.HomeRun
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.Store
import stubs.server.StubServer

/** The microphone: what it hears lands in the recorder's output file, as on a device. */
@Implements(MediaRecorder::class)
class MicrophoneShadow : ShadowMediaRecorder() {
    @Implementation
    override fun start() {
        super.start()
        // After the shadow's own start, writes a 2048-byte pattern to the path the app gave the
        // recorder, so the app later finds a file that is not empty.
        File(outputPath).writeBytes(ByteArray(2048) { it.toByte() })
    }
}

/** Images and voice messages from MainActivity against the stub server (Atul). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [MicrophoneShadow::class])
class ChatMediaTest : HomeRun() {
    /**
     * A solid red bitmap of the given size at quality 90; PNG ignores the quality, while JPEG uses
     * it.
     */
    private fun image(width: Int, height: Int, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG) =
        ByteArrayOutputStream().also { out ->
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(format, 90, out)
        }.toByteArray()

    /**
     * Read under the store's lock and sorted by id, so index 0 is the oldest message of that type.
     */
    private fun messages(cid: Long, type: String) = synchronized(server.store()) {
        server.store().messages.values.filter { it.conversationId == cid && it.type == type }.sortedBy { it.id }
    }

    /**
     * getValue throws if no blob is stored under the message's mediaKey.
     */
    private fun blob(m: Store.Message) = server.store().blobs.getValue(m.mediaKey)

    /**
     * Decodes only the bounds, giving width to height without building the bitmap; bytes that
     * cannot be decoded give -1 to -1.
     */
    private fun size(bytes: ByteArray) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeByteArray(bytes, 0, bytes.size, it) }
        .let { it.outWidth to it.outHeight }

    private fun restart(store: Store = server.store()) {
        // Reuses the old server's port, taken from its base URL, so the app's requests reach the
        // new server.
        server = StubServer.start(java.net.URI(server.baseUrl()).port, store)
    }

    private fun desc(id: Int) = compose.onNodeWithContentDescription(text(id))

    /** Opens the attach panel's [choice] and answers the activity it starts with [data]. */
    private fun attach(choice: Int, beforeAnswer: (Intent) -> Unit = {}, data: Intent? = null) {
        // Opens the attach panel, picks the option, then waits for the activity the app starts for
        // a result.
        desc(R.string.chat_attach_title).performClick()
        click(text(choice))
        val shadow = shadowOf(activity())
        waitUntil { shadow.peekNextStartedActivityForResult() != null }
        val started = shadow.nextStartedActivityForResult.intent
        // Lets the test act as the started app before the result comes back, as the camera case
        // does by writing the photo file.
        beforeAnswer(started)
        // RESULT_OK with the given data, which is null for the camera, since the photo is already
        // at EXTRA_OUTPUT.
        shadow.receiveResult(started, Activity.RESULT_OK, data)
    }

    private fun galleryPick(bytes: ByteArray): Intent {
        // The byte count is part of the URI, so images of different sizes get different URIs.
        val uri = Uri.parse("content://gallery.test/images/${bytes.size}")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        return Intent().setData(uri)
    }

    /**
     * Label plus Button role, because a voice message's play control carries the same content
     * description.
     */
    private fun mic() = compose.onNode(
        hasContentDescription(text(R.string.chat_voice)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button),
    )

    /**
     * The text of the one recording bar, joined, or null when none shows; more than one bar also
     * gives null.
     */
    private fun recordingBar() = compose.onAllNodes(hasText(text(R.string.chat_recording), substring = true))
        .fetchSemanticsNodes().singleOrNull()?.config?.get(SemanticsProperties.Text)?.joinToString()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The media file that the app's row of message [id] names, as the chat reads it. */
    private fun localPath(id: Any?) =
        SQLiteDatabase.openDatabase(app.getDatabasePath(AppDatabase.NAME).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT media_local_path FROM chat_messages WHERE id = ?", arrayOf("$id"))
                .use { if (it.moveToFirst()) it.getString(0) else null }
        }

    /**
     * Moves the main looper's clock forward and runs what fell due, which is how the recording
     * timer sees time pass.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun galleryAndCameraImagesAreReencodedAndUploadedAndAFailedOneRetries() {
        openChat("Family")
        // A 3000×1500 pick from the gallery.
        attach(R.string.chat_gallery, data = galleryPick(image(3000, 1500)))
        waitUntil { messages(201, "image").size == 1 }
        // Object storage: presign, then PUT; re-encoded under the chat limits (1280 px, JPEG).
        val picked = messages(201, "image")[0]
        assertTrue(picked.mediaKey, picked.mediaKey.startsWith("chat/201/image-"))
        // The longest side is capped at 1280 with the 2:1 ratio kept: 3000×1500 becomes 1280×640,
        // stored as JPEG.
        assertEquals("image/jpeg" to (1280 to 640), blob(picked).contentType() to size(blob(picked).bytes()))
        waitUntil { count(text(R.string.chat_sending)) == 0 }
        // The bubble shows the server's createdAt as its time.
        waitFor(IsoTime.chatBubbleTime(picked.createdAt))

        // Without object storage the camera's capture goes as multipart, under the camera limits.
        server.store().objectStorage = false
        attach(R.string.chat_camera, beforeAnswer = { capture ->
            // The camera app writes the photo where the FileProvider's "camera" path points.
            val output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            File(app.cacheDir, "camera/${output.lastPathSegment}").writeBytes(image(3000, 2000, Bitmap.CompressFormat.JPEG))
        })
        waitUntil { messages(201, "image").size == 2 }
        val captured = messages(201, "image")[1]
        assertTrue(captured.mediaKey, captured.mediaKey.startsWith("chat/201/m-"))
        // 3000×2000 scaled to a longest side of 2560: 2000 × 2560 / 3000 = 1706.7, stored as 1707.
        assertEquals(2560 to 1707, size(blob(captured).bytes()))
        waitUntil { count(text(R.string.chat_sending)) == 0 }

        // The server is gone: the image shows failed; back again, a tap sends it.
        server.close()
        attach(R.string.chat_gallery, data = galleryPick(image(600, 400)))
        waitFor(text(R.string.chat_send_failed))
        // The new server uses the same store, which never received the failed image.
        restart()
        // A tap on the failed label sends the image again.
        click(text(R.string.chat_send_failed))
        waitUntil { messages(201, "image").size == 3 }
        waitUntil { count(text(R.string.chat_send_failed)) + count(text(R.string.chat_sending)) == 0 }
        // 600×400 is under both limits, so it keeps its size.
        assertEquals(600 to 400, size(blob(messages(201, "image")[2]).bytes()))
    }

    @Test
    fun anImageOpensFullScreenAndSavesToTheGallery() {
        // Collects the bytes the app writes into the gallery.
        val saved = ByteArrayOutputStream()
        // The gallery's first new row.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        openChat("Support Desk")
        waitFor("Plan chart")
        click("Plan chart")
        // Download saves the full-screen image through MediaStore, and a toast then reports it.
        desc(R.string.chat_download).performClick()
        waitUntil { toast() != null }
        assertEquals(text(R.string.chat_downloaded), toast())
        // The server's 64 px picture.
        assertEquals(64 to 64, size(saved.toByteArray()))
    }

    @Test
    fun aVoiceMessageRecordsPausesAndSendsButNotDuringACall() {
        // Both permissions are granted, so only the call state can block the recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        openChat("Family")
        // With a call active, the mic tap must refuse with a toast and show no recording bar.
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        mic().performClick()
        waitUntil { toast() == text(R.string.chat_voice_record_blocked_during_call) }
        assertEquals(null, recordingBar())

        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE)
        mic().performClick()
        // 3 s recorded before the pause.
        advance(3)
        desc(R.string.chat_pause_recording).performClick()
        val paused = recordingBar()
        // While paused, 5 more seconds pass and the bar's text must not change.
        advance(5)
        assertEquals(paused, recordingBar())
        desc(R.string.chat_resume_recording).performClick()
        // After resuming, 2 more seconds: 3 + 2 = 5 s, and the paused 5 s do not count.
        advance(2)
        desc(R.string.chat_send).performClick()
        waitUntil { messages(201, "audio").size == 1 }
        assertEquals(5, messages(201, "audio")[0].mediaDuration)
        // The bubble shows 5 s as 0:05.
        waitFor("0:05")

        // Discarded, nothing goes; at ten minutes a recording stops and goes by itself.
        mic().performClick()
        advance(4)
        // Cancel throws the 4 s recording away; nothing is sent for it.
        desc(R.string.common_cancel).performClick()
        mic().performClick()
        // 601 s passes the 600 s cap: the recording stops at 600 s, goes out by itself and a toast
        // says it was too long.
        advance(601)
        waitUntil { messages(201, "audio").size == 2 }
        assertEquals(text(R.string.chat_voice_recording_too_long), toast())
        assertEquals(600, messages(201, "audio")[1].mediaDuration)
        // 600 s shows as 10:00.
        waitFor("10:00")
    }

    @Test
    fun voiceMessagesPlayFromTheLocalFileElseFromTheServer() {
        val played = mutableListOf<DataSource>()
        // Records each data source the player is given and reports a 4000 ms duration for every
        // one.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(4000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Priya's voice message is only on the server.
        val sound = ByteArray(4096) { (it * 7).toByte() }
        // The server stores a 7 s audio message from user 3 in conversation 201 with its bytes as
        // a blob; id is the new message's id.
        val id = server.store().send(server.store().users.getValue(3L), 201L, mapOf("mediaDuration" to 7L), Store.Blob(sound, "audio/mp4"))["id"]
        // Kept after start by the background media fetch: the chat opens on a row that holds the copy's path.
        signIn()
        // Kept copies are named with the message id and then a dash.
        val kept = { File(app.filesDir, "chat-media/201").listFiles().orEmpty().filter { it.name.startsWith("$id-") } }
        waitUntil { localPath(id) != null }
        waitFor("Family")
        click("Family")
        waitFor(text(R.string.chat_hint))
        // Records 4 s and sends it, so the chat also holds the user's own voice message.
        mic().performClick()
        advance(4)
        desc(R.string.chat_send).performClick()
        waitUntil { messages(201, "audio").size == 2 }
        // The recording itself stays in the cache's chat-outbox under a voice- name.
        val mine = File(app.cacheDir, "chat-outbox").listFiles()!!.single { it.name.startsWith("voice-") }
        val play = { duration: String ->
            val button = hasContentDescription(text(R.string.chat_voice)) and hasAnySibling(hasText(duration))
            // The sent row takes the place of the pending one.
            waitUntil { compose.onAllNodes(button, useUnmergedTree = true).fetchSemanticsNodes().size == 1 }
            compose.onNode(button, useUnmergedTree = true).performClick()
        }
        // What the player was given: the recording, a copy kept in the app's files, or one fetched now into the cache.
        val source = { i: Int ->
            (File(app.filesDir, "chat-media/201").listFiles().orEmpty().toList() + mine + File(app.cacheDir, "voice-$id.m4a"))
                .single { DataSource.toDataSource(it.absolutePath) == played[i] }
        }
        play("0:04")
        waitUntil { played.size == 1 }
        // The recording, or the kept copy of it that the media fetch may have written meanwhile.
        assertNotEquals(app.cacheDir, source(0).parentFile)
        // Same bytes as the recording, whichever of the two files was played.
        assertArrayEquals(mine.readBytes(), source(0).readBytes())

        // The kept copy plays; with that copy gone, the server's.
        play("0:07")
        waitUntil { played.size == 2 }
        // The 7 s message plays from its one kept copy.
        assertEquals(DataSource.toDataSource(kept().single().absolutePath), played[1])
        // With the kept copy deleted, the next play has to fetch from the server.
        kept().single().delete()
        play("0:07")
        play("0:07")
        waitUntil { played.size == 3 }
        // The fetch writes voice-<id>.m4a in the cache, holding exactly the server's bytes.
        val fetched = File(app.cacheDir, "voice-$id.m4a")
        assertEquals(DataSource.toDataSource(fetched.absolutePath), played[2])
        assertArrayEquals(sound, fetched.readBytes())
    }

    @Test
    fun mediaOfTheUsersChatsIsKeptAfterStartAndWhenTheNetworkComesBackSoItShowsOffline() {
        // Every file kept for a conversation, read as byte arrays.
        val media = { cid: Long -> File(app.filesDir, "chat-media/$cid").listFiles().orEmpty().map { it.readBytes() } }
        val plan = server.store().blobs.getValue("seed/chat/plan.png").bytes()
        signIn()
        // In the background, without opening the chat.
        waitUntil { media(100).any { it.contentEquals(plan) } }

        // Offline with the server closed; the store is kept for the restart below.
        online(false)
        val store = server.store()
        server.close()
        click("Support Desk")
        waitFor("Plan chart")
        // The caption's node is the whole bubble, the picture at its top.
        val bubble = compose.onNodeWithText("Plan chart").fetchSemanticsNode().boundsInWindow
        val view = activity().window.decorView
        waitUntil {
            val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot))
            // The pixel 40 px in from the bubble's top-left corner must read #2563EB. Each try
            // draws the window again, so the wait lasts until the picture shows from the kept
            // file.
            shot.getPixel(bubble.left.toInt() + 40, bubble.top.toInt() + 40) == Color.parseColor("#2563EB")
        }

        // An image that came while offline is fetched once the network is back.
        restart(store)
        val offer = store.blobs.getValue("seed/status/offer.png").bytes()
        // A message from user 1 in conversation 100 pointing at a blob the server already holds,
        // sent while the app is still offline.
        store.send(store.users.getValue(1L), 100L, mapOf("mediaKey" to "seed/status/offer.png"), null)
        online(true)
        // Back online, that image must be fetched into the conversation's kept files.
        waitUntil { media(100).any { it.contentEquals(offer) } }
    }
}
