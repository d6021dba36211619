/*
 * Shows the deep line screen as a navigation destination whose only action, exiting, pops the
 * current back stack entry.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.deepline.DeepLineScreen

internal class DeepLineRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // The trailing Unit drops popBackStack's Boolean so the lambda has no result, as onExit
        // expects, and remember keeps one instance per navController.
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        DeepLineScreen(
            onExit = onBack,
        )
    }
}
