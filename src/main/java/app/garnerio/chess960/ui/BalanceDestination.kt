/*
 * Shows the balance screen and, when it reports a chosen integer, opens local game setup for that
 * value.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.balance.BalanceScreen

/** balance : ouvre une position en partie locale. */
internal class BalanceDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // This call passes one integer to Routes.localSetup, while the pair destination calls the
        // same builder with two indices.
        BalanceScreen(onPlay = { sp: Int -> navController.navigate(Routes.localSetup(sp)) })
    }
}
