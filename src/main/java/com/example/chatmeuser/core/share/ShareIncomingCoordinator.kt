/*
 * Routes incoming image share intents either straight into an open chat, through
 * inlineShareImages, or into the picker state flow for the user to choose a target. A consumed
 * flag marks a finished share session; it lives in memory and in DataStore, is loaded once at
 * construction, and is set again when a share is delivered inline, dismissed or sent. Callers
 * should await awaitShareStateHydrated before shouldIgnoreShareIntent, since the flag reads false
 * until the stored value is loaded.
 */
package com.example.chatmeuser.core.share

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.chatmeuser.core.util.DispatcherProvider
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@Singleton
class ShareIncomingCoordinator @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val activeChatShareRegistry: ActiveChatShareRegistry,
    dispatchers: DispatcherProvider,
) {
    /**
     * SupervisorJob keeps one failed DataStore launch from cancelling the scope for later writes.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.io)
    private val hydrated = CompletableDeferred<Unit>()

    private val _picker = MutableStateFlow<PendingShareImages?>(null)
    val picker: StateFlow<PendingShareImages?> = _picker.asStateFlow()

    /**
     * Replay is 0, so an emission with no collector is lost; the single buffer slot lets tryEmit
     * succeed once while a collector is still busy.
     */
    private val _inlineShareImages = MutableSharedFlow<PendingShareImages>(extraBufferCapacity = 1)
    val inlineShareImages: SharedFlow<PendingShareImages> = _inlineShareImages.asSharedFlow()

    private val shareFlowConsumed = AtomicBoolean(false)

    init {
        scope.launch {
            val prefs = dataStore.data.first()
            // Only a stored true sets the flag; a missing key leaves it false.
            if (prefs[Keys.SHARE_FLOW_DONE] == true) {
                shareFlowConsumed.set(true)
            }
            hydrated.complete(Unit)
        }
    }

    suspend fun awaitShareStateHydrated() {
        hydrated.await()
    }

    fun isSharePickerActive(): Boolean = _picker.value != null

    fun shouldIgnoreShareIntent(): Boolean = shareFlowConsumed.get()

    /**
     * The in-memory state is cleared at once, while the stored key is removed in the background.
     */
    fun prepareForNewShareIntent() {
        shareFlowConsumed.set(false)
        _picker.value = null
        activeChatShareRegistry.clearAnyActive()
        scope.launch {
            dataStore.edit { it.remove(Keys.SHARE_FLOW_DONE) }
        }
    }

    fun handleShareIntent(intent: Intent?, canReadUri: (Uri) -> Boolean) {
        if (intent == null) return
        val action = intent.action
        if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return
        // URIs the caller cannot read are dropped; if none remain, nothing changes.
        val uris = extractImageUris(intent).filter(canReadUri)
        if (uris.isEmpty()) return
        // A missing EXTRA_TEXT gives an empty caption.
        val caption = intent.getStringExtra(Intent.EXTRA_TEXT)?.trim().orEmpty()
        val pending = PendingShareImages(uris = uris, initialCaption = caption)
        // With a chat open, the images go straight into it and the picker stays closed.
        if (activeChatShareRegistry.activeConversationId != null) {
            _inlineShareImages.tryEmit(pending)
            markShareFlowConsumed()
            return
        }
        // The picker path leaves the flag unset; only dismissing or sending marks the session
        // consumed.
        activeChatShareRegistry.clearAnyActive()
        _picker.value = pending
    }

    fun dismissPickerWithoutSend() {
        _picker.value = null
        markShareFlowConsumed()
    }

    fun completeShareSessionAfterSend() {
        _picker.value = null
        markShareFlowConsumed()
    }

    private fun markShareFlowConsumed() {
        shareFlowConsumed.set(true)
        scope.launch {
            dataStore.edit { it[Keys.SHARE_FLOW_DONE] = true }
        }
    }

    private fun extractImageUris(intent: Intent): List<Uri> {
        // A null type or one such as text/plain yields no URIs; image/png passes.
        if (!(intent.type ?: "").startsWith("image/")) return emptyList()
        return when (intent.action) {
            Intent.ACTION_SEND_MULTIPLE ->
                IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java) ?: emptyList()
            // A missing single stream gives an empty list rather than a null entry.
            Intent.ACTION_SEND -> listOfNotNull(IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java))
            else -> emptyList()
        }
    }

    private object Keys {
        val SHARE_FLOW_DONE: Preferences.Key<Boolean> = booleanPreferencesKey("share_flow_done")
    }
}
