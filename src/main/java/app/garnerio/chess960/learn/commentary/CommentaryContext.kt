package app.garnerio.chess960.learn.commentary

/** The kind of game the commentator speaks in. */
enum class CommentaryContext { CASUAL, RATED }
