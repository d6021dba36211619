package app.garnerio.chess960.learn.commentary

/**
 * A beat the commentator can speak. [key] names the commentator's lines for it in the character
 * lines asset; [moveBeat] marks the beats of an ordinary move, which are paced (see
 * [CommentaryController]).
 */
enum class CommentaryEvent(val key: String, val moveBeat: Boolean = false) {
    GAME_START("greeting"),
    CASTLE("onCastle", moveBeat = true),
    PROMOTION("onPromotion", moveBeat = true),
    QUEEN_CAPTURE("onQueenCapture", moveBeat = true),
    CAPTURE("onPlayerCapture", moveBeat = true),
    CHECK("onCheck", moveBeat = true),
    TIME_TROUBLE("onTimeTrouble"),
    MATE("onMate"),
    WIN("onWin"),
    LOSS("onLose"),
    DRAW("onDraw"),
}
