package app.garnerio.rules.line

import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.HintExplanation
import app.garnerio.rules.Material
import app.garnerio.rules.Move
import app.garnerio.rules.San
import app.garnerio.rules.legalMoveOrNull

/**
 * Объясняет ход линии: тактика лучшего хода, единственный ли он, план на
 * несколько полуходов и ответ соперника, если сыгран другой ход.
 */
object LineExplainer {

    /** Нападения и защиты, где фигура — пешка, в пояснение не попадают. */
    private val PETTY = setOf("attack", "protect")
    private const val PAWN = "p"

    /** Ключи подсказок, которые считаются тактикой. */
    val TACTICAL = listOf("mate", "check", "capture", "promo", "attack", "protect")

    /** Потеря материала в центпешках и глубина её проверки в полуходах. */
    const val MATERIAL_LOSS_CP = 100
    const val MATERIAL_PLIES = 6

    /** Перевес у лучшего против второго хода, с которого ход считается единственным. */
    const val ONLY_MOVE_GAP_CP = 50
    private const val PLAN_PLIES = 5

    data class Reply(
        val san: String,
        val tactics: Map<String, String>,
        val winsMaterial: Boolean,
    )

    /** Оценки — в абсолютной шкале «+ ⇒ белые», не в ракурсе ходящего. */
    data class Explanation(
        val verdict: LineJudge.Verdict,
        val mainSan: String,
        val mainTactics: Map<String, String>,
        val mainEvalWhite: Int,
        val mainMateWhite: Int?,
        val onlyMove: Boolean,
        val secondGapCp: Int,
        val plan: List<String>,
        val playedSan: String,
        val playedEvalWhite: Int,
        val playedMateWhite: Int?,
        /** Ответ на выбранный ход — null, если ученик сыграл ход линии. */
        val reply: Reply?,
    )

    fun explain(
        line: DeepLine,
        index: Int,
        verdict: LineJudge.Verdict,
    ): Explanation {
        val state = line.before(index)
        val step = line.steps[index]
        val white = state.sideToMove == Color.WHITE
        val main = verdict.main
        val played = verdict.played
        val second = step.moves.getOrNull(1)
        /**
         * The gap stays in the mover's view because the scores are not negated. For example, 120
         * against 60 gives 60, which makes it the only move. Without a second candidate the gap is
         * 0 and onlyMove is false.
         */
        val gap = if (second == null) 0 else main.cp - second.cp
        return Explanation(
            verdict = verdict,
            mainSan = verdict.trainer.best.san,
            mainTactics = tactics(state, main.uci).filterKeys { it != "mate" },
            mainEvalWhite = if (white) main.cp else -main.cp,
            mainMateWhite = main.mate?.let { if (white) it else -it },
            onlyMove = second != null && gap >= ONLY_MOVE_GAP_CP,
            secondGapCp = gap,
            plan = plan(line, index),
            playedSan = verdict.trainer.played.san,
            playedEvalWhite = if (white) played.cp else -played.cp,
            playedMateWhite = played.mate?.let { if (white) it else -it },
            reply = if (played.uci == main.uci) null else reply(line, index, played.pv),
        )
    }

    /** Тактика этого хода относительно этой позиции. */
    private fun tactics(
        state: GameState,
        uci: String,
    ): Map<String, String> {
        // An illegal or unparsable move yields no tactics instead of an error.
        val move = legalMoveOrNull(state, uci) ?: return emptyMap()
        return tacticsOf(state, move)
    }

    private fun tacticsOf(
        state: GameState,
        move: Move,
    ): Map<String, String> {
        val tactical = HintExplanation.compute(state, move).filterKeys { it in TACTICAL }
        // Pawn captures and promotions are still kept.
        return tactical.filterNot { (key, piece) -> key in PETTY && piece == PAWN }
    }

    /** Ходы из линии через два и четыре полухода после текущего. */
    private fun plan(line: DeepLine, index: Int): List<String> {
        val sans = line.sanLine(index, line.courseLine(index, PLAN_PLIES), PLAN_PLIES)
        // Entries beyond a short line are missing and are dropped rather than failing.
        return listOfNotNull(sans.getOrNull(2), sans.getOrNull(4))
    }

    /**
     * Ответ соперника на сыгранный ход и выигрывает ли он материал: баланс
     * ходящего в двух последних позициях ветки должен упасть хотя бы на
     * MATERIAL_LOSS_CP относительно исходной позиции.
     */
    private fun reply(line: DeepLine, index: Int, pv: List<String>): Reply? {
        val walk = line.walk(index, pv, MATERIAL_PLIES)
        if (walk.size < 3) return null
        // The second entry holds the position the reply is played from and the reply move. Both
        // the SAN and the tactics are computed from that position.
        val (after, move) = walk[1]
        if (move == null) return null
        val mover = line.before(index).sideToMove
        // Balance is taken from the side that moved, so a drop means that side lost material.
        val base = walk.first().first.balance(mover)
        val settled = walk.drop(2).map { it.first.balance(mover) }
        // Only the last two positions count, and both must be at least MATERIAL_LOSS_CP below the
        // start. With a base of 300 and settled values of 180 and 150, the reply wins material. A
        // walk of fewer than four entries never counts as winning.
        val losing = settled.size >= 2 && settled.takeLast(2).all { it <= base - MATERIAL_LOSS_CP }
        return Reply(San.of(after, move), tacticsOf(after, move), losing)
    }

    private fun GameState.balance(side: Color): Int {
        val cp = Material.balanceCp(board)
        return if (side == Color.WHITE) cp else -cp
    }
}
