package app.garnerio.chess960.engine.analysis

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.engine.EngineResult
import app.garnerio.chess960.engine.EngineService
import app.garnerio.chess960.engine.UciInfo
import app.garnerio.rules.GameState
import app.garnerio.rules.review.EngineLine
import app.garnerio.rules.review.GameAnalysis
import app.garnerio.rules.review.GameReviewer
import app.garnerio.rules.review.PositionEval
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Glue between the rules-layer [GameReviewer] (replay + classify) and the
 * engine-layer [EngineService] (search). The reviewer walks the game and
 * classifies the moves; the engine runs the search; we just ferry the numbers
 * across the seam.
 *
 * Terminal positions aren't sent to the engine at all. We record a null
 * evaluation instead.
 */
@Singleton
class GameAnalyzer @Inject constructor(
    private val engine: EngineService,
) {
    /**
     * Analyse [finalState]'s whole game. [sp] is passed through to
     * [GameReviewer.review].
     *
     * [onProgress] is reported in ply units, climbing to 1 once the last
     * position is evaluated. Only the per-position search loop reports progress.
     */
    suspend fun analyze(
        finalState: GameState,
        sp: Int = -1,
        onProgress: (Float) -> Unit = {},
    ): GameAnalysis {
        val startedAt = System.currentTimeMillis()
        val states = GameReviewer.chain(finalState)
        val evals = evaluatePositions(states, onProgress)
        // The elapsed time is computed before review runs, so it covers chaining and the search
        // but not the review itself.
        return GameReviewer.review(states, evals, sp, System.currentTimeMillis() - startedAt)
    }

    private suspend fun evaluatePositions(
        states: List<GameState>,
        onProgress: (Float) -> Unit,
    ): List<PositionEval?> {
        // One entry per state, in the same order, so evals[i] always belongs to states[i];
        // terminal positions hold null rather than being skipped.
        val evals = ArrayList<PositionEval?>(states.size)
        states.forEachIndexed { index, state ->
            evals += if (state.status.isOver) {
                null
            } else {
                engine.analyze(state.toFen(), movetimeMs = Constants.ANALYSIS_MOVETIME_MS).toPositionEval()
            }
            // Every position counts, terminal or not: four states report 0.25, 0.5, 0.75, 1.0. An
            // empty chain reports nothing.
            onProgress((index + 1f) / states.size)
        }
        return evals
    }

    /**
     * A missing first or second engine line becomes null.
     */
    private fun EngineResult.toPositionEval(): PositionEval =
        PositionEval(
            bestMoveUci = bestMoveUci,
            best = info?.toLine(),
            second = secondInfo?.toLine(),
        )

    private fun UciInfo.toLine(): EngineLine =
        EngineLine(scoreCp = scoreCp, mateIn = mateIn, pv = pv)
}
