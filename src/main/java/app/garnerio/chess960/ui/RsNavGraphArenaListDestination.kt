/*
 * Renders the arena list inside an animated navigation host and turns a chosen arena into a pushed
 * lobby route, so back returns to this list.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.arena.ArenaListScreen

internal class RsNavGraphArenaListDestination(
    private val navController: NavHostController
) {
@Composable
fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    ArenaListScreen(
        onOpenArena = { arenaId ->
            navController.navigate(Routes.arenaLobby(arenaId))
        },
    )
}
}
