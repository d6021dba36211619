package app.garnerio.rules.line

import app.garnerio.rules.BestMoveTrainer
import app.garnerio.rules.MoveQuality

/**
 * Scores one guessed move against a Deep Line step.
 *
 * - [Outcome.MAIN]   — the step's main move.
 * - [Outcome.EQUAL]  — a different move the trainer grades as [MoveQuality.Quality.EQUAL_BEST].
 * - [Outcome.WEAKER] — any other move.
 */
object LineJudge {

    /** The verdict for a single scored attempt. */
    enum class Outcome { MAIN, EQUAL, WEAKER }

    data class Verdict(
        val outcome: Outcome,
        val trainer: BestMoveTrainer.Verdict,
        val main: LineMove,
        val played: LineMove,
    ) {
        /** Centipawn loss of the played move as graded by the trainer. */
        val lossCp: Int get() = trainer.lossCp
        val quality: MoveQuality.Quality get() = trainer.quality
    }

    /**
     * Judge [playedUci] at step [index]. Returns null if there is no step or position at [index],
     * if the move isn't one of the step's candidates, or if the trainer gives no verdict.
     */
    fun judge(line: DeepLine, index: Int, playedUci: String): Verdict? {
        val step = line.steps.getOrNull(index) ?: return null
        // A step at this index does not guarantee a position there, and before(index) below needs
        // one.
        if (index >= line.positions.size) return null
        // Moves outside the step's candidate list are never scored.
        val played = step.move(playedUci) ?: return null
        val main = step.main
        // Only the main and the played move get SAN and a numbered line; other candidates carry
        // empty strings.
        val candidates = step.moves.map { m ->
            val named = m.uci == main.uci || m.uci == played.uci        // hide the line when it's neither
            BestMoveTrainer.Candidate(
                m.uci,
                if (named) line.san(index, m.uci) else "",
                m.cp,
                if (named) line.numberedLine(index, if (m.uci == main.uci) line.courseLine(index, LINE_PLIES) else m.pv, LINE_PLIES) else "",
            )
        }
        val trainer = BestMoveTrainer.judge(line.before(index), candidates, playedUci) ?: return null
        val outcome = when {
            // An exact match with the main move is MAIN whatever quality the trainer gave it.
            playedUci == main.uci -> Outcome.MAIN
            trainer.quality == MoveQuality.Quality.EQUAL_BEST -> Outcome.EQUAL
            else -> Outcome.WEAKER
        }
        return Verdict(outcome, trainer, main, played)
    }

    /** How many plies of line to show for a candidate. */
    const val LINE_PLIES = 8
}
