/*
 * Defines the closed set of events the online game panel reports. Because the interface is sealed,
 * a `when` over it can cover every case without an else branch. Events without data are
 * singletons; events that carry data compare by value.
 */
package app.garnerio.chess960.ui.screens.online

import app.garnerio.rules.PieceType
import app.garnerio.rules.Square

/** Eventos que o painel do jogo online notifica pra tela dona em cada interação (tap de peça, drag, picker de promoção, phrasebook, botões de convite). Pure data — sem StateFlow, sem suspend. */
sealed interface OnlineGameEvent {
    data object UndoConfirmed : OnlineGameEvent
    data object ResignConfirmed : OnlineGameEvent
    data object DrawOffered : OnlineGameEvent
    data object DrawAccepted : OnlineGameEvent
    data object DrawDeclined : OnlineGameEvent
    data object RematchOffered : OnlineGameEvent
    data object RematchAccepted : OnlineGameEvent
    data object ResultAccepted : OnlineGameEvent
    /**
     * Carries only the numeric phrase id, not the phrase text.
     */
    data class PhraseSent(val id: Int) : OnlineGameEvent
    data object PromotionCancelled : OnlineGameEvent
    data class PromotionChosen(val type: PieceType) : OnlineGameEvent
    data class SquareTapped(val square: Square) : OnlineGameEvent
    data class DragStarted(val square: Square) : OnlineGameEvent
    /**
     * Gives both ends of a drag in one event, while DragStarted gives only the starting square.
     */
    data class Dropped(val from: Square, val to: Square) : OnlineGameEvent
}
