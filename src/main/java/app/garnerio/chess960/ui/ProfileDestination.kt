/*
 * Hosts ProfileScreen and wires its callbacks to the shared NavHostController, where replay and
 * friends push new entries and back unwinds the stack.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.profile.ProfileScreen

internal class ProfileDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val onReplay = remember(navController) {
            { gameId: String ->
                navController.navigate(Routes.replay(gameId))
            }
        }
        val onFriends = remember(navController) {
            {
                navController.navigate("friends")
            }
        }
        // The declared () -> Unit type drops popBackStack's Boolean result, which would otherwise
        // make this lambda return Boolean. Passing false keeps home itself and pops only what sits
        // above it. If home is not on the stack, nothing is popped.
        val onBack: () -> Unit = remember(navController) {
            {
                navController.popBackStack("home", false)
            }
        }
        ProfileScreen(
            onReplay,
            onFriends,
            onBack,
        )
    }
}
