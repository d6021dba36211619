/*
 * Lists every input the game screen hands to GameViewModel.onEvent as one sealed type, so a single
 * exhaustive when can cover board gestures, promotion choice, game-ending actions and settings
 * changes. Board events carry squares and settings events carry the new value.
 */
package app.garnerio.chess960.ui.screens.game

import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square

/** What the game screen sends to [GameViewModel.onEvent]. */
sealed interface GameEvent {
    data class SquareTapped(val square: Square) : GameEvent
    data class DragStarted(val square: Square) : GameEvent
    /**
     * Carries both squares because a drop names its source itself, while a tap relies on an
     * earlier selection.
     */
    data class Dropped(val from: Square, val to: Square) : GameEvent
    data class PromotionChosen(val type: PieceType) : GameEvent
    data object PromotionCancelled : GameEvent
    data object ResignConfirmed : GameEvent
    data object DrawAgreed : GameEvent
    data object DrawClaimed : GameEvent
    data object BoardFlipped : GameEvent
    data object SettingsToggled : GameEvent
    data class AutoQueenChanged(val value: Boolean) : GameEvent
    data class CaptureAnimationsChanged(val value: Boolean) : GameEvent
    data class SoundChanged(val value: Boolean) : GameEvent
    data class HapticsChanged(val value: Boolean) : GameEvent
    data class FacingModeChanged(val value: FacingMode) : GameEvent
}
