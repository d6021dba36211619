package app.garnerio.chess960.ui.screens.learn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.LearnRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The learn map: every chapter with the live completed-set. */
@HiltViewModel
class LearnMapViewModel @Inject constructor(
    repository: LearnRepository,
) : ViewModel() {

    private val chapters = repository.chapters

    /** Rating play counts as unlocked once every lesson of every chapter is completed. */
    val uiState: StateFlow<LearnMapUiState> = repository.getCompletedLessonIds()
        .map { done ->
            LearnMapUiState(
                chapters = chapters,
                completed = done,
                ratingUnlocked = chapters.all { c -> c.lessons.all { it.id in done } },
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000L), LearnMapUiState(chapters))
}
