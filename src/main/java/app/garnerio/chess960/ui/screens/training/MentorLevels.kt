/*
 * Turns a Character or MentorStep into display strings: adaptive characters get fixed texts, other
 * characters are looked up by level in the MentorLevels resource maps, and rating labels pick a
 * floor or exact template.
 */
package app.garnerio.chess960.ui.screens.training

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.data.Character
import app.garnerio.chess960.data.MentorStep
import app.garnerio.chess960.ui.components.chessStringResource

/**
 * A level missing from nameRes falls back to the character's own name.
 */
@Composable
fun mentorDisplayName(character: Character): String =
    if (character.adaptive) stringResource(R.string.mentor_name_adaptive)
    else MentorLevels.nameRes[character.level]?.let { stringResource(it) } ?: character.name

/**
 * Returns null when the level has no description entry.
 */
@Composable
fun mentorDescription(character: Character): String? =
    if (character.adaptive) stringResource(R.string.mentor_desc_adaptive)
    else MentorLevels.descRes[character.level]?.let { stringResource(it) }

/**
 * Formats character.rating into the floor template when ratingIsFloor is set, otherwise into the
 * plain one.
 */
@Composable
fun mentorRatingLabel(character: Character): String =
    chessStringResource(
        if (character.ratingIsFloor) R.string.mentor_rating_floor else R.string.mentor_rating,
        character.rating
    )

/**
 * Uses the same two templates as the Character overload, so characters and steps label ratings
 * alike.
 */
@Composable
fun mentorRatingLabel(step: MentorStep): String =
    chessStringResource(
        if (step.ratingIsFloor) R.string.mentor_rating_floor else R.string.mentor_rating,
        step.rating
    )

/**
 * Chip-sized variant; callers must pass floor themselves, since no object is given.
 */
@Composable
fun mentorStepLabel(rating: Int, floor: Boolean = false): String =
    chessStringResource(
        if (floor) R.string.mentor_chip_rating_floor else R.string.mentor_chip_rating,
        rating
    )

/** The name and description string of each mentor level, 1 to 10. */
object MentorLevels {
    val nameRes: Map<Int, Int> = mapOf(
        1 to R.string.mentor_name_l1, 2 to R.string.mentor_name_l2, 3 to R.string.mentor_name_l3,
        4 to R.string.mentor_name_l4, 5 to R.string.mentor_name_l5, 6 to R.string.mentor_name_l6,
        7 to R.string.mentor_name_l7, 8 to R.string.mentor_name_l8, 9 to R.string.mentor_name_l9,
        10 to R.string.mentor_name_l10,
    )
    val descRes: Map<Int, Int> = mapOf(
        1 to R.string.mentor_desc_l1, 2 to R.string.mentor_desc_l2, 3 to R.string.mentor_desc_l3,
        4 to R.string.mentor_desc_l4, 5 to R.string.mentor_desc_l5, 6 to R.string.mentor_desc_l6,
        7 to R.string.mentor_desc_l7, 8 to R.string.mentor_desc_l8, 9 to R.string.mentor_desc_l9,
        10 to R.string.mentor_desc_l10,
    )
}
