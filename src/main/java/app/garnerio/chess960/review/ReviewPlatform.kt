package app.garnerio.chess960.review

import android.app.Activity

/**
 * Store in-app review. Not available in this build: [AVAILABLE] is false and
 * [request] is a no-op that reports no review was shown.
 */
internal object ReviewPlatform {
    const val AVAILABLE = false

    /**
     * This build never reads the activity; the parameter only keeps the call signature.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun request(activity: Activity): Boolean = false
}
