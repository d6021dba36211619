/*
 * Answers whether a square is attacked by looking outward from that square for a piece of the
 * attacking colour that could reach it. Leapers are tested at single offsets from the step tables,
 * sliders by walking each ray until the first occupied square.
 */
package app.garnerio.rules

/** Piece geometry as (file, rank) steps, and square-attack tests. */
object Attacks {
    val KNIGHT_DELTAS: List<Pair<Int, Int>> = listOf(
        1 to 2, 2 to 1, 2 to -1, 1 to -2, -1 to -2, -2 to -1, -2 to 1, -1 to 2,
    )
    val KING_DELTAS: List<Pair<Int, Int>> = listOf(
        1 to 0, 1 to 1, 0 to 1, -1 to 1, -1 to 0, -1 to -1, 0 to -1, 1 to -1,
    )
    val BISHOP_DIRECTIONS: List<Pair<Int, Int>> = listOf(1 to 1, -1 to 1, -1 to -1, 1 to -1)
    val ROOK_DIRECTIONS: List<Pair<Int, Int>> = listOf(1 to 0, 0 to 1, -1 to 0, 0 to -1)

    /** `true` if a piece of colour [by] attacks [sq] on [board] (pins are ignored). */
    fun isAttacked(board: Board, sq: Square, by: Color): Boolean {
        // A pawn of `by` attacks diagonally forward, so it stands one rank behind sq.
        for (df in intArrayOf(-1, 1)) {
            if (pieceAt(board, sq.file + df, sq.rank - by.pawnDirection) == Piece.of(by, PieceType.PAWN)) return true
        }
        for ((df, dr) in KNIGHT_DELTAS) {
            if (pieceAt(board, sq.file + df, sq.rank + dr) == Piece.of(by, PieceType.KNIGHT)) return true
        }
        for ((df, dr) in KING_DELTAS) {
            if (pieceAt(board, sq.file + df, sq.rank + dr) == Piece.of(by, PieceType.KING)) return true
        }
        // The queen is matched in both scans, so it attacks along rook lines and diagonals.
        return slider(board, sq, by, ROOK_DIRECTIONS, PieceType.ROOK) ||
            slider(board, sq, by, BISHOP_DIRECTIONS, PieceType.BISHOP)
    }

    private fun slider(board: Board, sq: Square, by: Color, dirs: List<Pair<Int, Int>>, type: PieceType): Boolean {
        for ((df, dr) in dirs) {
            var f = sq.file + df
            var r = sq.rank + dr
            while (f in 0..7 && r in 0..7) {
                val p = board[Square.of(f, r)]
                if (p != null) {
                    // The first piece on a ray blocks it: an attacker there of the matching type
                    // or a queen means attacked, and anything else ends that direction.
                    if (p.color == by && (p.type == type || p.type == PieceType.QUEEN)) return true
                    break
                }
                f += df; r += dr
            }
        }
        return false
    }

    /**
     * Off-board coordinates read as empty, so the leaper loops need no edge checks.
     */
    private fun pieceAt(board: Board, file: Int, rank: Int): Piece? =
        if (file in 0..7 && rank in 0..7) board[Square.of(file, rank)] else null
}
