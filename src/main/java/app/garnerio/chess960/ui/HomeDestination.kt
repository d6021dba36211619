/*
 * Renders ProfileTabScreen for the home destination, turning each of its four callbacks into a
 * push of a fixed route on the shared NavHostController; the scope and entry arguments are not
 * read.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.home.ProfileTabScreen

internal class HomeDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each lambda is remembered with navController as its key, so recomposition hands the
        // screen the same instance until the controller changes.
        val onProfile = remember(navController) {
            {
                navController.navigate("profile")
            }
        }
        val onFriends = remember(navController) {
            {
                navController.navigate("friends")
            }
        }
        val onStats = remember(navController) {
            {
                navController.navigate("stats")
            }
        }
        val onSettings = remember(navController) {
            {
                navController.navigate("settings")
            }
        }
        ProfileTabScreen(
            onProfile,
            onFriends,
            onStats,
            onSettings,
        )
    }
}
