/*
 * Turns each download event into the update dialog's state on the view model: progress keeps it
 * downloading, completion moves it to installing, and a failure shows the error.
 */
package app.garnerio.chess960.ui.update

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.update.UpdateDownload
import kotlinx.coroutines.flow.FlowCollector

/** Puts the download's progress, hand-off to the installer or failure into [vm]'s dialog state. */
class ProgressCollector(private val vm: UpdateViewModel) : FlowCollector<UpdateDownload> {
    override suspend fun emit(value: UpdateDownload) {
        // Other fields, such as manifest and visibility, carry over through copy.
        val s = vm._state.value
        vm._state.value = when (value) {
            is UpdateDownload.Progress -> s.copy(phase = UpdatePhase.DOWNLOADING, progress = value.percent)
            UpdateDownload.Done -> s.copy(phase = UpdatePhase.INSTALLING, progress = Constants.PERCENT)
            is UpdateDownload.Failed -> s.copy(phase = UpdatePhase.ERROR, error = value.error)
        }
    }
}
