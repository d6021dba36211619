/*
 * A WorkManager worker that runs one AnalyticsUploader pass; Hilt supplies the context and
 * parameters and injects the uploader.
 */
package app.garnerio.chess960.analytics

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Sends the analytics queue; a failed upload is retried with WorkManager's backoff. */
@HiltWorker
class AnalyticsWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val uploader: AnalyticsUploader,
) : CoroutineWorker(context, params) {
    /**
     * false maps to retry, which uses the backoff that AnalyticsUploadScheduler set on the
     * request.
     */
    override suspend fun doWork(): Result = if (uploader.upload()) Result.success() else Result.retry()
}
