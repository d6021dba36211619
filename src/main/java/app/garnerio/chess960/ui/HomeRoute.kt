/*
 * Registers the learn tab's start screen and turns each of its callbacks into a navigate call on
 * the shared controller, so every choice pushes a destination without popping any.
 */
package app.garnerio.chess960.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import app.garnerio.chess960.ui.screens.home.LearnTabScreen

internal fun NavGraphBuilder.HomeRoute(
    navController: NavHostController
) {
    composable(Routes.TAB_LEARN) {
        // Some targets are literal route strings and others come from Routes builders; only the
        // chapter callback carries an id, and the daily puzzle passes the literal "daily".
        LearnTabScreen(
            onFlow = { navController.navigate("flow") },
            onCourse = { navController.navigate("course") },
            onDailyPuzzle = { navController.navigate(Routes.puzzleSolve("daily")) },
            onPuzzles = { navController.navigate("puzzles") },
            onLessons = { navController.navigate("learn") },
            onChapter = { chapterId -> navController.navigate(Routes.chapter(chapterId)) },
            onFirstMove = { navController.navigate("first-move") },
            onDeepLine = { navController.navigate(Routes.deepLine()) },
            onMorning = { navController.navigate("morning") }
        )
    }
}
