package app.garnerio.rules

/**
 * An immutable position with its history link: [previous] is the position [lastMove] was
 * played from, null at the root. Move logic is [MoveGenerator]'s; this class adds the turn
 * bookkeeping (castling rights, en passant, clocks) and the game status.
 */
class GameState internal constructor(
    val board: Board,
    val sideToMove: Color,
    val castlingRights: CastlingRights,
    val enPassantSquare: Square?,
    /** Plies since the last capture or pawn move. */
    val halfmoveClock: Int,
    val fullmoveNumber: Int,
    val previous: GameState? = null,
    val lastMove: Move? = null,
) {
    val turn: Color get() = sideToMove

    val legalMoves: List<Move> by lazy { MoveGenerator.legalMoves(this) }

    val isInCheck: Boolean by lazy { isAttackedBy(board.kingSquare(sideToMove), sideToMove.opponent) }

    val status: GameStatus by lazy {
        when {
            legalMoves.isEmpty() && isInCheck -> GameStatus(true, sideToMove.opponent, GameEndReason.CHECKMATE)
            legalMoves.isEmpty() -> GameStatus.draw(GameEndReason.STALEMATE)
            insufficientMaterial() -> GameStatus.draw(GameEndReason.INSUFFICIENT_MATERIAL)
            repetitions() >= 5 -> GameStatus.draw(GameEndReason.FIVEFOLD_REPETITION)
            halfmoveClock >= 150 -> GameStatus.draw(GameEndReason.SEVENTY_FIVE_MOVES)
            else -> GameStatus.ONGOING
        }
    }

    /** Threefold repetition or the 50-move rule, while the game is still on. */
    val canClaimDraw: Boolean get() = !status.isOver && (halfmoveClock >= 100 || repetitions() >= 3)

    /** The plies from the root to this position. */
    val history: List<HistoryPly> by lazy {
        val states = generateSequence(this) { it.previous }.toList().asReversed()
        states.drop(1).mapIndexed { i, s -> HistoryPly(i, San.of(states[i], s.lastMove!!), s) }
    }

    /** The position after [move]; throws [IllegalArgumentException] if it is not legal here. */
    fun play(move: Move): GameState {
        require(move in legalMoves) { "illegal move $move in ${toFen()}" }
        return next(move)
    }

    /** The position after [move], or null if it is not legal here. */
    fun tryPlay(move: Move): GameState? = if (move in legalMoves) next(move) else null

    fun toFen(): String = Fen.of(this)

    fun isCastlingMove(move: Move): Boolean = MoveGenerator.isCastling(board, move)

    fun isCapture(move: Move): Boolean = MoveGenerator.isCapture(this, move)

    fun moveVisuals(move: Move): List<Pair<Square, Square>> = MoveGenerator.visualsOf(board, move)

    fun isAttackedBy(sq: Square, by: Color): Boolean = Attacks.isAttacked(board, sq, by)

    fun castlingLookalikes(sq: Square): List<CastlingLookalike> = MoveGenerator.castlingLookalikes(this, sq)

    private fun next(move: Move): GameState {
        val piece = board[move.from]!!
        val pawn = piece.type == PieceType.PAWN
        val ep = if (pawn && kotlin.math.abs(move.to.rank - move.from.rank) == 2) {
            Square.of(move.from.file, (move.from.rank + move.to.rank) / 2)
        } else {
            null
        }
        return GameState(
            board = MoveGenerator.applyToBoard(board, move, enPassantSquare),
            sideToMove = sideToMove.opponent,
            castlingRights = castlingRights.after(move, piece),
            enPassantSquare = ep,
            halfmoveClock = if (pawn || isCapture(move)) 0 else halfmoveClock + 1,
            fullmoveNumber = if (sideToMove == Color.BLACK) fullmoveNumber + 1 else fullmoveNumber,
            previous = this,
            lastMove = move,
        )
    }

    /** Repetition identity: placement, side, rights, and en passant only when it can be taken. */
    private val positionKey: String by lazy {
        val ep = enPassantSquare?.takeIf { sq -> legalMoves.any { it.to == sq && board[it.from]?.type == PieceType.PAWN } }
        "${board.placement()} $sideToMove ${castlingRights.fen()} $ep"
    }

    /** How often this position has occurred, counting back only as far as the last irreversible move. */
    private fun repetitions(): Int {
        var count = 1
        var node = previous
        var plies = 1
        while (node != null && plies <= halfmoveClock) {
            if (node.positionKey == positionKey) count++
            node = node.previous
            plies++
        }
        return count
    }

    /** Neither side can mate: bare kings, a lone minor piece, or bishops all on one square colour. */
    private fun insufficientMaterial(): Boolean {
        val others = board.pieces().filter { it.second.type != PieceType.KING }
        if (others.any { it.second.type != PieceType.BISHOP && it.second.type != PieceType.KNIGHT }) return false
        if (others.size <= 1) return true
        return others.all { it.second.type == PieceType.BISHOP } &&
            others.map { (it.first.file + it.first.rank) % 2 }.distinct().size == 1
    }

    companion object {
        fun fromFen(fen: String): GameState = Fen.parse(fen)

        /** The symmetric Chess960 start position number [sp] (518 = the classic setup). */
        fun initial(sp: Int): GameState = Scharnagl.initialState(sp)
    }
}

/** [uci] parsed, if it is a legal move in this position; null otherwise. */
fun GameState.legalMoveOrNull(uci: String): Move? = legalMoveOrNull(this, uci)

/** Rook squares each side may still castle with. */
data class CastlingRights(val white: List<Square>, val black: List<Square>) {
    fun forColor(c: Color): Iterable<Square> = if (c == Color.WHITE) white else black

    /** Rights after [move] by [piece]: a king move drops its side's, a rook leaving or taken drops its own. */
    internal fun after(move: Move, piece: Piece): CastlingRights {
        val gone = listOf(move.from, move.to)
        val w = if (piece == Piece.of(Color.WHITE, PieceType.KING)) emptyList() else white - gone
        val b = if (piece == Piece.of(Color.BLACK, PieceType.KING)) emptyList() else black - gone
        return if (w == white && b == black) this else CastlingRights(w, b)
    }

    /** Shredder-FEN field: rook files, White's uppercase, each side from the h-file down. */
    internal fun fen(): String {
        val s = white.sortedByDescending { it.file }.joinToString("") { ('A' + it.file).toString() } +
            black.sortedByDescending { it.file }.joinToString("") { ('a' + it.file).toString() }
        return s.ifEmpty { "-" }
    }

    companion object {
        val NONE = CastlingRights(emptyList(), emptyList())
    }
}
