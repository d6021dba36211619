package app.garnerio.chess960.ui.screens.home

import androidx.annotation.StringRes

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.Glyph

/**
 * The three tabs of the navigation shell. [PLAY] is route `home`.
 */
enum class HomeTab(val route: String, @StringRes val label: Int, val glyph: Glyph) {
    /**
     * navigateTab pops back to this route, so it is the root the other tabs sit on.
     */
    PLAY("home", R.string.nav_play, Glyph.PAWN),
    LEARN("tab-learn", R.string.nav_learn, Glyph.BOOK),
    PROFILE("tab-profile", R.string.nav_profile, Glyph.PERSON);

    companion object {
        /**
         * Null or unknown routes give null, which also hides the bar.
         */
        fun of(route: String?): HomeTab? = entries.find { it.route == route }
        fun showsBar(route: String?): Boolean = of(route) != null
        /** Where in-tab back goes for [route]: only the non-PLAY tabs have one, and it is [PLAY]. */
        fun backTarget(route: String?): HomeTab? = of(route)?.takeIf { it != PLAY }?.let { PLAY }
    }
}
