/*
 * Opens the join screen for a game and routes its outcomes: playing, watching or replaying
 * replaces the join entry with that destination, while exit only pops back.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.challenge.JoinChallengeScreen

internal class RsNavGraphJoinChallengeDestination(
    private val navController: NavHostController
) {
@Composable
fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    JoinChallengeScreen(
        onJoined = { gameId ->
            navController.navigate(Routes.onlineGame(gameId)) {
                // Popping up to the join/{gameId} template inclusively removes the join screen, so
                // back from the game returns to what preceded it.
                popUpTo("join/{gameId}") { inclusive = true }
            }
        },
        onWatch = { gameId ->
            navController.navigate(Routes.spectate(gameId)) {
                // Watching replaces the join screen in the same way as joining.
                popUpTo("join/{gameId}") { inclusive = true }
            }
        },
        onReplay = { gameId ->
            navController.navigate(Routes.replay(gameId)) {
                popUpTo("join/{gameId}") { inclusive = true }
            }
        },
        onExit = { navController.popBackStack() },
    )
}
}
