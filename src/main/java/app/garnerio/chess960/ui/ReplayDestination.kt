/*
 * Shows the replay screen, and its analyze action navigates to the literal "analysis" route.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.profile.ReplayScreen

/** replay : « Analyser » → écran d'analyse. */
internal class ReplayDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // The route is a fixed string, so it must match a destination in the navigation graph or
        // navigate fails at runtime.
        ReplayScreen(onAnalyze = { navController.navigate("analysis") })
    }
}
