/*
 * Holds one immutable snapshot of the morning screen's values. Defaults let an empty state exist
 * before any data is loaded.
 */
package app.garnerio.chess960.ui.screens.morning

import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.MorningRepository

data class MorningUiState(
    val epochDay: Long = 0,
    val spNumber: Int = 0,
    val fact: String = "",
    val dailySolved: Boolean = false,
    val dailySolveSeconds: Int? = null,
    val streak: Int = 0,
    val freezes: Int = 0,
    val canRepair: Boolean = false,
    val milestone: Int? = null,
    val goalMinutes: Int = MorningRepository.DEFAULT_GOAL,
    val goalProgress: Int = 0,
    val settings: GameSettings = GameSettings()
)
