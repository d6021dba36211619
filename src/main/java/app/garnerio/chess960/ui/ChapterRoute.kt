/*
 * Adds the chapter destination to the graph, declaring the chapter id as a string route argument.
 */
package app.garnerio.chess960.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import app.garnerio.chess960.ui.screens.learn.ChapterScreen

internal fun NavGraphBuilder.ChapterRoute(
    navController: NavHostController
) {
    composable(
        route = Routes.CHAPTER_PATTERN,
        arguments = listOf(navArgument(Routes.ARG_CHAPTER_ID) {
            type = NavType.StringType
        })
    ) {
        // Both ids come from the screen's callback, and the lesson route is built from them and
        // pushed onto the back stack.
        ChapterScreen(
            onLesson = { chapterId, lessonId ->
                navController.navigate(
                    Routes.lesson(chapterId, lessonId)
                )
            }
        )
    }
}
