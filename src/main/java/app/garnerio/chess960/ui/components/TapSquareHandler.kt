package app.garnerio.chess960.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import app.garnerio.rules.Color
import app.garnerio.rules.Square

/**
 * PointerInput handler that converts a tap into a [Square] callback, honouring
 * the board orientation. When the board is not [interactive] it returns
 * immediately so the gesture detector is never attached.
 */
internal class TapSquareHandler(
    private val interactive: Boolean,
    private val orientation: Color,
    private val onSquareTap: (Square) -> Unit,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        if (!interactive) {
            return
        }

        // Only the width is passed as the board size, so the height never affects which square a
        // tap maps to.
        detectTapGestures { offset ->
            val square = squareAt(
                position = offset,
                boardSize = size.width.toFloat(),
                orientation = orientation,
            )

            // A tap that squareAt maps to no square is dropped without invoking the callback.
            if (square != null) {
                onSquareTap(square)
            }
        }
    }
}
