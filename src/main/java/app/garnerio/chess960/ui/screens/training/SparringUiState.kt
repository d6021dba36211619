package app.garnerio.chess960.ui.screens.training

import app.garnerio.chess960.data.Character
import app.garnerio.chess960.data.MentorStep
import app.garnerio.chess960.ui.LiveBoardState

/**
 * Only character and live are required; every other field defaults to nothing set, zero counts and
 * no advice used.
 */
data class SparringUiState(
    val character: Character,
    val live: LiveBoardState,
    val speech: String? = null,
    /** SP des Spielers. */
    val sp: Int = 0,
    /** SP von Schwarz; null, wenn nicht gesetzt. */
    val blackSp: Int? = null,
    /** Der aktuell angezeigte Hinweis. */
    val activeHint: ActiveHint? = null,
    /** Welche Hinweis-Stufe gerade noch arbeitet, sonst null. */
    val hintThinking: HintTier? = null,
    /** Genutzte Hinweise je Stufe. */
    val hintsNovice: Int = 0,
    val hintsSpec: Int = 0,
    val hintsPro: Int = 0,
    /** Anzahl der Rücknahmen. */
    val undos: Int = 0,
    /** Ob der Beratungsblick schon genutzt wurde. */
    val adviceUsed: Boolean = false,
    /** Hinweis nach dem Zug. */
    val postAdvice: PostMoveAdvice? = null,
    /** Der geplante Übungsschritt. */
    val step: MentorStep? = null,
    /** Zustand der Adaptivität. */
    val adaptiveStart: Int? = null,
    val adaptiveTrend: Int = 0,
    val adaptiveAvg: Int? = null,
    val adaptiveNext: Int? = null,
    val reviewDue: Boolean = false,
) {
    /**
     * Computed on each read rather than stored, so copy() cannot leave it out of step with the
     * per-tier counters; e.g. 1 novice + 2 spec + 0 pro gives 3.
     */
    val hintsTotal: Int
        get() = hintsNovice + hintsSpec + hintsPro
}
