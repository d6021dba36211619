package app.garnerio.chess960.data.update

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/** Where the installed build came from: the Play Store updates it, a sideload updates itself. */
enum class InstallSource { PLAY, SIDELOAD }

private const val PLAY_STORE_PACKAGE = "com.android.vending"

/** [InstallSource.PLAY] when the Play Store installed this package, else [InstallSource.SIDELOAD]. */
fun installSource(context: Context): InstallSource {
    val installer = runCatching {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pm.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            pm.getInstallerPackageName(context.packageName)
        }
    }.getOrNull()
    return if (installer == PLAY_STORE_PACKAGE) InstallSource.PLAY else InstallSource.SIDELOAD
}

/** The installed build's versionCode (0 if the package can't be read). */
fun currentVersionCode(context: Context): Int = runCatching {
    PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()
}.getOrDefault(0)

/** The installed build's versionName ("" if the package can't be read). */
fun currentVersionName(context: Context): String = runCatching {
    context.packageManager.getPackageInfo(context.packageName, 0).versionName
}.getOrNull().orEmpty()
