package app.garnerio.chess960.ui.components

import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/**
 * App-level override of animations. Defaults to `false` (animations follow the system setting).
 * While `false`, [rememberReduceMotion] also honors the OS "Remove animations" preference;
 * toggling this on reduces motion regardless of the OS.
 */
val LocalReduceAnimations: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { false }

/**
 * True when motion should be reduced — either the app-level override is on, or the OS "Remove
 * animations" (`Settings.Global.ANIMATOR_DURATION_SCALE` == 0) preference is set system-wide.
 */
@Composable
fun rememberReduceMotion(): Boolean {
    val context = LocalContext.current
    // Read once per context, so a change to the OS setting is only seen when the context changes.
    // A missing value defaults to 1f, which means animations stay on.
    val osOff = remember(context) {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
    // Either source alone reduces motion. The app override can't force animations back on when the
    // OS has them off.
    return osOff || LocalReduceAnimations.current
}
