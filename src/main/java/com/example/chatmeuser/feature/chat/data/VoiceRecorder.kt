/*
 * Drives one MediaRecorder through start, pause, resume, and then stop or cancel. Wall time is
 * tracked with SystemClock.elapsedRealtime, so elapsed seconds leave out paused spans. start
 * always cancels any earlier recording first. stop keeps the file and cancel deletes it. pausedAt
 * doubles as the pause flag, which is why release resets it to 0.
 */
package com.example.chatmeuser.feature.chat.data

import android.media.MediaRecorder
import android.os.SystemClock
import java.io.File
import javax.inject.Inject

/** Records one voice message at a time into an AAC file, with pause and resume. */
class VoiceRecorder @Inject constructor(
    private val chatMediaStore: ChatMediaStore,
) {
    private var recorder: MediaRecorder? = null
    private var output: File? = null
    private var startedAt = 0L
    /**
     * 0 means not paused; any other value is the moment pause was called.
     */
    private var pausedAt = 0L
    private var pausedTotal = 0L

    /** False when the microphone can't be opened. */
    fun start(): Boolean {
        // Discards any unfinished recording, and the file it was writing, before a new one begins.
        cancel()
        val file = chatMediaStore.newOutboxFile("voice", "m4a")
        return runCatching {
            @Suppress("DEPRECATION")
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            output = file
            startedAt = SystemClock.elapsedRealtime()
            pausedAt = 0L
            pausedTotal = 0L
        }.onFailure { cancel() }.isSuccess
    }

    fun isPaused(): Boolean = pausedAt > 0L

    fun pause() {
        if (recorder == null || isPaused()) return
        recorder?.pause()
        pausedAt = SystemClock.elapsedRealtime()
    }

    fun resume() {
        if (recorder == null || !isPaused()) return
        recorder?.resume()
        // Example: paused at 10 000 ms and resumed at 13 000 ms adds 3 000 ms to pausedTotal, and
        // elapsedSeconds then leaves that time out.
        pausedTotal += SystemClock.elapsedRealtime() - pausedAt
        pausedAt = 0L
    }

    fun elapsedSeconds(): Int {
        if (recorder == null) return 0
        val now = if (isPaused()) pausedAt else SystemClock.elapsedRealtime()
        // While paused, now is frozen at pausedAt. Example: started at 1 000, pausedTotal 3 000,
        // now 15 500 gives (15 500 − 1 000 − 3 000) / 1000 = 11 seconds, rounded down.
        return ((now - startedAt - pausedTotal) / 1000L).toInt()
    }

    /** Stops and returns the file with its length in seconds, or null when nothing was kept. */
    fun stop(): Pair<File, Int>? {
        // Read before release, because release nulls the recorder and elapsedSeconds would then
        // return 0.
        val seconds = elapsedSeconds()
        val file = output
        // If the recorder's stop throws, this call returns null.
        val stopped = runCatching { recorder?.stop() }.isSuccess
        release()
        if (!stopped || file == null || !file.exists()) return null
        // The duration read from the file takes priority; the timer's count is used only when that
        // read gives null.
        return file to (readAudioDurationSeconds(file) ?: seconds)
    }

    fun cancel() {
        runCatching { recorder?.stop() }
        release()
        output?.delete()
        output = null
    }

    private fun release() {
        recorder?.release()
        recorder = null
        pausedAt = 0L
    }
}
