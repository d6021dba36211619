package app.garnerio.chess960.ui

import androidx.lifecycle.ViewModel
import app.garnerio.chess960.data.LearnRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** What RsNavHost needs to open a deep link: the chapter of a linked lesson. */
@HiltViewModel
class DeepLinkViewModel @Inject constructor(
    private val learnRepository: LearnRepository,
) : ViewModel() {
    fun chapterIdFor(lessonId: String): String? = learnRepository.chapterIdFor(lessonId)
}
