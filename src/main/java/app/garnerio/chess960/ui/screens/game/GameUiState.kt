package app.garnerio.chess960.ui.screens.game

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.GameSettings
import app.garnerio.rules.Color

/**
 * UI state of the game screen: the session, the current time used for the
 * clocks, board orientation and settings.
 */
data class GameUiState(
    val session: SessionState,
    val nowMs: Long,
    val orientation: Color = Color.WHITE,
    val settings: GameSettings = GameSettings(),
    /** Start position number; [blackSp] optionally sets a separate one for Black. */
    val sp: Int = Constants.CLASSIC_SP,
    val blackSp: Int? = null,
    /** Whether the settings sheet is shown. */
    val showSettings: Boolean = false,
) {
    /**
     * Both clocks are computed from nowMs on each read, so they change only when a new state with
     * a later nowMs is set.
     */
    val whiteRemainingMs: Long get() = session.clock.remainingMs(Color.WHITE, nowMs)
    val blackRemainingMs: Long get() = session.clock.remainingMs(Color.BLACK, nowMs)

    /** True while a clock runs and either side has under 20s left. */
    val lowTime: Boolean
        get() = session.clock.running != null &&
            minOf(whiteRemainingMs, blackRemainingMs) < Constants.LOW_TIME_THRESHOLD_MS
}
