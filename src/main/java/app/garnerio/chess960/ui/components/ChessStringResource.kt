package app.garnerio.chess960.ui.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * [androidx.compose.ui.res.stringResource] that also takes nullable format arguments. With no
 * arguments the string is returned as written, without formatting.
 */
@Composable
fun chessStringResource(@StringRes id: Int, vararg args: Any?): String = chessStringResource(id, arrayOf(*args))

/** The same, with the format arguments already in an array. */
@JvmName("chessStringResourceArray")
@Composable
fun chessStringResource(@StringRes id: Int, args: Array<Any?>): String {
    // Read so that a configuration change (locale) recomposes the caller, as stringResource does.
    LocalConfiguration.current
    val res = LocalContext.current.resources
    return if (args.isEmpty()) res.getString(id) else res.getString(id, *args)
}
