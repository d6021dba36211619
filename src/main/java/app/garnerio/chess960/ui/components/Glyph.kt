package app.garnerio.chess960.ui.components

/** The fixed set of emblem glyphs. */
enum class Glyph { FLAME, STAR, CHECK, TROPHY, BULB, PAWN, BOOK, PERSON }
