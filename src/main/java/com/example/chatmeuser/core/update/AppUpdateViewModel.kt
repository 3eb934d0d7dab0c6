/*
 * Holds and drives the update prompt's state. On creation it fetches the release manifest and
 * shows the prompt only for a build newer than this one that isn't snoozed. later() snoozes that
 * version and hides the prompt, and updateNow() downloads the APK, writing progress into the
 * state, then hands the file to the installer. Every change goes through the single _state flow
 * that AppUpdatePrompt collects.
 */
package com.example.chatmeuser.core.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chatmeuser.BuildConfig
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The prompt shows while [manifest] is set. */
data class AppUpdateUiState(
    val manifest: AppReleaseManifest? = null,
    val downloading: Boolean = false,
    val progress: Float = 0f,
    val error: String? = null,
)

@HiltViewModel
class AppUpdateViewModel @Inject constructor(
    private val repository: AppUpdateRepository,
    private val installer: ApkUpdateInstaller,
) : ViewModel() {

    private val _state = MutableStateFlow(AppUpdateUiState())
    val state: StateFlow<AppUpdateUiState> = _state.asStateFlow()

    init {
        checkForUpdate()
    }

    /**
     * Returns the Job so a caller can wait for or cancel the check; a null manifest leaves the
     * state unchanged.
     */
    fun checkForUpdate(): Job = viewModelScope.launch {
        val manifest = repository.fetchManifest() ?: return@launch
        // Only a newer build than this one prompts, unless Later snoozed that version.
        if (manifest.versionCode <= BuildConfig.VERSION_CODE) return@launch
        if (repository.isSnoozed(manifest.versionCode)) return@launch
        // Replaces the whole state, dropping any earlier error or progress.
        _state.value = AppUpdateUiState(manifest = manifest)
    }

    fun later() {
        val manifest = _state.value.manifest ?: return
        viewModelScope.launch {
            repository.snooze(manifest.versionCode)
            // The state is cleared only after snooze returns, so the prompt stays up until then.
            _state.value = AppUpdateUiState()
        }
    }

    fun updateNow() {
        val manifest = _state.value.manifest ?: return
        // Keeps a second tap from starting a parallel download.
        if (_state.value.downloading) return
        // Set before launching, so the guard above sees downloading at once; clearing error
        // switches the dialog from error to progress.
        _state.update { it.copy(downloading = true, progress = 0f, error = null) }
        viewModelScope.launch {
            try {
                // Each progress callback copies only the new progress into the current state.
                val apk = installer.download(manifest.apkUrl) { p -> _state.update { it.copy(progress = p) } }
                installer.install(apk)
                _state.update { it.copy(downloading = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null exception message becomes an empty string, which still shows the error
                // dialog, since only a null error hides it.
                _state.update { it.copy(downloading = false, error = e.message.orEmpty()) }
            }
        }
    }
}
