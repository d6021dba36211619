/*
 * Registers the lesson destination, whose route carries a chapter id and a lesson id as string
 * arguments.
 */
package app.garnerio.chess960.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import app.garnerio.chess960.ui.screens.learn.LessonScreen

internal fun NavGraphBuilder.LessonRoute(
    navController: NavHostController
) {
    composable(
        route = Routes.LESSON_PATTERN,
        arguments = listOf(
            navArgument(Routes.ARG_CHAPTER_ID) {
                type = NavType.StringType
            },
            navArgument(Routes.ARG_LESSON_ID) {
                type = NavType.StringType
            }
        )
    ) {
        // Exit pops the back stack instead of navigating, so the user returns to whichever screen
        // opened the lesson.
        LessonScreen(
            onExit = { navController.popBackStack() }
        )
    }
}
