package app.garnerio.chess960.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

import app.garnerio.chess960.data.Puzzle
import app.garnerio.rules.PuzzleNaming

/**
 * Localized display name for a puzzle, resolved on-device in the device
 * language via the naming engine, with the puzzle id as fallback when the
 * puzzle has no name.
 */
@Composable
fun puzzleDisplayName(puzzle: Puzzle): String {
    // Reading LocalConfiguration recomposes this on a locale change; the first (preferred)
    // locale's language is used.
    val lang = LocalConfiguration.current.locales.get(0).language
    val name = puzzle.name ?: return puzzle.id
    return PuzzleNaming.render(name.key, name.params, name.disamb, lang)
}

/**
 * Title for chat/share text. Includes a localized teaser and the stable
 * puzzle id; falls back to the id alone when the puzzle has no name.
 */
@Composable
fun puzzleSafeTitle(puzzle: Puzzle): String {
    val lang = LocalConfiguration.current.locales.get(0).language
    val name = puzzle.name ?: return puzzle.id
    // The teaser gets no disambiguator, so the appended id tells apart puzzles sharing one.
    return "${PuzzleNaming.teaser(name.key, name.params, lang)} · ${puzzle.id}"
}
