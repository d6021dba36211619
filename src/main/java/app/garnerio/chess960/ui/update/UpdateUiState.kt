package app.garnerio.chess960.ui.update

import app.garnerio.chess960.data.update.UpdateError
import app.garnerio.chess960.data.update.UpdateManifest

/** Where the update dialog is. */
enum class UpdatePhase { PROMPT, NEED_PERMISSION, DOWNLOADING, INSTALLING, ERROR }

/** The result line of a manual check (About screen). */
enum class ManualCheck { NONE, CHECKING, UP_TO_DATE }

/** The update dialog: shown when [visible], for [manifest]; [progress] in percent while downloading. */
data class UpdateUiState(
    val visible: Boolean = false,
    val manifest: UpdateManifest? = null,
    val mandatory: Boolean = false,
    val phase: UpdatePhase = UpdatePhase.PROMPT,
    val progress: Int = 0,
    val error: UpdateError? = null,
    val manualCheck: ManualCheck = ManualCheck.NONE,
)
