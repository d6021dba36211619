/*
 * Keeps the home screen's state in one StateFlow that three independent writers fill. On creation,
 * one coroutine collects the course snapshot flow, turns each snapshot into progress plus streak
 * on the IO dispatcher, and stores both. A second coroutine looks up the "castling" chapter once
 * to show or hide its card. Daily figures are loaded only when a Resumed event arrives. Each
 * writer copies the current state and changes only its own fields, so the writers never overwrite
 * each other.
 */
package app.garnerio.chess960.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.data.CourseRepository
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.data.MorningRepository
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakEngine
import app.garnerio.chess960.data.StreakRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val streak: StreakRepository,
    private val morning: MorningRepository,
    private val puzzles: PuzzleRepository,
    private val course: CourseRepository,
    private val learn: LearnRepository,
) : ViewModel() {

    /**
     * Only this class writes here; the screen reads the read-only view below.
     */
    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state.asStateFlow()

    /**
     * Resumed reloads the daily figures, so they are fresh each time the screen returns.
     */
    fun onEvent(event: HomeEvent) = when (event) {
        HomeEvent.Resumed -> refreshDaily()
    }

    init {
        // Course progress is computed off the main thread.
        viewModelScope.launch {
            course.snapshot()
                .map { snap ->
                    val plan = course.day(snap.currentDay)
                    // When course.day finds no plan for the current day, progress is null and the
                    // course card is cleared.
                    val progress = plan?.let {
                        // A day with no ordered slots falls back to Constants.COURSE_DAY_PUZZLES,
                        // so dayTotal is never 0.
                        CourseProgress(
                            day = snap.currentDay,
                            totalDays = course.totalDays,
                            solvedInDay = snap.solvedInDay,
                            dayTotal =
                                it.slots.ordered.size.takeIf { size -> size > 0 } ?: Constants.COURSE_DAY_PUZZLES,
                            completedDays = snap.completedDays,
                        )
                    }
                    // Pairing progress with the snapshot streak lets one state update set both.
                    progress to snap.streak
                }
                .flowOn(Dispatchers.IO)
                .collect { (progress, courseStreak) ->
                    _state.update {
                        it.copy(course = progress, courseStreak = courseStreak)
                    }
                }
        }
        viewModelScope.launch {
            // Runs once; a thrown error or a missing "castling" id leaves castling null.
            val castling = withContext(Dispatchers.IO) {
                // If loading the chapters fails, the card is hidden.
                runCatching { learn.chapters.firstOrNull { it.id == "castling" } }.getOrNull()
            }
            _state.update {
                it.copy(
                    castling = castling?.let { c ->
                        ChapterCard(id = c.id, title = c.title, subtitle = c.subtitle)
                    },
                )
            }
        }
    }

    private fun refreshDaily() {
        viewModelScope.launch {
            // All four reads use this one UTC date, so they describe the same day.
            val today = StreakRepository.todayUtc()
            val s = streak.state()
            val goal = morning.goalMinutes()
            val progress = morning.todayProgressMinutes(today)
            val solved = puzzles.isDailySolved(today)
            _state.update {
                it.copy(
                    dailyStreak = StreakEngine.displayStreak(s, today),
                    goalMinutes = goal,
                    goalProgress = progress,
                    dailySolved = solved,
                )
            }
        }
    }
}
