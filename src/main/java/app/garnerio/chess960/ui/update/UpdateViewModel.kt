/*
 * Holds the state of the app-update dialog and moves it through prompt, permission and download
 * phases. Each check fetches a manifest, and decideUpdate compares it with the installed version
 * code and install source; applyManifest turns a positive decision into a visible PROMPT state.
 * Accepting goes to PlayUpdateLauncher for Play installs, or to ApkUpdateInstaller for sideloads
 * after recording the accepted version, so a later start can pick it up in resumeAccepted. Most
 * methods read and replace the single _state flow. onResumed must be called when the screen
 * returns, so a sideload waiting on permission can continue.
 */
package app.garnerio.chess960.ui.update

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.garnerio.chess960.analytics.AnalyticsTracker
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.update.ApkUpdateInstaller
import app.garnerio.chess960.data.update.InstallSource
import app.garnerio.chess960.data.update.PlayUpdateLauncher
import app.garnerio.chess960.data.update.UpdateManifest
import app.garnerio.chess960.data.update.UpdateRepository
import app.garnerio.chess960.data.update.currentVersionCode
import app.garnerio.chess960.data.update.decideUpdate
import app.garnerio.chess960.data.update.installSource
import app.garnerio.chess960.data.update.shouldResumeUpdate

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Drives updater UX state and turns user intent into installer actions. */
@Suppress("LongParameterList")
@HiltViewModel
class UpdateViewModel
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val settings: SettingsRepository,
        private val updates: UpdateRepository,
        private val installer: ApkUpdateInstaller,
        private val playLauncher: PlayUpdateLauncher,
        private val analytics: AnalyticsTracker,
    ) : ViewModel() {
        // Internal rather than private, so other code in the module can replace it; the UI
        // observes the read-only state below.
        internal val _state = MutableStateFlow(UpdateUiState())
        val state: StateFlow<UpdateUiState> = _state.asStateFlow()

        /** Automatic (on-start) check. */
        fun checkOnStart() {
            viewModelScope.launch {
                // The resume check runs before the autoUpdateCheck setting is read, so an accepted
                // update continues even when automatic checks are off.
                if (resumeAccepted()) return@launch
                val enabled = settings.settings.first().autoUpdateCheck
                if (!enabled) return@launch
                if (!updates.shouldAutoCheck()) return@launch
                // A null manifest ends the automatic check without any state change.
                val manifest = updates.fetchManifest() ?: return@launch
                applyManifest(manifest)
            }
        }

        /**
         * If a sideload update was accepted in a previous run/process, resume it
         * while the manifest still offers an update. Returns true if a resume
         * flow (download/prompt) was started.
         */
        private suspend fun resumeAccepted(): Boolean {
            // No pending code means no update was accepted in an earlier run.
            val pending = updates.pendingCode() ?: return false
            val current = currentVersionCode(context)
            if (!shouldResumeUpdate(pending, current)) {
                // Removing the stale record stops it from being checked again on every start.
                updates.clearPending()
                return false
            }
            // A failed fetch returns without clearing the pending code, so the next start tries
            // again.
            val manifest = updates.fetchManifest() ?: return false
            val fromPlay = installSource(context) == InstallSource.PLAY
            val decision = decideUpdate(current, manifest, fromPlay)
            if (decision.updateAvailable) {
                // Replaces the whole state. PROMPT lasts only until startSideload switches it to
                // NEED_PERMISSION or DOWNLOADING.
                _state.value =
                    UpdateUiState(
                        visible = true,
                        manifest = manifest,
                        mandatory = decision.mandatory,
                        phase = UpdatePhase.PROMPT,
                    )
                analytics.track("app_update_resumed")
                startSideload(manifest)
                // Returning true keeps checkOnStart from running its own check afterwards.
                return true
            }
            // The manifest no longer offers an update, so the accepted version is dropped.
            updates.clearPending()
            return false
        }

        /** Continues a sideload waiting for the install permission once it is granted. */
        fun onResumed() {
            val s = _state.value
            // canInstall is checked again because the user may return from Settings without
            // granting the permission; the phase then stays NEED_PERMISSION.
            if (s.visible && s.phase == UpdatePhase.NEED_PERMISSION && installer.canInstall()) {
                s.manifest?.let { startSideload(it) }
            }
        }

        /** Manual update check. */
        fun checkManually() {
            viewModelScope.launch {
                _state.value = _state.value.copy(manualCheck = ManualCheck.CHECKING)
                val manifest = updates.fetchManifest()
                if (manifest == null) {
                    // A null manifest is shown as UP_TO_DATE, the same outcome as a manifest that
                    // offers nothing.
                    _state.value = _state.value.copy(manualCheck = ManualCheck.UP_TO_DATE)
                    return@launch
                }
                val offered = applyManifest(manifest)
                _state.value =
                    if (offered) {
                        // NONE because the update prompt now takes over the UI.
                        _state.value.copy(manualCheck = ManualCheck.NONE)
                    } else {
                        _state.value.copy(manualCheck = ManualCheck.UP_TO_DATE)
                    }
            }
        }

        /** Where the offered update's package is downloaded from (the manifest's APK). */
        fun downloadUrl(): String = _state.value.manifest?.apkUrl.orEmpty()

        /** Applies a decided manifest; returns true if an update is offered. */
        private fun applyManifest(manifest: UpdateManifest): Boolean {
            val fromPlay = installSource(context) == InstallSource.PLAY
            val decision =
                decideUpdate(
                    currentVersionCode(context),
                    manifest,
                    fromPlay,
                )
            // When nothing is offered the state is left untouched, so a prompt that is already
            // visible stays as it was.
            if (!decision.updateAvailable) return false
            _state.value =
                UpdateUiState(
                    visible = true,
                    manifest = manifest,
                    mandatory = decision.mandatory,
                    phase = UpdatePhase.PROMPT,
                )
            analytics.track("app_update_prompted")
            return true
        }

        /** The user accepted the update prompt. */
        fun onUpdateClick(activity: Activity) {
            val manifest = _state.value.manifest ?: return
            analytics.track("app_update_accepted")
            when (installSource(context)) {
                InstallSource.PLAY -> {
                    playLauncher.launch(activity, _state.value.mandatory)
                    // A mandatory update keeps the dialog visible after the Play flow starts; an
                    // optional one hides it at once.
                    if (!_state.value.mandatory) _state.value = _state.value.copy(visible = false)
                }
                InstallSource.SIDELOAD -> {
                    viewModelScope.launch {
                        // Persist intent before downloading so a kill mid-download resumes.
                        updates.markAccepted(manifest.latestVersionCode)
                        startSideload(manifest)
                    }
                }
            }
        }

        private fun startSideload(manifest: UpdateManifest) {
            // Without permission no download starts; onResumed restarts this method once the
            // permission is granted.
            if (!installer.canInstall()) {
                _state.value = _state.value.copy(phase = UpdatePhase.NEED_PERMISSION)
                return
            }
            // Progress is reset to 0 so a repeated download does not show the previous value.
            _state.value = _state.value.copy(phase = UpdatePhase.DOWNLOADING, progress = 0)
            viewModelScope.launch {
                // The expected SHA-256 from the manifest goes to the installer. Collection runs in
                // viewModelScope, so it is cancelled when the view model is cleared.
                installer.download(manifest.apkUrl, manifest.apkSha256)
                    .collect(ProgressCollector(this@UpdateViewModel))
            }
        }

        /** Opens system Settings to grant "install unknown apps". */
        fun onOpenPermissionSettings() {
            installer.openInstallPermissionSettings()
        }

        fun onRetry() {
            // Only returns to the prompt and clears the error; the download starts again only
            // through onUpdateClick.
            _state.value = _state.value.copy(phase = UpdatePhase.PROMPT, error = null)
        }

        /** "Later" / dismiss — only allowed for non-mandatory updates. */
        fun onLater() {
            if (_state.value.mandatory) return
            // Resets to the default state and clears the pending code, so the next start does not
            // resume the declined update.
            _state.value = UpdateUiState()
            viewModelScope.launch { updates.clearPending() }
        }
    }
