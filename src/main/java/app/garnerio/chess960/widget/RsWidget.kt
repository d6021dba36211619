/*
 * Builds and pushes the home-screen widget's views off the main thread. Each update reaches the
 * repositories through the Hilt singleton entry point, reads the displayed streak and whether
 * today's daily puzzle is solved, and applies one RemoteViews to all the requested widget ids. The
 * broadcast stays open through goAsync until that coroutine ends.
 */
package app.garnerio.chess960.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import app.garnerio.chess960.MainActivity
import app.garnerio.chess960.R
import app.garnerio.chess960.data.PuzzleRepository
import app.garnerio.chess960.data.StreakRepository
import app.garnerio.chess960.ui.DeepLinkRouter
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The home-screen widget: the daily streak and whether today's puzzle is solved; a tap opens the
 * daily puzzle. Plain RemoteViews (layout widget_rs), registered with @xml/widget_info.
 */
class RsWidget : AppWidgetProvider() {

    /** The widget is no Hilt component, so it reaches the repositories through this entry point. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface WidgetEntryPoint {
        fun streakRepository(): StreakRepository
        fun puzzleRepository(): PuzzleRepository
    }

    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        val entry = EntryPointAccessors.fromApplication(context.applicationContext, WidgetEntryPoint::class.java)
        // Without goAsync the broadcast would end when onUpdate returns, and the process could be
        // stopped before the update lands.
        val pending = goAsync()
        scope.launch {
            try {
                val views = views(context, entry.streakRepository(), entry.puzzleRepository())
                manager.updateAppWidget(ids, views)
            } finally {
                // This is in finally so the broadcast is released even when a repository call
                // throws.
                pending.finish()
            }
        }
    }

    companion object {
        /**
         * All updates share this scope; the SupervisorJob keeps one failed update from cancelling
         * the scope for later ones.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** The widget's views from the streak and today's daily puzzle. */
        suspend fun views(context: Context, streaks: StreakRepository, puzzles: PuzzleRepository): RemoteViews {
            val streak = streaks.displayStreak()
            val solved = puzzles.isDailySolved(PuzzleRepository.todayEpochDay())
            // An explicit intent to MainActivity carrying the daily deep link; NEW_TASK is needed
            // when starting from a widget, and CLEAR_TOP brings back an existing instance instead
            // of stacking another.
            val open = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkRouter.dailyTodayUrl()))
                .setClass(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds.
            val tap = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            return RemoteViews(context.packageName, R.layout.widget_rs).apply {
                setTextViewText(R.id.widget_streak, context.getString(R.string.morning_streak, streak))
                setTextViewText(
                    R.id.widget_daily,
                    context.getString(if (solved) R.string.widget_daily_done else R.string.widget_daily_pending),
                )
                setOnClickPendingIntent(R.id.widget_root, tap)
                setOnClickPendingIntent(R.id.widget_play, tap)
            }
        }
    }
}
