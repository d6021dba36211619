package app.garnerio.chess960.data.update

import androidx.annotation.StringRes
import app.garnerio.chess960.R

/** What [ApkUpdateInstaller.download] reports. */
sealed interface UpdateDownload {
    /** [percent] of the APK is in (0 while the size is unknown). */
    data class Progress(val percent: Int) : UpdateDownload

    /** The APK passed its check and the system installer was opened. */
    data object Done : UpdateDownload

    data class Failed(val error: UpdateError) : UpdateDownload
}

/** Why an update was not installed, with the message shown for it. */
enum class UpdateError(@StringRes val message: Int) {
    /** The APK's SHA-256 differs from the manifest's. */
    CHECKSUM(R.string.update_error_checksum),
    NETWORK(R.string.update_error_network),
    /** The APK URL is not on one of [app.garnerio.chess960.core.Constants.UPDATE_HOSTS]. */
    UNSAFE(R.string.update_error_unsafe),
}
