/*
 * Reads optional presets from the challenge route and opens the challenge screen with them; once a
 * game starts, it opens that online game and drops the challenge from history.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.challenge.ChallengeScreen

internal class RsNavGraphChallengeDestination(
    private val navController: NavHostController
) {
@Composable
fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    // Arguments facultatifs de la route : null s'ils sont absents.
    val sp = backStackEntry.pairArg("sp")
    val blackSp = backStackEntry.pairArg("blackSp")
    // A missing arguments bundle or missing key leaves friend and friendNick null.
    val friend = backStackEntry.arguments?.getString("friend")
    val friendNick = backStackEntry.arguments?.getString("friendNick")
    // The popUpTo pattern must match the challenge route template exactly, query placeholders
    // included; with inclusive set, back from the game skips the challenge screen.
    ChallengeScreen(
        onStarted = { gameId ->
            navController.navigate(Routes.onlineGame(gameId)) {
                // Le défi disparaît du back stack.
                popUpTo("challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}") { inclusive = true }
            }
        },
        presetSp = sp,
        presetBlackSp = blackSp,
        friendId = friend,
        friendNick = friendNick,
    )
}
}
