/*
 * Hosts the first move screen as a destination with two exits: back pops the stack, while choosing
 * a start position number navigates to the deep line route for that number, so exiting deep line
 * returns here.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.firstmove.FirstMoveScreen

internal class FirstMoveRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        val onBack = remember(navController) {
            { navController.popBackStack(); Unit }
        }
        // Remembered per navController, like onBack.
        val onDeepLine = remember(navController) {
            { sp: Int -> navController.navigate(Routes.deepLine(sp)) }
        }
        FirstMoveScreen(
            onExit = onBack,
            onDeepLine = onDeepLine,
        )
    }
}
