package app.garnerio.chess960.ui.screens.learn

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.data.LearnRepository
import app.garnerio.chess960.learn.Chapter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** Provides one chapter's lessons plus the live completed-set. */
@HiltViewModel
class ChapterViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    repository: LearnRepository,
) : ViewModel() {

    /** The chapter this screen shows, resolved once from the nav argument. */
    private val chapter: Chapter = repository.chapterById(requireNotNull(savedStateHandle[ARG_CHAPTER]))

    /** The live completed lesson ids, paired with this chapter. */
    val uiState: StateFlow<ChapterUiState> = repository.getCompletedLessonIds()
        .map { ChapterUiState(chapter = chapter, completed = it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), ChapterUiState(chapter))

    /**
     * The navigation route must supply ARG_CHAPTER, or the view model throws while it is being
     * constructed.
     */
    companion object {
        /** Navigation-argument key for the chapter id. */
        const val ARG_CHAPTER = "chapterId"
        // Upstream collection keeps running for 5 seconds after the last subscriber leaves, so a
        // short gap such as a configuration change reuses the completed-set flow instead of
        // restarting it.
        private const val STOP_TIMEOUT_MS = 5_000L
    }
}
