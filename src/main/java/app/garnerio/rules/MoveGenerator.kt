package app.garnerio.rules

/**
 * Pure move generation as a stateless function over GameState.
 *
 * Castling is encoded as "king captures own rook": the move goes from the
 * king's square to the square of its own castling rook, with no special flags.
 */
object MoveGenerator {
	/**
	 * Target files are 0-based and fixed whatever the start squares are: the king goes to 6 or 2,
	 * the rook to 5 or 3.
	 */
	private const val KING_TO_FILE_KINGSIDE = 6
	private const val KING_TO_FILE_QUEENSIDE = 2
	private const val ROOK_TO_FILE_KINGSIDE = 5
	private const val ROOK_TO_FILE_QUEENSIDE = 3

	/**
	 * Legal moves for the side to move from [state].
	 *
	 * Guarantees:
	 * - every returned move is filtered by king-safety after applying it,
	 * - includes captures, promotions, en passant,
	 * - includes castling encoded as king captures own rook.
	 */
	fun legalMoves(state: GameState): List<Move> {
		val us = state.sideToMove
		val pseudo = mutableListOf<Move>()
		for ((from, piece) in state.board.pieces(us)) {
			when (piece.type) {
				PieceType.PAWN -> pawnMoves(state, from, pseudo)
				PieceType.KNIGHT -> jumpMoves(state, from, Attacks.KNIGHT_DELTAS, pseudo)
				PieceType.KING -> jumpMoves(state, from, Attacks.KING_DELTAS, pseudo)
				PieceType.BISHOP -> slideMoves(state, from, Attacks.BISHOP_DIRECTIONS, pseudo)
				PieceType.ROOK -> slideMoves(state, from, Attacks.ROOK_DIRECTIONS, pseudo)
				PieceType.QUEEN -> {
					slideMoves(state, from, Attacks.ROOK_DIRECTIONS, pseudo)
					slideMoves(state, from, Attacks.BISHOP_DIRECTIONS, pseudo)
				}
			}
		}
		// Castling is added after this filter. Pseudo moves never contain it because own-piece
		// squares are skipped, and castlingMoves runs its own king-safety checks.
		val legal = pseudo.filterTo(ArrayList()) { isKingSafeAfter(state, it) }
		castlingMoves(state, legal)
		return legal
	}

	/** `true` if [move] is a castling (king captures own rook). */
	fun isCastling(board: Board, move: Move): Boolean {
		val piece = board[move.from] ?: return false
		val target = board[move.to] ?: return false
		return piece.type == PieceType.KING &&
			target.color == piece.color &&
			target.type == PieceType.ROOK
	}

	/**
	 * `true` if [move] captures a piece (real capture or en passant).
	 *
	 * Returns `false` for castling.
	 */
	fun isCapture(state: GameState, move: Move): Boolean {
		if (isCastling(state.board, move)) return false
		if (state.board[move.to] != null) return true
		val mover = state.board[move.from]
		return mover?.type == PieceType.PAWN && move.to == state.enPassantSquare
	}

	/**
	 * `Board` after applying [move], handling normal moves, en passant and castling.
	 * [epSquare] is the en passant target square, if any.
	 */
	fun applyToBoard(board: Board, move: Move, epSquare: Square?): Board {
		val piece = board[move.from]
			?: throw IllegalArgumentException("Нет фигуры на ${move.from}")
		return if (isCastling(board, move)) {
			// The side comes from the rook's file relative to the king, so any start files work.
			val kingSide = move.to.file > move.from.file
			val rank = move.from.rank
			val kingTo = Square.of(if (kingSide) KING_TO_FILE_KINGSIDE else KING_TO_FILE_QUEENSIDE, rank)
			val rookTo = Square.of(if (kingSide) ROOK_TO_FILE_KINGSIDE else ROOK_TO_FILE_QUEENSIDE, rank)
			val rook = board[move.to]
				?: throw IllegalArgumentException("Required value was null.")
			// Both origins are cleared before anything is placed, so the king may land on the
			// rook's start square or the other way round. For example, king f1 and rook g1
			// castling kingside end with the king on g1 and the rook on f1.
			board.edit { squares ->
				squares[move.from.index] = null
				squares[move.to.index] = null
				squares[kingTo.index] = piece
				squares[rookTo.index] = rook
			}
		} else {
			board.edit { squares ->
				squares[move.from.index] = null
				// En passant: the captured pawn stands on the same rank as `from`, on the `to` file.
				if (piece.type == PieceType.PAWN && move.to == epSquare && squares[move.to.index] == null) {
					squares[Square.of(move.to.file, move.from.rank).index] = null
				}
				// A promotion replaces the pawn with a new piece of the same colour.
				squares[move.to.index] = move.promotion?.let { Piece.of(piece.color, it) } ?: piece
			}
		}
	}

