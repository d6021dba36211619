/*
 * Supplies the home destination's content, turning each HomeScreen action into a forward
 * navigation on the shared controller.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.home.HomeScreen

/**
 * No action pops the stack, so every choice leaves home beneath the newly opened screen.
 */
internal fun RsNavHomeComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    // Challenge, training and local setup build routes through Routes helpers, while the other
    // five actions use literal route strings that must match destinations in the navigation graph,
    // or navigate throws.
    HomeScreen(
        onChallenge = { navController.navigate(Routes.challenge()) },
        onMentor = { navController.navigate(Routes.training()) },
        onOnline = { navController.navigate("online-search") },
        onArenas = { navController.navigate("arenas") },
        onPlayLocal = { navController.navigate(Routes.localSetup()) },
        onAsymEncyclopedia = { navController.navigate("asym-encyclopedia") },
        onBalance = { navController.navigate("balance") },
        onMorning = { navController.navigate("morning") },
    )
}
