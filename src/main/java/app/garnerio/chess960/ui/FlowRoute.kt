/*
 * Displays the flow screen as a navigation destination; its back action pops one entry off the
 * back stack.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.flow.FlowScreen

internal class FlowRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Ending with Unit makes the lambda return nothing instead of popBackStack's Boolean;
        // remember reuses it while navController is unchanged.
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        FlowScreen(
            onBack = onBack,
        )
    }
}
