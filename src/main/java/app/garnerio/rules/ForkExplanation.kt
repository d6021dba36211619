package app.garnerio.rules

/**
 * Explanation of a fork in the solution line. Only the hero's moves are checked
 * (found by move parity, not the opponent's replies), in ten languages.
 */
object ForkExplanation {

    /**
     * Pawns have no entry, so they never count as fork targets. The king's 100 makes it sort
     * first.
     */
    private val VALUE = mapOf(
        PieceType.KING to 100,
        PieceType.QUEEN to 9,
        PieceType.ROOK to 5,
        PieceType.BISHOP to 3,
        PieceType.KNIGHT to 3,
    )

    data class Fork(val piece: PieceType, val to: Square, val targets: List<Pair<PieceType, Square>>)

    private val FRAME: Map<String, String> = mapOf(
        "en" to "The {piece} on {to} attacks {targets} at once — both cannot be saved.",
        "ru" to "{Piece} на {to} нападает сразу на {targets} — спасти всё нельзя.",
        "es" to "El {piece} en {to} ataca a la vez {targets}: no se pueden salvar ambos.",
        "pt" to "O {piece} em {to} ataca ao mesmo tempo {targets} — não dá para salvar tudo.",
        "fr" to "Le {piece} en {to} attaque à la fois {targets} — impossible de tout sauver.",
        "de" to "Der {piece} auf {to} greift gleichzeitig {targets} an — beides lässt sich nicht retten.",
        "zh" to "{to} 的{piece}同时攻击{targets}——无法都保住。",
        "ja" to "{to} の{piece}が{targets}を同時に攻撃 — 両方は守れません。",
        "hi" to "{to} पर {piece} एक साथ {targets} पर हमला करता है — सब नहीं बचाया जा सकता।",
        "ar" to "{piece} على {to} يهاجم في آن واحد {targets} — لا يمكن إنقاذ الجميع.",
    )

    private val AND = mapOf(
        "en" to " and ", "ru" to " и ", "es" to " y ", "pt" to " e ", "fr" to " et ",
        "de" to " und ", "zh" to "和", "ja" to "と", "hi" to " और ", "ar" to " و",
    )

    /** Fork from the position before the played move [uci] (the hero's move). */
    fun of(fen: String, uci: String): Fork? {
        val before = runCatching { Fen.parse(fen) }.getOrNull() ?: return null
        val move = before.legalMoves.firstOrNull { it.toUci() == uci }
            ?: before.legalMoves.firstOrNull {
            // The full UCI string is matched first. Otherwise its from-and-to squares may match, so a
            // promotion suffix that differs still finds the move. When several promotions share those
            // squares, the first legal one wins.
            it.toUci().take(4) == uci.take(4)
        } ?: return null
        val moverColor = before.sideToMove
        val piece = before.board.get(move.from) ?: return null
        val after = before.play(move)
        // A promotion changes the type on the target square, so the piece after the move is used.
        // The type before the move is only a fallback.
        val moved = after.board.get(move.to)?.type ?: piece.type
        val targets = HintExplanation.targetsOf(after.board, move.to, moved, moverColor)
            .mapNotNull { sq ->
                after.board.get(sq)
                    ?.takeIf { it.color == moverColor.opponent && VALUE.containsKey(it.type) }
                    ?.let { it.type to sq }
            }
            .sortedByDescending { VALUE[it.first] ?: 0 }
        // One valuable target is an attack, not a fork.
        if (targets.size < 2) return null
        return Fork(moved, move.to, targets)
    }

    /** Fork from the solution [solution] (hero moves only, by parity). */
    fun inLine(fen: String, solution: List<String>): Fork? {
        var state = runCatching { Fen.parse(fen) }.getOrNull() ?: return null
        for ((i, uci) in solution.withIndex()) {
            // Even indices are the hero's moves, and the first fork found is returned. Odd replies
            // are still played so that later positions stay correct.
            if (i % 2 == 0) of(state.toFen(), uci)?.let { return it }
            val mv = state.legalMoves.firstOrNull { it.toUci() == uci }
                ?: state.legalMoves.firstOrNull {
                it.toUci().take(4) == uci.take(4)
            } ?: return null
            state = state.play(mv)
        }
        return null
    }

    fun sentence(fork: Fork, lang: String): String {
        val code = if (lang in FRAME) lang else "en"
        val parts = fork.targets.map { (type, sq) ->
            "${ChessGlossary.pieceAccusative(code, type.letter.toString())} ${sq.algebraic}"
        }
        // AND has the same keys as FRAME, so the fallback code always finds a conjunction.
        val and = AND.getValue(code)
        val targetsText = when {
            // Two targets give "A and B". Three give "A, B and C".
            parts.size <= 2 -> parts.joinToString(and)
            else -> parts.dropLast(1).joinToString(", ") + and + parts.last()
        }
        val pieceName = ChessGlossary.piece(code, fork.piece.letter.toString())
        // The Russian frame opens with {Piece}, so it needs the capitalised form.
        val pieceCap = pieceName.replaceFirstChar { it.toString().uppercase() }
        return FRAME.getValue(code)
            .replace("{Piece}", pieceCap)
            .replace("{piece}", pieceName)
            .replace("{to}", fork.to.algebraic)
            .replace("{targets}", targetsText)
    }
}
