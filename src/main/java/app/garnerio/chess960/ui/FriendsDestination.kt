/*
 * Connects the two callbacks of the friends screen to navigation: a challenge passes an id and a
 * nickname, and a join passes a game id.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.profile.FriendsScreen

/** friends : défier un ami ou rejoindre un défi. */
internal class FriendsDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Each callback only pushes a new route, and its string arguments go to the Routes
        // builders exactly as received.
        FriendsScreen(
            onChallenge = { id: String, nick: String -> navController.navigate(Routes.challengeFriend(id, nick)) },
            onJoin = { gameId: String -> navController.navigate(Routes.joinChallenge(gameId)) },
        )
    }
}
