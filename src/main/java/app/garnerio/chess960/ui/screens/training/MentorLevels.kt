package app.garnerio.chess960.ui.screens.training

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.data.Character
import app.garnerio.chess960.data.MentorStep
import app.garnerio.chess960.ui.components.chessStringResource

/**
 * Adaptive mentors always get the fixed name; other levels without a name resource fall back to
 * character.name.
 */
@Composable
fun mentorDisplayName(character: Character): String =
    if (character.adaptive) stringResource(R.string.mentor_name_adaptive)
    else MentorLevels.nameRes[character.level]?.let { stringResource(it) } ?: character.name

/**
 * Null for a non-adaptive level with no description resource.
 */
@Composable
fun mentorDescription(character: Character): String? =
    if (character.adaptive) stringResource(R.string.mentor_desc_adaptive)
    else MentorLevels.descRes[character.level]?.let { stringResource(it) }

/**
 * Floor ratings use their own string, so the label reads differently from an exact rating.
 */
@Composable
fun mentorRatingLabel(character: Character): String =
    chessStringResource(
        if (character.ratingIsFloor) R.string.mentor_rating_floor else R.string.mentor_rating,
        character.rating
    )

@Composable
fun mentorRatingLabel(step: MentorStep): String =
    chessStringResource(
        if (step.ratingIsFloor) R.string.mentor_rating_floor else R.string.mentor_rating,
        step.rating
    )

/**
 * Chip variant of the rating label; floor defaults to an exact rating.
 */
@Composable
fun mentorStepLabel(rating: Int, floor: Boolean = false): String =
    chessStringResource(
        if (floor) R.string.mentor_chip_rating_floor else R.string.mentor_chip_rating,
        rating
    )