	/**
	 * Lookalike pairs for a pickup on [from]:
	 * - simple move/capture to some `to` square, and
	 * - castling for the same piece where its resulting king square equals that `to`.
	 */
	fun castlingLookalikes(state: GameState, from: Square): List<CastlingLookalike> {
		val legal = state.legalMoves
		val own = legal.filter { it.from == from }
		val castlings = own.filter { isCastling(state.board, it) }
		if (castlings.isEmpty()) return emptyList()
		return castlings.mapNotNull { castling ->
			val kingTo = visualsOf(state.board, castling).first().second
			// A plain move to the castling king's end square makes the pickup ambiguous.
			val ghost = own.firstOrNull {
				it != castling && !isCastling(state.board, it) && it.to == kingTo
			}
			ghost?.let { CastlingLookalike(it, castling) }
		}
	}

	/**
	 * Визуальные пары хода: для обычного хода — одна пара `from->to`;
	 * для рокировки — две пары (король и ладья).
	 */
	fun visualsOf(board: Board, move: Move): List<Pair<Square, Square>> {
		if (!isCastling(board, move)) return listOf(move.from to move.to)
		val kingSide = move.to.file > move.from.file
		val rank = move.from.rank
		val kingTo = Square.of(if (kingSide) KING_TO_FILE_KINGSIDE else KING_TO_FILE_QUEENSIDE, rank)
		val rookTo = Square.of(if (kingSide) ROOK_TO_FILE_KINGSIDE else ROOK_TO_FILE_QUEENSIDE, rank)
		return listOf(move.from to kingTo, move.to to rookTo)
	}

	private fun isKingSafeAfter(state: GameState, move: Move): Boolean {
		val us = state.sideToMove
		// The board is built with the en passant removal applied, so a check exposed by the
		// vanished pawn is caught.
		val b = applyToBoard(state.board, move, state.enPassantSquare)
		return !Attacks.isAttacked(b, b.kingSquare(us), us.opponent)
	}

	private fun pawnMoves(state: GameState, from: Square, out: MutableList<Move>) {
		val us = state.sideToMove
		val b = state.board
		val dir = us.pawnDirection
		// Ranks are 0-based, so 1 and 6 are the pawn start ranks.
		val startRank = if (us == Color.WHITE) 1 else 6
		val promoRank = us.opponent.backRank
		squareOrNull(from.file, from.rank + dir)?.let { one ->
			if (b[one] == null) {
				addPawnMove(from, one, promoRank, out)
				if (from.rank == startRank) {
					// This is reached only when the single step is empty. From the start rank, two
					// steps always stay on the board.
					val two = Square.of(from.file, from.rank + dir * 2)
					if (b[two] == null) out.add(Move(from, two))
				}
			}
		}
		for (df in intArrayOf(-1, 1)) {
			val target = squareOrNull(from.file + df, from.rank + dir) ?: continue
			val occupant = b[target]
			if (occupant != null && occupant.color != us) {
				addPawnMove(from, target, promoRank, out)
			} else if (occupant == null && target == state.enPassantSquare) {
				out.add(Move(from, target))
			}
		}
	}

	private fun addPawnMove(from: Square, to: Square, promoRank: Int, out: MutableList<Move>) {
		if (to.rank == promoRank) {
			for (type in PROMOTION_TYPES) out.add(Move(from, to, type))
		} else {
			out.add(Move(from, to))
		}
	}

