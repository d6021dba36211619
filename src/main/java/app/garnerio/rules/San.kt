package app.garnerio.rules

/** Standard algebraic notation; castling is O-O (rook on the king's h-side) or O-O-O. */
object San {

    /** SAN of [move] read in [state], the position before it; throws if the move is illegal. */
    fun of(state: GameState, move: Move): String {
        val after = state.play(move)
        val piece = state.board[move.from]!!
        val capture = state.isCapture(move)
        val body = when {
            state.isCastlingMove(move) -> if (move.to.file > move.from.file) "O-O" else "O-O-O"
            piece.type == PieceType.PAWN -> buildString {
                if (capture) append('a' + move.from.file).append('x')
                append(move.to.algebraic)
                move.promotion?.let { append('=').append(it.letter.uppercaseChar()) }
            }
            else -> buildString {
                append(piece.type.letter.uppercaseChar())
                append(disambiguation(state, move, piece))
                if (capture) append('x')
                append(move.to.algebraic)
            }
        }
        val suffix = when {
            after.isInCheck && after.legalMoves.isEmpty() -> "#"
            after.isInCheck -> "+"
            else -> ""
        }
        return body + suffix
    }

    /** File, rank or both of the origin when another piece of the same type can reach the square. */
    private fun disambiguation(state: GameState, move: Move, piece: Piece): String {
        val rivals = state.legalMoves
            .filter { it.to == move.to && it.from != move.from && state.board[it.from] == piece && !state.isCastlingMove(it) }
            .map { it.from }
        return when {
            rivals.isEmpty() -> ""
            rivals.none { it.file == move.from.file } -> ('a' + move.from.file).toString()
            rivals.none { it.rank == move.from.rank } -> (move.from.rank + 1).toString()
            else -> move.from.algebraic
        }
    }
}
