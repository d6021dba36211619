package app.garnerio.chess960.ui.screens.training

import android.app.Activity

import app.garnerio.chess960.review.ReviewPlatform

/**
 * Requests the store review flow and, when it was shown, records the time of
 * the prompt and logs it to analytics.
 */
internal suspend fun launchReviewPrompt(activity: Activity, vm: SparringViewModel) {
    if (ReviewPlatform.request(activity)) {
        // Wall-clock epoch milliseconds, recorded only after the flow was shown.
        vm.settingsRepository.recordReviewPrompt(System.currentTimeMillis())
        // The trigger is always "mentor_win", whatever led here.
        vm.analytics.track("review_prompted", mapOf("trigger" to "mentor_win"))
    }
}
