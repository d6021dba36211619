package app.garnerio.chess960.ui.update

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel

/** The Activity behind this context (unwrapping ContextWrappers), or null. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** The activity's [UpdateViewModel], the one MainActivity drives, so screens share its state. */
@Composable
fun activityUpdateViewModel(): UpdateViewModel {
    val activity = checkNotNull(LocalContext.current.findActivity() as? ComponentActivity) { "not in a ComponentActivity" }
    return hiltViewModel(activity)
}
