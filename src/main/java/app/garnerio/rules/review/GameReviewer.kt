package app.garnerio.rules.review

import app.garnerio.rules.ChessEval
import app.garnerio.rules.Color
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.Material
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.San

object GameReviewer {
    /**
     * Kept one below the mate score of 1500, so any engine centipawn score ranks strictly below a
     * forced mate.
     */
    private const val CP_LIMIT = ChessEval.MATE_CP - 1
    const val PV_MAX = 4

    /**
     * Цепочка состояний от корня ([GameState.previous] = null) до [finalState]
     * включительно.
     */
    fun chain(finalState: GameState): List<GameState> {
        val states = ArrayList<GameState>()
        var node: GameState? = finalState
        while (node != null) {
            states.add(node)
            node = node.previous
        }
        // The list was built from the final state backwards. The reversed view starts at the root.
        return states.asReversed()
    }

    /**
     * Состояния от [start] и после каждого из [movesUci]; null, если ход не
     * разобрать или его нельзя сыграть.
     */
    fun statesOf(start: GameState, movesUci: List<String>): List<GameState>? {
        val states = mutableListOf(start)
        var state: GameState = start
        for (uci in movesUci) {
            // A bad or illegal move rejects the whole list rather than returning a partial chain.
            val move = runCatching { Move.fromUci(uci) }.getOrNull() ?: return null
            val next = state.tryPlay(move) ?: return null
            state = next
            states += state
        }
        return states
    }

    /**
     * Разбор партии по цепочке [states] и оценкам [evals] — по одной на
     * позицию цепочки.
     */
    fun review(
        states: List<GameState>,
        evals: List<PositionEval?>,
        sp: Int = -1,
        elapsedMs: Long = 0L,
    ): GameAnalysis {
        require(states.isNotEmpty()) { "партия без стартовой позиции" }

        val data = PositionData(states.size)
        // If evals is shorter than states, the missing positions get a null eval. They then score
        // 0 and have no best move.
        for (i in states.indices) data.fill(i, states[i], evals.getOrNull(i))

        // N states give N-1 moves. A single start position gives an empty list.
        val moves = List(states.size - 1) { i -> buildMove(i, states, data) }

        // On a tie, maxByOrNull picks the earliest ply. The result is null when there are no moves
        // or every loss is zero.
        val keyMoment = moves.maxByOrNull { it.lossCp }?.takeIf { it.lossCp > 0 }?.ply
        return GameAnalysis(moves, keyMoment, elapsedMs, states.first().toFen(), sp)
    }

    /** UCI хода, если он разбирается и легален в [state], иначе null. */
    private fun legalUci(state: GameState, uci: String?): String? {
        if (uci == null) return null
        val move = runCatching { Move.fromUci(uci) }.getOrNull() ?: return null
        return if (move in state.legalMoves) move.toUci() else null
    }

    /**
     * Начало варианта [line], которое можно сыграть из [state], не длиннее
     * [PV_MAX] ходов.
     */
    private fun playableLine(state: GameState, line: List<String>?): List<String> {
        val playable = mutableListOf<String>()
        var position = state
        for (uci in line.orEmpty()) {
            // Checked before parsing, so at most PV_MAX moves are kept. The line stops at the
            // first bad or illegal move, and the moves before it are kept.
            if (playable.size == PV_MAX) break
            val move = runCatching { Move.fromUci(uci) }.getOrNull() ?: break
            val next = position.tryPlay(move) ?: break
            playable += move.toUci()
            position = next
        }
        return playable
    }

    /** Разбор хода [i]: из позиции `i` в позицию `i + 1`. */
    private fun buildMove(i: Int, states: List<GameState>, data: PositionData): AnalyzedMove {
        val before = states[i]
        val after = states[i + 1]
        // Every state after the root must record the move that led to it.
        val move = requireNotNull(after.lastMove) { "позиция $i+1 без хода, который к ней привёл" }
        val mover = before.sideToMove
        val moverIsWhite = mover == Color.WHITE

        // Evaluations are stored from White's side. They are flipped so that a positive value is
        // good for the side that moved. Example: Black moves, evalWhite goes from -50 to 80, so
        // from the mover's side it goes from 50 to -80 and the loss is 130.
        val evalMoverBefore = toMover(data.evalWhite[i], moverIsWhite)
        val evalMoverAfter = toMover(data.evalWhite[i + 1], moverIsWhite)
        val verdict = classifyAt(i, before, after, move, evalMoverBefore, evalMoverAfter, data)

        val movedPiece = before.board[move.from]?.type ?: PieceType.PAWN
        val castle = before.isCastlingMove(move)
        val bestSan = MoveCommentParams.bestSanOf(before, data.bestMove[i])
        val meta = metaOf(before, after, move, movedPiece, castle, verdict.reason)

        return AnalyzedMove(
            ply = i,
            mover = mover,
            move = move,
            san = San.of(before, move),
            evalBeforeCp = data.evalWhite[i],
            evalAfterCp = data.evalWhite[i + 1],
            mateInAfter = data.mateWhite[i + 1],
            lossCp = (evalMoverBefore - evalMoverAfter).coerceAtLeast(0),
            classification = verdict.moveClass,
            bestMoveUci = data.bestMove[i],
            bestMoveSan = bestSan,
            pv = data.pv[i].orEmpty(),
            meta = meta,
            comment = MoveCommentParams.build(
                moveClass = verdict.moveClass,
                ply = i,
                move = move,
                before = before,
                movedPiece = movedPiece,
                isCastle = castle,
                evalAfterMover = evalMoverAfter,
                mateAfterMover = data.mateWhite[i + 1]?.let { toMover(it, moverIsWhite) },
                bestSan = bestSan,
                reason = verdict.reason,
                deliveredMate = after.status.reason == GameEndReason.CHECKMATE,
            ),
        )
    }

