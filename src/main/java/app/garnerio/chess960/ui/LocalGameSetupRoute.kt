/*
 * Reads optional start position arguments from the back stack entry, prefills the local game setup
 * screen with them, and navigates to the game route once the player starts with chosen positions
 * and clock settings.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.setup.LocalGameSetupScreen

internal class LocalGameSetupRoute(
    val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // -1 marks a missing preset start position
        val presetSp = entry.arguments?.getInt("sp")?.takeIf { it != -1 }
        val blackSp = entry.pairArg("blackSp")
        // The blackSp given to onStart is the screen's choice, not the argument read above; a null
        // value is forwarded to Routes.game as is.
        val onStart = remember(navController) {
            { sp: Int, initialSec: Int, incrementSec: Int, blackSp: Int? ->
                navController.navigate(Routes.game(sp, initialSec, incrementSec, blackSp))
            }
        }
        LocalGameSetupScreen(
            onStart = onStart,
            initialSp = presetSp,
            initialBlackSp = blackSp,
        )
    }
}
