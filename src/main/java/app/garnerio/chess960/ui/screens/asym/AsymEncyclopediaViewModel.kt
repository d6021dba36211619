/*
 * Exposes the asymmetric encyclopedia repository's state to the UI and resolves the pair chosen
 * through navigation. selected is worked out once, when the ViewModel is built. The other
 * properties are getters that read the repository on every access, so they reflect its current
 * values.
 */
package app.garnerio.chess960.ui.screens.asym

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.garnerio.chess960.data.AsymEncHistory
import app.garnerio.chess960.data.AsymEncPair
import app.garnerio.chess960.data.AsymEncSummary
import app.garnerio.chess960.data.AsymEncyclopediaRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class AsymEncyclopediaViewModel @Inject constructor(
    private val repository: AsymEncyclopediaRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Pair named by the "w" and "b" navigation arguments, or null when either
     * argument is missing or the repository has no such pair.
     */
    val selected: AsymEncPair? = run {
        val w = savedStateHandle.get<Int>("w")
        val b = savedStateHandle.get<Int>("b")
        if (w != null && b != null) repository.pair(w, b) else null
    }

    val ready: Boolean get() = repository.ready
    val removed: Int get() = repository.removed
    val summary: AsymEncSummary? get() = repository.summary
    val pairs: List<AsymEncPair> get() = repository.pairs
    val history: List<AsymEncHistory> get() = repository.history

    /**
     * Runs the search over the repository's list as it stands at call time; a blank query returns
     * that same list instance.
     */
    fun filtered(query: String): List<AsymEncPair> = AsymEncFilter.apply(repository.pairs, query)
}