	private fun jumpMoves(
		state: GameState,
		from: Square,
		deltas: List<Pair<Int, Int>>,
		out: MutableList<Move>
	) {
		for ((df, dr) in deltas) {
			val target = squareOrNull(from.file + df, from.rank + dr) ?: continue
			// Squares holding own pieces are skipped, which also keeps castling out of the pseudo
			// moves.
			if (state.board[target]?.color != state.sideToMove) out.add(Move(from, target))
		}
	}

	private fun slideMoves(
		state: GameState,
		from: Square,
		directions: List<Pair<Int, Int>>,
		out: MutableList<Move>
	) {
		for ((df, dr) in directions) {
			var f = from.file + df
			var r = from.rank + dr
			// The ray stops at the first occupied square, and that square is included only when it
			// holds an enemy piece.
			while (f in 0..7 && r in 0..7) {
				val target = Square.of(f, r)
				val occupant = state.board[target]
				if (occupant == null) {
					out.add(Move(from, target))
				} else {
					if (occupant.color != state.sideToMove) out.add(Move(from, target))
					break
				}
				f += df; r += dr
			}
		}
	}

	/** Рокировки для `state.sideToMove`: король "захватывает" свою ладью. */
	private fun castlingMoves(state: GameState, out: MutableList<Move>) {
		val us = state.sideToMove
		val b = state.board
		val king = b.kingSquare(us)
		val rank = us.backRank
		// Castling needs the king on its own back rank.
		if (king.rank != rank) return
		for (rookSq in state.castlingRights.forColor(us)) {
			// Rights list rook squares. A right whose rook is gone or replaced is ignored.
			val rook = b[rookSq] ?: continue
			if (rook.color != us || rook.type != PieceType.ROOK) continue
			val kingSide = rookSq.file > king.file
			val kingTo = Square.of(if (kingSide) KING_TO_FILE_KINGSIDE else KING_TO_FILE_QUEENSIDE, rank)
			val rookTo = Square.of(if (kingSide) ROOK_TO_FILE_KINGSIDE else ROOK_TO_FILE_QUEENSIDE, rank)
			// Пути короля и ладьи должны быть свободны (кроме самих фигур).
			if (!pathClear(b, king, rookSq, king.file, kingTo.file, rank)) continue
			if (!pathClear(b, king, rookSq, rookSq.file, rookTo.file, rank)) continue
			// Король не под шахом, не проходит и не становится под бой.
			if (Attacks.isAttacked(b, king, us.opponent)) continue
			if (!kingPathSafe(b, king, kingTo, us)) continue
			val move = Move(king, rookSq)
			// En passant never applies to castling, so null is passed.
			val after = applyToBoard(b, move, null)
			// The end square is tested on the board after castling, where the rook has moved and
			// the king has left its start.
			if (!Attacks.isAttacked(after, kingTo, us.opponent)) out.add(move)
		}
	}

	private fun pathClear(
		b: Board,
		king: Square,
		rook: Square,
		fromFile: Int,
		toFile: Int,
		rank: Int
	): Boolean {
		val from = minOf(fromFile, toFile)
		val to = maxOf(fromFile, toFile)
		for (file in from..to) {
			val sq = Square.of(file, rank)
			// The king and rook may stand inside each other's path. For example, king b1 and rook
			// a1 castling queenside check files b–c and a–d, skipping a1 and b1.
			if (sq == king || sq == rook) continue
			if (b[sq] != null) return false
		}
		return true
	}

	/** Все клетки пути короля (кроме стартовой и конечной) не битые соперником. */
	private fun kingPathSafe(b: Board, from: Square, to: Square, us: Color): Boolean {
		// Both end squares are excluded. The start square is covered by the in-check test and the
		// end square by the test after applying the move.
		if (from.file == to.file) return true
		val step = if (to.file > from.file) 1 else -1
		var file = from.file + step
		while (file != to.file) {
			if (Attacks.isAttacked(b, Square.of(file, from.rank), us.opponent)) return false
			file += step
		}
		return true
	}

	/**
	 * Returns null for off-board coordinates.
	 */
	private fun squareOrNull(file: Int, rank: Int): Square? =
		if (file in 0..7 && rank in 0..7) Square.of(file, rank) else null
}
