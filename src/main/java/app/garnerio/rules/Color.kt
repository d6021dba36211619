package app.garnerio.rules

/** The two sides of the board. */
enum class Color {
    WHITE,
    BLACK;

    val opponent: Color get() = if (this == WHITE) BLACK else WHITE

    /** Rank index of this color's back rank (0-based: White = 0, Black = 7). */
    val backRank: Int get() = if (this == WHITE) 0 else 7

    /** Direction pawns of this color travel along the rank axis (White +1, Black -1). */
    val pawnDirection: Int get() = if (this == WHITE) 1 else -1
}
