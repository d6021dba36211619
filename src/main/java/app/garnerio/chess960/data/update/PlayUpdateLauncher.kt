package app.garnerio.chess960.data.update

import android.app.Activity

/** Starts an update of a store install from [activity]; [immediate] for a mandatory update. */
interface PlayUpdateLauncher {
    fun launch(activity: Activity, immediate: Boolean)
}
