/*
 * Reads two integers from the back stack entry and hands them to the pair screen, whose three
 * callbacks each go to a different route built from the same two values.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.asym.AsymPairScreen

/** Fiche d'une paire. */
internal class AsymPairDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing argument bundle falls back to 0, and Bundle.getInt also returns 0 for an
        // absent key, so "w" and "b" are never null here.
        val wi = backStackEntry.arguments?.getInt("w") ?: 0
        val bi = backStackEntry.arguments?.getInt("b") ?: 0
        AsymPairScreen(
            w = wi,
            b = bi,
            onLocal = { navController.navigate(Routes.localSetup(wi, bi)) },
            onMentor = { navController.navigate(Routes.training(wi, bi)) },
            onFriend = { navController.navigate(Routes.challenge(wi, bi)) },
        )
    }
}
