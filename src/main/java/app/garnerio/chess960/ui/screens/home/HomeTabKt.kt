@file:JvmName("HomeTabKt")

package app.garnerio.chess960.ui.screens.home

import androidx.navigation.NavController

/** Standard bottom-bar selection semantics: one back stack, every tab one tap away. */
fun NavController.navigateTab(tab: HomeTab) {
    // Pops back to the existing PLAY entry rather than pushing another copy.
    if (tab == HomeTab.PLAY) popBackStack(HomeTab.PLAY.route, inclusive = false)
    else navigate(tab.route) {
        // Saves the leaving tab's stack so restoreState can bring it back.
        popUpTo(HomeTab.PLAY.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
