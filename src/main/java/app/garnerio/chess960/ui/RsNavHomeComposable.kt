package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.garnerio.chess960.ui.screens.home.HomeScreen

/**
 * Each callback pushes a new back stack entry. Literal route strings must match destinations
 * registered in the nav graph, or navigate() throws when tapped. Routes helpers build the rest.
 */
internal fun RsNavHomeComposable(navController: NavHostController): (@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit) = @Composable {
    HomeScreen(
        onOpenChallengeSetup = { navController.navigate(Routes.challenge()) },
        onOpenTraining = { navController.navigate(Routes.training()) },
        onOpenOnlineSearch = { navController.navigate("online-search") },
        onOpenArenas = { navController.navigate("arenas") },
        onOpenLocalSetup = { navController.navigate(Routes.localSetup()) },
        onOpenAsymEncyclopedia = { navController.navigate("asym-encyclopedia") },
        onOpenBalance = { navController.navigate("balance") },
        onOpenMorning = { navController.navigate("morning") },
    )
}
