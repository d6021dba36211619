package app.garnerio.chess960.data

import kotlinx.serialization.Serializable

/** The full file: every version. */
@Serializable
data class ReleaseNotesFile(
    val versions: List<ReleaseNote> = emptyList(),
)
