/*
 * Registers the learning map destination, which pushes either a chapter, chosen by id, or the
 * training destination onto the shared controller's back stack.
 */
package app.garnerio.chess960.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import app.garnerio.chess960.ui.screens.learn.LearnMapScreen

internal fun NavGraphBuilder.LearnMapRoute(
    navController: NavHostController
) {
    composable(Routes.LEARN) {
        LearnMapScreen(
            onChapter = { chapterId ->
                navController.navigate(Routes.chapter(chapterId))
            },
            onTraining = { navController.navigate(Routes.training()) }
        )
    }
}
