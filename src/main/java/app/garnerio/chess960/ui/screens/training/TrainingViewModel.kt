/*
 * Exposes training-screen data. Mentors, ladder and adaptive character are read once from the
 * character repository at construction. Three StateFlows are built from DAO queries and settings.
 * Level and rating stats are re-keyed by their level or rating, so the screen can look up a row by
 * number. The adaptive summary merges the adaptive-mentor totals with the saved adaptive rating.
 * Every flow starts eagerly in viewModelScope, so collection runs from construction until the view
 * model is cleared.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.CharacterRepository
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.MentorLadder
import app.garnerio.chess960.data.SettingsRepository
import app.garnerio.chess960.data.Character
import app.garnerio.chess960.data.db.MentorAdaptiveTotals
import app.garnerio.chess960.data.db.MentorGameDao
import app.garnerio.chess960.data.db.MentorLevelStats
import app.garnerio.chess960.data.db.MentorRatingStats
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * View-model for the training screen: the mentors, the per-level and
 * per-rating mentor game statistics, and the adaptive mentor summary.
 */
@HiltViewModel
class TrainingViewModel @Inject constructor(
    characterRepository: CharacterRepository,
    mentorGameDao: MentorGameDao,
    settingsRepository: SettingsRepository,
) : ViewModel() {
    /**
     * These three values are plain reads taken once, not observed, so later repository changes do
     * not reach this view model; adaptive may be null.
     */
    val mentors: List<Character> = characterRepository.mentors()
    val ladder: MentorLadder = characterRepository.ladder()
    val adaptive: Character? = characterRepository.adaptive()

    /**
     * associateBy keeps the last row for a repeated key, so two rows with the same level collapse
     * into the later one.
     */
    val levelStats: StateFlow<Map<Int, MentorLevelStats>> = mentorGameDao.levelStats()
        .map { stats -> stats.associateBy { it.level } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    val ratingStats: StateFlow<Map<Int, MentorRatingStats>> = mentorGameDao.ratingStats()
        .map { stats -> stats.associateBy { it.rating } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /**
     * combine waits until both the totals and the settings have emitted, then re-runs summary on
     * every change to either. Until then the placeholder holds, and its rating of 0 never passes
     * through the fallback in summary.
     */
    val adaptiveSummary: StateFlow<AdaptiveSummary> = combine(
        mentorGameDao.adaptiveTotals(),
        settingsRepository.settings,
    ) { totals: MentorAdaptiveTotals, settings: GameSettings ->
        summary(totals, settings.adaptiveMentorRating)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AdaptiveSummary(0, 0, 0, 0),
    )

    // A saved rating of zero or less falls back to the default of 1000.
    private fun summary(totals: MentorAdaptiveTotals, saved: Int): AdaptiveSummary =
        AdaptiveSummary(totals.games, totals.wins, totals.cleanWins, if (saved > 0) saved else Constants.ADAPTIVE_DEFAULT_RATING)
}
