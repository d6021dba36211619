/*
 * Registers the online search destination, which goes to the connected game's route by id or, on
 * cancel, to the "learn" route.
 */
package app.garnerio.chess960.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import app.garnerio.chess960.ui.screens.online.OnlineSearchScreen

internal fun NavGraphBuilder.OnlineSearchRoute(
    navController: NavHostController
) {
    composable(Routes.ONLINE_SEARCH) {
        OnlineSearchScreen(
            onGameConnected = { gameId ->
                navController.navigate(Routes.onlineGame(gameId)) {
                    // Pops up to and including the "online-search" entry, so pressing back in the
                    // game does not reopen the search.
                    popUpTo("online-search") { inclusive = true }
                }
            },
            onCancel = {
                navController.navigate("learn")
            }
        )
    }
}
