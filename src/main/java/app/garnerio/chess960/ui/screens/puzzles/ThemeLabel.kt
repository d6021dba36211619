package app.garnerio.chess960.ui.screens.puzzles

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.garnerio.chess960.R

/** The display name of a puzzle theme key; an unknown key is shown as it is. */
@Composable
fun themeLabel(theme: String): String = when (theme) {
    "double-attack" -> stringResource(R.string.theme_double_attack)
    "castling-960" -> stringResource(R.string.theme_castling_960)
    "trapped-piece" -> stringResource(R.string.theme_trapped)
    "skewer" -> stringResource(R.string.theme_skewer)
    "winning-tactic" -> stringResource(R.string.theme_winning_tactic)
    "early-trap" -> stringResource(R.string.theme_early_trap)
    "save-piece" -> stringResource(R.string.theme_save_piece)
    "pin" -> stringResource(R.string.theme_pin)
    "fork" -> stringResource(R.string.theme_fork)
    "long-range-start" -> stringResource(R.string.theme_long_range_start)
    "hanging-piece" -> stringResource(R.string.theme_hanging)
    "mate-in-1" -> stringResource(R.string.theme_mate_in_1)
    "mate-in-2" -> stringResource(R.string.theme_mate_in_2)
    "mate-in-3" -> stringResource(R.string.theme_mate_in_3)
    "setup-fork" -> stringResource(R.string.theme_setup_fork)
    "discovered-attack" -> stringResource(R.string.theme_discovered)
    "back-rank" -> stringResource(R.string.theme_back_rank)
    "deflection" -> stringResource(R.string.theme_deflection)
    "chess960" -> stringResource(R.string.theme_chess960)
    "uncastled-king" -> stringResource(R.string.theme_uncastled_king)
    else -> theme
}
