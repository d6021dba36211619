// Stand-in of the app store's install referrer service (README: "Stand-ins"), not the store's own:
// the real client library (com.android.installreferrer) binds to it under Robolectric, the host
// here, and it answers the referrer it was given.
package app.garnerio.stubs

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.robolectric.Shadows.shadowOf

class StoreReferrerService(private val referrer: String) : IGetInstallReferrerService.Stub() {

    // The service's one call: the referrer of the install that asks.
    override fun c(request: Bundle): Bundle = Bundle().apply {
        putString("install_referrer", referrer)
        putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000)
    }

    companion object {
        private val STORE = ComponentName(
            "com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService",
        )

        /** Installs the store package with this service in [app]'s package manager and binds it. */
        fun bind(app: Application, referrer: String) {
            val pm = shadowOf(app.packageManager)
            @Suppress("DEPRECATION")
            pm.installPackage(PackageInfo().apply { packageName = STORE.packageName; versionCode = 80837300 })
            pm.addServiceIfNotPresent(STORE)
            pm.addIntentFilterForService(STORE, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
            shadowOf(app).setComponentNameAndServiceForBindService(STORE, StoreReferrerService(referrer))
        }
    }
}
