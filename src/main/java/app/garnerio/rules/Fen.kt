/*
 * Converts between FEN text and GameState. Parsing splits the fields, builds the board, requires
 * one king per side, and only then reads castling, because KQkq letters are resolved against the
 * king and rook squares on the board. Writing joins placement, side, the castling field, en
 * passant square and both counters.
 */
package app.garnerio.rules

/**
 * FEN reading and writing. Castling is read as Shredder letters (rook files, "HAha") or as
 * KQkq (the outermost rook on that side of the king); it is written as Shredder letters.
 */
object Fen {

    /** Throws [IllegalArgumentException] on a malformed FEN. */
    fun parse(fen: String): GameState {
        val fields = fen.trim().split(Regex("\\s+"))
        require(fields.size in 4..6) { "FEN needs 4 to 6 fields: \"$fen\"" }
        val board = placement(fields[0])
        for (c in Color.entries) {
            require(board.pieces(c).count { it.second.type == PieceType.KING } == 1) { "FEN needs one ${c.name} king" }
        }
        val side = when (fields[1]) {
            "w" -> Color.WHITE
            "b" -> Color.BLACK
            else -> throw IllegalArgumentException("FEN side to move \"${fields[1]}\"")
        }
        val ep = if (fields[3] == "-") null else Square.fromAlgebraic(fields[3])
        // Missing counters default to 0 and 1; an unreadable one becomes -1 or 0 so the check
        // below rejects it, e.g. halfmove "x" gives -1.
        val half = if (fields.size > 4) fields[4].toIntOrNull() ?: -1 else 0
        val full = if (fields.size > 5) fields[5].toIntOrNull() ?: 0 else 1
        require(half >= 0 && full >= 1) { "FEN move counters \"$fen\"" }
        return GameState(board, side, rights(fields[2], board), ep, half, full)
    }

    fun of(state: GameState): String {
        val side = if (state.sideToMove == Color.WHITE) "w" else "b"
        val ep = state.enPassantSquare?.algebraic ?: "-"
        return "${state.board.placement()} $side ${state.castlingRights.fen()} $ep ${state.halfmoveClock} ${state.fullmoveNumber}"
    }

    private fun placement(field: String): Board {
        val ranks = field.split('/')
        require(ranks.size == 8) { "FEN placement \"$field\"" }
        val squares = arrayOfNulls<Piece>(64)
        for ((i, row) in ranks.withIndex()) {
            // FEN lists rank 8 first, so row 0 is rank index 7; index rank * 8 + file puts a1 at 0
            // and h8 at 63.
            val rank = 7 - i
            var file = 0
            for (c in row) {
                if (c in '1'..'8') {
                    // A digit skips that many empty files: after a piece on file 0, '3' moves to
                    // file 4.
                    file += c - '0'
                } else {
                    // Keeps a row with too many squares from writing into the next rank.
                    require(file < 8) { "FEN rank \"$row\"" }
                    val color = if (c.isUpperCase()) Color.WHITE else Color.BLACK
                    squares[rank * 8 + file] = Piece.of(color, PieceType.fromLetter(c))
                    file++
                }
            }
            require(file == 8) { "FEN rank \"$row\"" }
        }
        return Board(squares)
    }

    private fun rights(field: String, board: Board): CastlingRights {
        if (field == "-") return CastlingRights.NONE
        val white = mutableListOf<Square>()
        val black = mutableListOf<Square>()
        for (c in field) {
            val color = if (c.isUpperCase()) Color.WHITE else Color.BLACK
            val rank = color.backRank
            val king = board.kingSquare(color).file
            // K takes the first white rook found scanning from the h-file toward the king, so with
            // the king on e1 and rooks on f1 and h1 it picks h1; Q scans from the a-file.
            val file = when (c.lowercaseChar()) {
                in 'a'..'h' -> c.lowercaseChar() - 'a'
                'k' -> (7 downTo king + 1).firstOrNull { isRook(board, it, rank, color) }
                'q' -> (0 until king).firstOrNull { isRook(board, it, rank, color) }
                else -> null
            } ?: throw IllegalArgumentException("FEN castling \"$field\"")
            val list = if (color == Color.WHITE) white else black
            val sq = Square.of(file, rank)
            if (sq !in list) list += sq
        }
        return CastlingRights(white, black)
    }

    private fun isRook(board: Board, file: Int, rank: Int, color: Color): Boolean =
        board[Square.of(file, rank)] == Piece.of(color, PieceType.ROOK)
}
