/*
 * Picks a single commentary beat for a turn by checking its facts in a fixed order: the game's end
 * first, then the most notable fact of the move.
 */
package app.garnerio.chess960.learn.commentary

/** Maps a turn's facts to at most one commentary beat. */
object GameCommentary {
    fun eventFor(facts: MoveFacts): CommentaryEvent? = with(facts) {
        when {
            // A draw outranks a known winner. Mate alone gives MATE only when winnerIsMe is null;
            // for example, mate with winnerIsMe = true gives WIN.
            gameOver -> when {
                draw -> CommentaryEvent.DRAW
                winnerIsMe == true -> CommentaryEvent.WIN
                winnerIsMe == false -> CommentaryEvent.LOSS
                mate -> CommentaryEvent.MATE
                else -> null
            }
            // The order settles overlaps: a capturing promotion gives PROMOTION, and a capture
            // that also checks gives CAPTURE.
            isCastle -> CommentaryEvent.CASTLE
            isPromotion -> CommentaryEvent.PROMOTION
            capturedQueen -> CommentaryEvent.QUEEN_CAPTURE
            isCapture -> CommentaryEvent.CAPTURE
            isCheck -> CommentaryEvent.CHECK
            else -> null
        }
    }
}
