/*
 * Shows one arena's lobby and maps its callbacks onto the navigation controller: playing or
 * spectating pushes the matching game route, and back pops this entry.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.arena.ArenaLobbyScreen

internal class RsNavGraphArenaLobbyDestination(
    private val navController: NavHostController
) {
@Composable
fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    // Neither game route pops anything, so leaving a game or spectate screen comes back to this
    // lobby.
    ArenaLobbyScreen(
        onOpenGame = { gameId ->
            navController.navigate(Routes.onlineGame(gameId))
        },
        onOpenSpectate = { gameId ->
            navController.navigate(Routes.spectate(gameId))
        },
        onBack = { navController.popBackStack() },
    )
}
}
