/*
 * Supplies the training destination's content, reading two pair ids from the back-stack entry's
 * arguments and passing them both to TrainingScreen and to the sparring route it opens.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.training.TrainingScreen

internal fun RsNavTrainingComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable { entry ->
    val pairW = entry.pairArg("sp")
    // The white pair comes from the "sp" argument and the black pair from "blackSp".
    val pairB = entry.pairArg("blackSp")
    // The sparring route receives the chosen id and rating along with the same two pair ids shown
    // here.
    TrainingScreen(
        // The opened sparring game carries both pair ids.
        onOpenSparring = { id, rating ->
            navController.navigate(Routes.sparring(id, pairW, pairB, rating))
        },
        pairWId = pairW,
        pairBId = pairB,
    )
}
