/*
 * Holds one particle's position, spin, angle, size, colour and flip values.
 */
package app.garnerio.chess960.ui.components

import androidx.compose.ui.geometry.Offset

private class Bit(
    val v: Offset,
    val spin: Float,
    val angle: Float,
    val size: Float,
    val color: Int,
    val flip: Float
)
