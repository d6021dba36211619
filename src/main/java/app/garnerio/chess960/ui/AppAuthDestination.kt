/*
 * Wraps the account auth screen as a navigation destination; its only wiring is a completion
 * callback that moves to the profile route.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.account.AppAuthScreen

internal class AppAuthDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Drop the auth screen from the back stack once done.
        val onDone = remember(navController) {
            {
                navController.navigate("profile") {
                    // Because inclusive is true, the matched auth entry goes too, so pressing back
                    // from profile does not land on auth again.
                    popUpTo("app-auth?code={code}") { inclusive = true }
                }
            }
        }
        AppAuthScreen(
            onDone,
        )
    }
}
