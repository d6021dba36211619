/*
 * Wraps the encyclopedia screen as a navigation destination: invoke runs in an animated content
 * scope, and the pair the screen reports leads to the pair route.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaScreen

/** Encyclopédie des déséquilibres. */
internal class AsymEncyclopediaDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // w and b pass unchanged to Routes.asymPair, so their order must match that builder's
        // parameters.
        AsymEncyclopediaScreen(onPair = { w, b -> navController.navigate(Routes.asymPair(w, b)) })
    }
}
