/*
 * Shows the settings screen as a navigation destination and pushes the "about" route when its
 * about action fires, leaving settings beneath it on the back stack.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.settings.SettingsScreen

internal class SettingsRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Remembered per navController so recompositions pass the same callback.
        val onAbout = remember(navController) {
            { navController.navigate("about") }
        }
        SettingsScreen(
            onAbout = onAbout,
        )
    }
}
