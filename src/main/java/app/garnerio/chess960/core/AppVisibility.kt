package app.garnerio.chess960.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the app's process is in the foreground (its lifecycle is at least
 * STARTED).
 */
@Singleton
open class AppVisibility @Inject constructor() {
    /**
     * This is false once no activity is started, because the process lifecycle then sits at
     * CREATED.
     */
    open fun isForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState
            .isAtLeast(Lifecycle.State.STARTED)
}
