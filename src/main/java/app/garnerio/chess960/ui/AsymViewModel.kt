/*
 * Forwards each query of the asymmetric-bases screen straight to the injected AsymRepository,
 * adding no state or logic of its own.
 */
package app.garnerio.chess960.ui

import androidx.lifecycle.ViewModel
import app.garnerio.chess960.data.AsymRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Asymmetric-bases study: exposes the precomputed results held by [AsymRepository].
 */
@HiltViewModel
class AsymViewModel @Inject constructor(
    private val repository: AsymRepository,
) : ViewModel() {
    /**
     * Re-read from the repository on every access, never cached.
     */
    val ready: Boolean get() = repository.ready
    fun top(limit: Int) = repository.top(limit)
    fun of(w: Int, b: Int) = repository.of(w, b)
}