    /** Вердикт классификатора для хода [i]. */
    private fun classifyAt(
        i: Int,
        before: GameState,
        after: GameState,
        move: Move,
        evalMoverBefore: Int,
        evalMoverAfter: Int,
        data: PositionData,
    ): MoveClassifier.Verdict = MoveClassifier.classify(
        MoveClassifier.Input(
            ply = i,
            mover = before.sideToMove,
            beforeState = before,
            afterState = after,
            move = move,
            evalBeforeMover = evalMoverBefore,
            evalAfterMover = evalMoverAfter,
            bestMoveUci = data.bestMove[i],
            bestLineIsMateForMover = data.bestIsMate[i],
            secondBestCpMover = data.secondCpMover[i],
            bestCpMover = data.bestCpMover[i],
            isCapture = before.isCapture(move),
            isCheck = after.isInCheck,
        ),
    )

    /** Сведения о ходе для комментария. */
    private fun metaOf(before: GameState, after: GameState, move: Move, movedPiece: PieceType, castle: Boolean, reason: String?): MoveMeta {
        val capture = before.isCapture(move)
        return MoveMeta(
            isCapture = capture,
            isCheck = after.isInCheck,
            isCastle = castle,
            isPromotion = move.promotion != null,
            movedPiece = movedPiece,
            capturedPiece = if (capture) before.board[move.to]?.type else null,
            materialBalanceCp = Material.balanceCp(after.board),
            phase = MoveClassifier.phaseOf(after),
            reason = reason,
        )
    }

    /** Оценка белых с точки зрения ходящего. */
    private fun toMover(whiteCp: Int, whiteIsMover: Boolean): Int =
        if (whiteIsMover) whiteCp else -whiteCp

    /**
     * Оценка линии в сантипешках: мат — ±1500, иначе в пределах ±[CP_LIMIT].
     */
    private fun cpOf(line: EngineLine?): Int? = line?.let {
        // A positive mateIn gives 1500. Zero or a negative mateIn gives -1500.
        when (val mate = it.mateIn) {
            null -> it.scoreCp?.coerceIn(-CP_LIMIT, CP_LIMIT)
            else -> if (mate > 0) ChessEval.MATE_CP else -ChessEval.MATE_CP
        }
    }

    /**
     * Line scores are taken from the side to move, so for Black they are negated to get White's
     * view.
     */
    private fun whiteCp(line: EngineLine?, whiteIsMover: Boolean): Int? =
        cpOf(line)?.let { if (whiteIsMover) it else -it }

    /**
     * A missing line or score counts as 0.
     */
    private fun lineCpMover(line: EngineLine?): Int = cpOf(line) ?: 0

    /** Оценка конечной позиции: победа белых, победа чёрных или ничья. */
    private fun terminalEval(state: GameState): Int = when (state.status.winner) {
        Color.WHITE -> ChessEval.MATE_CP
        Color.BLACK -> -ChessEval.MATE_CP
        else -> 0
    }

    /**
     * Данные движка по каждой позиции цепочки.
     *
     * @property evalWhite оценка позиции со стороны белых.
     * @property mateWhite мат в N ходов со стороны белых или null.
     * @property bestMove легальный UCI лучшего хода из позиции или null.
     * @property bestCpMover оценка лучшей линии со стороны ходящего.
     * @property secondCpMover оценка второй линии со стороны ходящего или null.
     * @property bestIsMate лучшая линия ведёт к мату за ходящего.
     * @property pv играбельное начало основного варианта.
     */
    private class PositionData(size: Int) {
        val evalWhite = IntArray(size)
        val mateWhite = arrayOfNulls<Int>(size)
        val bestMove = arrayOfNulls<String>(size)
        val bestCpMover = IntArray(size)
        val secondCpMover = arrayOfNulls<Int>(size)
        val bestIsMate = BooleanArray(size)
        val pv = arrayOfNulls<List<String>>(size)

        /** Для законченной партии заполняется только [evalWhite]. */
        fun fill(i: Int, state: GameState, eval: PositionEval?) {
            // Engine data is ignored for a finished position. The other arrays keep their defaults
            // (null, 0, false), so pv stays null and the move's pv (AnalyzedMove.pv) becomes empty.
            if (state.status.isOver) {
                evalWhite[i] = terminalEval(state)
                return
            }
            val line = eval?.best
            val moverIsWhite = state.sideToMove == Color.WHITE
            evalWhite[i] = whiteCp(line, moverIsWhite) ?: 0
            mateWhite[i] = line?.mateIn?.let { if (moverIsWhite) it else -it }
            // Falls back to the first PV move when bestMoveUci is missing or not legal here.
            bestMove[i] = legalUci(state, eval?.bestMoveUci) ?: legalUci(state, line?.pv?.firstOrNull())
            bestCpMover[i] = lineCpMover(line)
            secondCpMover[i] = eval?.second?.let { lineCpMover(it) }
            bestIsMate[i] = (line?.mateIn ?: 0) > 0
            pv[i] = playableLine(state, line?.pv)
        }
    }
}
