/*
 * Closes onboarding either back to home or into the learn screen, and on both paths reports
 * completion through onOnboardingDone after the back stack has changed.
 */
package app.garnerio.chess960.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import app.garnerio.chess960.ui.screens.onboarding.OnboardingScreen

internal class OnboardingRoute(
    val navController: NavHostController,
    val onOnboardingDone: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        val popToHome = remember(navController, onOnboardingDone) {
            {
                // Pops every entry above "home" while keeping home itself on the stack.
                navController.popBackStack("home", inclusive = false)
                onOnboardingDone()
            }
        }
        val openLearn = remember(navController, onOnboardingDone) {
            {
                navController.navigate("learn") {
                    // Clears entries above home before pushing learn, so back from learn lands on
                    // home rather than onboarding.
                    popUpTo("home") { inclusive = false }
                }
                onOnboardingDone()
            }
        }
        OnboardingScreen(
            onDismiss = popToHome,
            onOpenLearn = openLearn,
        )
    }
}
