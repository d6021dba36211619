package app.garnerio.chess960.ui.components

/** An item of a bar: a label with its glyph. */
data class RsBarItem(val label: String, val glyph: Glyph)
