package app.garnerio.chess960.data.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/**
 * [PlayUpdateLauncher] that opens the app's Play Store page so the user can update from there,
 * falling back to the web page when no Play Store app is installed.
 */
@Singleton
class StorePagePlayUpdateLauncher @Inject constructor() : PlayUpdateLauncher {

    override fun launch(activity: Activity, immediate: Boolean) {
        val packageName = activity.packageName
        // setPackage limits this intent to the Play Store app, so without it startActivity throws
        // ActivityNotFoundException and the catch falls back to the web page.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .setPackage(PLAY_STORE_PACKAGE)
        // No package is set here, so any installed browser can handle the web page.
        val web = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName"),
        )
        try {
            activity.startActivity(market)
        } catch (exception: ActivityNotFoundException) {
            // No Play Store app: fall back to the web page.
            Log.w(TAG, "Play Store app missing, opening the web page", exception)
            // Failures here are ignored: there is nowhere else to send the user.
            runCatching { activity.startActivity(web) }
        }
    }

    private companion object {
        /**
         * Package name of the Play Store app; it decides whether the market intent can resolve.
         */
        const val PLAY_STORE_PACKAGE = "com.android.vending"
        const val TAG = "PlayUpdate"
    }
}
