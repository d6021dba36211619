/*
 * Renders SpectateScreen and sends each of its game-id callbacks to either the replay route or the
 * spectate route for that id.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.arena.SpectateScreen

internal class SpectateDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Both targets replace the spectate screen on the back stack.
        val onReplay = remember(navController) {
            { gameId: String ->
                navController.navigate(Routes.replay(gameId)) {
                    // With inclusive set, the spectate entry is removed as well, so back from the
                    // replay skips the game that was being watched.
                    popUpTo("spectate/{gameId}") { inclusive = true }
                }
            }
        }
        val onSpectate = remember(navController) {
            { gameId: String ->
                navController.navigate(Routes.spectate(gameId)) {
                    // All spectate entries share this pattern, so switching games repeatedly
                    // leaves one spectate entry rather than a growing chain.
                    popUpTo("spectate/{gameId}") { inclusive = true }
                }
            }
        }
        SpectateScreen(
            onReplay,
            onSpectate,
        )
    }
}
