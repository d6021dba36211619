package app.garnerio.chess960.learn.commentary

/** One spoken line: the [text] and who says it ([speaker] name, [emoji]). */
data class CommentaryBubble(
    val text: String,
    val speaker: String = "",
    val emoji: String = "",
)
