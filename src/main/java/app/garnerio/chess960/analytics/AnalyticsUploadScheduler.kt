package app.garnerio.chess960.analytics

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.garnerio.chess960.core.Constants
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Runs [AnalyticsWorker]: every [Constants.ANALYTICS_UPLOAD_INTERVAL_MINUTES] minutes, and once
 * soon after the app leaves the foreground; both wait for a network and back off
 * [Constants.ANALYTICS_BACKOFF_MINUTES] minutes after a failure.
 */
@Singleton
class AnalyticsUploadScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val network = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    /** The periodic upload; an upload already scheduled is kept. */
    fun schedule() {
        val request = PeriodicWorkRequestBuilder<AnalyticsWorker>(Constants.ANALYTICS_UPLOAD_INTERVAL_MINUTES, TimeUnit.MINUTES)
            .setConstraints(network)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, Constants.ANALYTICS_BACKOFF_MINUTES, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(PERIODIC, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** One upload as soon as a network is there. */
    fun uploadSoon() {
        val request = OneTimeWorkRequestBuilder<AnalyticsWorker>()
            .setConstraints(network)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, Constants.ANALYTICS_BACKOFF_MINUTES, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(ONCE, ExistingWorkPolicy.REPLACE, request)
    }

    fun cancel() {
        WorkManager.getInstance(context).run {
            cancelUniqueWork(PERIODIC)
            cancelUniqueWork(ONCE)
        }
    }

    private companion object {
        const val PERIODIC = "analytics_upload"
        const val ONCE = "analytics_upload_now"
    }
}
