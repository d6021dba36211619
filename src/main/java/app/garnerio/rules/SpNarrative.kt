package app.garnerio.rules

import kotlin.math.abs

/**
 * Deterministic narrative for a Chess960 starting position. Every sentence is
 * a fixed per-language template with slots filled by facts read straight from
 * the starting arrangement; an optional engine sentence is built from
 * [EngineFacts].
 */
object SpNarrative {

    /**
     * Upper bound on the number of sentences: the optional bishop / piece-quirk
     * lines fill only the room left after the always-required ones.
     */
    private const val MAX_SENTENCES = 6

    // Board geometry: files a..h = 0..7, back rank 0 = White's first rank.
    // square(file, rank) = FILES[file] + (rank + 1).
    private const val FILES = "abcdefgh"
    private const val BOARD_SIZE = 8
    private const val LEFT_HALF = 3          // files a-d
    private const val LONG_MARCH = 5         // King steps that make a far Short castle
    const val KING_SHORT_FILE: Int = 6       // g-file Short-castle King landing file
    const val ROOK_SHORT_FILE: Int = 5       // f-file Short-castle Rook landing file
    const val KING_LONG_FILE: Int = 2        // c-file Long-castle King landing file
    const val ROOK_LONG_FILE: Int = 3        // d-file Long-castle Rook landing file
    private const val CLASSIC_SOFT_SPOT = "f2"

    /** Sentence templates per language, keyed by sentence key. */
    private val templates: Map<String, Map<String, String>> by lazy {
        // The map on the right side of + wins on duplicate language keys, so TEMPLATES entries
        // replace the en/ru tables.
        mapOf(
            "en" to SpNarrativeText.EN,
            "ru" to SpNarrativeText.RU,
        ) + app.garnerio.rules.SpNarrativeTextMt.TEMPLATES
    }

    // ---------------------------------------------------------------------
    // Fact extraction
    // ---------------------------------------------------------------------

    /** Diagonal facts for one bishop on the back rank. For each in-board side
     *  (Q-side first) [blockerPawns] holds the file of the pawn diagonally in
     *  front of the bishop and [farSquares] the last square of that diagonal. */
    data class BishopFacts(
        val file: Int,                         // 0-based file of the bishop
        val light: Boolean,
        val corner: Boolean,                   // true when it stands on a1 or h1
        val blockerPawns: List<Int>,           // blocking pawn FILE per side (Q-side first)
        val farSquares: List<String>,          // far end of the diagonal per side (Q-side first)
    ) {
        val square: String get() = "${FILES[file]}1"
        /** Index into the side lists for the longer diagonal: the K-side one
         * for a bishop on files a..d with two diagonals, otherwise the first. */
        private val longIndex: Int get() = if (blockerPawns.size != 1 && file <= LEFT_HALF) 1 else 0
        /** far end of the long diagonal. */
        val longFarSquare: String get() = farSquares[longIndex]
        /** the blocking pawn's file on the long diagonal. */
        val longBlockerPawn: Int get() = blockerPawns[longIndex]
    }

    /** Per-entry geometric facts for one starting arrangement. */
    data class Facts(
        val sp: Int,
        val backrank: String,                 // 8 uppercase letters, file a..h
        val kingFile: Int,
        val queenFile: Int,
        val rookQueenside: Int,
        val rookKingside: Int,
        val bishops: List<BishopFacts>,       // in file order
        val knightFiles: List<Int>,
        val rimKnightFiles: List<Int>,        // knights on a1 / h1
        val undefendedPawns: List<Int>,       // pawn files with no defender
        val kingOnlyPawns: List<Int>,         // pawn files whose only defender is the King
        val mirrorSp: Int,                    // mirror SP-number, or -1
        val family: String,
    ) {
        val kingSquare: String get() = "${FILES[kingFile]}1"
        val queenSquare: String get() = "${FILES[queenFile]}1"
        val rookQueensideSquare: String get() = "${FILES[rookQueenside]}1"
        val rookKingsideSquare: String get() = "${FILES[rookKingside]}1"

        /**
         * For a King on e1 both step counts are 2. The count is a file distance only.
         */
        val shortKingSteps: Int get() = abs(KING_SHORT_FILE - kingFile)
        val longKingSteps: Int get() = abs(KING_LONG_FILE - kingFile)

        val shortKingStays: Boolean get() = kingFile == KING_SHORT_FILE
        val shortRookStays: Boolean get() = rookKingside == ROOK_SHORT_FILE
        val longKingStays: Boolean get() = kingFile == KING_LONG_FILE
        val longRookStays: Boolean get() = rookQueenside == ROOK_LONG_FILE
        /** King and K-side Rook stand on each other's Short-castle landing squares. */
        val shortSwap: Boolean get() = kingFile == ROOK_SHORT_FILE && rookKingside == KING_SHORT_FILE
        /** King and Q-side Rook stand on each other's Long-castle landing squares. */
        val longSwap: Boolean get() = kingFile == ROOK_LONG_FILE && rookQueenside == KING_LONG_FILE

        val queenNextToKing: Boolean get() = abs(queenFile - kingFile) == 1
        val queenOnRim: Boolean get() = queenFile == 0 || queenFile == BOARD_SIZE - 1

        val isClassic: Boolean get() = sp == Chess960.CLASSIC_SP                       // classic SP518
    }

    fun facts(sp: Int): Facts {
        val a = Chess960.startingArrangement(sp)
        val backrank = a.joinToString("") { it.letter.uppercase() }
        val kingFile = a.indexOf(PieceType.KING)
        val rooks = (a.indices).filter { a[it] == PieceType.ROOK }
        // Relies on the King standing between its two Rooks, as every Chess960 start does;
        // otherwise first() throws NoSuchElementException.
        val rookQ = rooks.first { it < kingFile }
        val rookK = rooks.first { it > kingFile }
        val bishops = (a.indices).filter { a[it] == PieceType.BISHOP }.map { bishopFacts(it) }
        val knightFiles = a.indices.filter { a[it] == PieceType.KNIGHT }
        val rimKnights = knightFiles.filter { it == 0 || it == BOARD_SIZE - 1 }
        val undefended = (0 until BOARD_SIZE).filter { defenderCount(a, it) == 0 }
        // The King counts as a defender of its own and adjacent files, so a count of 1 with the
        // King adjacent means the King is the sole defender. For example, in SP518 this gives f2.
        val kingOnly = (0 until BOARD_SIZE).filter { defenderCount(a, it) == 1 && abs(kingFile - it) <= 1 }
        val mirror = mirrorSp(backrank)
        return Facts(
            sp = sp,
            backrank = backrank,
            kingFile = kingFile,
            queenFile = a.indexOf(PieceType.QUEEN),
            rookQueenside = rookQ,
            rookKingside = rookK,
            bishops = bishops,
            knightFiles = knightFiles,
            rimKnightFiles = rimKnights,
            undefendedPawns = undefended,
            kingOnlyPawns = kingOnly,
            mirrorSp = mirror,
            family = PositionFamilyId.of(sp),
        )
    }

    /** Number of back-rank pieces defending the second-rank pawn on [file]. */
    private fun defenderCount(a: List<PieceType>, file: Int): Int = a.indices.count { j ->
        val d = abs(j - file)
        // Reach from the first rank onto the second: a Rook only straight ahead, a Bishop one file
        // over, and a Knight two files over one rank up.
        when (a[j]) {
            PieceType.ROOK -> d == 0
            PieceType.BISHOP -> d == 1
            PieceType.QUEEN, PieceType.KING -> d <= 1
            PieceType.KNIGHT -> d == 2
            PieceType.PAWN -> false
        }
    }

    private fun bishopFacts(file: Int): BishopFacts {
        val blockers = ArrayList<Int>(2)
        val fars = ArrayList<String>(2)
        for (direction in listOf(-1, +1)) {
            val blocker = file + direction
            if (blocker in 0 until BOARD_SIZE) {
                // walk the diagonal up to the board edge
                var f = file
                var r = 0
                // The walk stops at the last in-board file or at rank index 7. For example, c1
                // toward the Q-side reaches a3, and toward the K-side reaches h6.
                while (f + direction in 0 until BOARD_SIZE && r + 1 < BOARD_SIZE) {
                    f += direction
                    r++
                }
                blockers.add(blocker)
                fars.add("${FILES[f]}${r + 1}")
            }
        }
        return BishopFacts(
            file = file,
            light = file % 2 == 1,                 // b1, d1, f1, h1 are light squares
            corner = file == 0 || file == BOARD_SIZE - 1,
            blockerPawns = blockers,
            farSquares = fars,
        )
    }

    /** Mirror partner is the SP-number whose arrangement is this one
     *  horizontally file-flipped, found by scanning all starting positions. */
    private fun mirrorSp(backrank: String): Int {
        // Compares against the same uppercase letter string built in facts(), so both sides must
        // use identical formatting. Each call converts all 960 arrangements.
        val flipped = backrank.reversed()
        for (sp in 0 until Chess960.POSITION_COUNT) {
            val other = Chess960.startingArrangement(sp).joinToString("") { it.letter.uppercase() }
            if (other == flipped) return sp
        }
        // -1 reaches the family sentence as the literal "n" value.
        return -1
    }

    // ---------------------------------------------------------------------
    // Sentence assembly
    // ---------------------------------------------------------------------

    /** Facts about an engine move, used for the engine sentence. */
    data class EngineFacts(
        val san: String,
        val piece: String,        // PieceType letter: K/Q/R/B/N/P
        val toSquare: String,
        val occupiesCenter: Boolean,
        val freesPiece: String? = null,    // piece freed by the move
        val freesSquare: String? = null,
    )

    /**
     * The sentences for one entry. Setup, castling, pawn and family lines
     * always render; the optional bishop / piece-quirk lines render only
     * while the [MAX_SENTENCES] cap leaves room. [engine], when given, adds
     * an engine-move sentence at the end.
     */
    fun sentences(
        sp: Int,
        lang: String,
        engine: EngineFacts? = null,
    ): List<String> = sentences(facts(sp), lang, engine)

    fun sentences(f: Facts, lang: String, engine: EngineFacts? = null): List<String> {
        val out = mutableListOf<String>()
        // The optional bishop + piece-quirk lines fill only the room left after the always-required
        // sentences (setup + castling + pawns + family [+ engine]), so the whole set never exceeds
        // MAX_SENTENCES.
        val required = 4 + (if (engine != null) 1 else 0)
        /**
         * Sentence budget: 6 minus 4 required gives 2 optional slots without an engine move, and 6
         * minus 5 gives 1 with one.
         */
        var room = MAX_SENTENCES - required
        /**
         * Both optional lines are rendered before the cap is applied, so one may be built and then
         * dropped. The bishop line comes first, so with a single free slot the piece quirk is the
         * one dropped.
         */
        val optionals = listOfNotNull(bishopSentence(f, lang), pieceQuirkSentence(f, lang))
        val keptOptionals = ArrayList<String>(optionals.size)
        for (opt in optionals) {
            if (room <= 0) break
            keptOptionals.add(opt)
            room--
        }
        /**
         * Output order is setup, castling, kept optionals, pawns, family, then engine, whatever
         * order the optionals were kept in.
         */
        out.add(setupSentence(f, lang))
        out.add(castlingSentence(f, lang))
        out.addAll(keptOptionals)
        out.add(pawnSentence(f, lang))
        out.add(familySentence(f, lang))
        engine?.let { out.add(engineSentence(it, lang)) }
        return out
    }

    private fun setupSentence(f: Facts, lang: String): String = render(
        lang, "spn_setup",
        mapOf("ks" to f.kingSquare, "rq" to f.rookQueensideSquare, "rk" to f.rookKingsideSquare, "qs" to f.queenSquare)
    )

    private fun castlingSentence(f: Facts, lang: String): String {
        val params = mapOf(
            "ks" to f.kingSquare, "rq" to f.rookQueensideSquare, "rk" to f.rookKingsideSquare,
            "ns" to f.shortKingSteps.toString(), "nl" to f.longKingSteps.toString(),
        )
        // Order sets precedence: a swap wins over a King that stays put, and both win over a far
        // Short march. For example, a King on b1 gives 6 - 1 = 5 Short steps and takes the
        // far-short line only if no earlier case matched.
        val key = when {
            f.shortSwap -> "spn_castle_short_swap"
            f.longSwap -> "spn_castle_long_swap"
            f.shortKingStays -> "spn_castle_short_king_stays"
            f.longKingStays -> "spn_castle_long_king_stays"
            f.shortKingSteps >= LONG_MARCH -> "spn_castle_far_short"
            f.shortRookStays -> "spn_castle_short_rook_stays"
            f.longRookStays -> "spn_castle_long_rook_stays"
            else -> "spn_castle_plain"
        }
        return render(lang, key, params)
    }

    private fun pawnSentence(f: Facts, lang: String): String = when {
        // Undefended pawns take precedence, so King-only pawns are not mentioned when any pawn is
        // undefended.
        f.undefendedPawns.size == 1 -> render(lang, "spn_pawns_one_open", mapOf("list" to pawnSquares(f.undefendedPawns)))
        f.undefendedPawns.size > 1 -> render(
            lang, "spn_pawns_many_open",
            mapOf("n" to f.undefendedPawns.size.toString(), "list" to pawnSquares(f.undefendedPawns))
        )
        f.kingOnlyPawns.isNotEmpty() -> {
            val list = pawnSquares(f.kingOnlyPawns)
            // f2 alone gets its own phrasing.
            val key = if (list == CLASSIC_SOFT_SPOT) "spn_pawns_king_only_f2" else "spn_pawns_king_only"
            render(lang, key, mapOf("list" to list))
        }
        else -> render(lang, "spn_pawns_safe", emptyMap())
    }

    private fun pawnSquares(files: List<Int>): String =
        files.joinToString(", ") { "${FILES[it]}2" }

    private fun bishopSentence(f: Facts, lang: String): String? {
        // A corner bishop takes precedence over the pair line.
        val corner = f.bishops.firstOrNull { it.corner }
        if (corner != null)
            return render(lang, "spn_bishop_corner", mapOf(
                "sq" to corner.square, "p" to FILES[corner.longBlockerPawn].toString(),
                "far" to corner.longFarSquare,
            ))
        if (f.bishops.size < 2) return null
        return render(lang, "spn_bishops_pair", mapOf(
            "b1" to f.bishops[0].square, "b2" to f.bishops[1].square,
            "f1" to f.bishops[0].longFarSquare, "f2" to f.bishops[1].longFarSquare,
            "p1" to FILES[f.bishops[0].longBlockerPawn].toString(),
            "p2" to FILES[f.bishops[1].longBlockerPawn].toString(),
        ))
    }

    /** One piece quirk, in order of precedence: a Knight on the rim, a Queen
     *  on the rim, or a Queen next to the King; null when none applies. */
    private fun pieceQuirkSentence(f: Facts, lang: String): String? {
        f.rimKnightFiles.firstOrNull()?.let { k ->
            val mv = if (k == 0) "b3" else "g3"
            return render(lang, "spn_knight_rim", mapOf("sq" to "${FILES[k]}1", "mv" to mv))
        }
        // A rim Knight outranks a rim Queen, which outranks a Queen beside the King.
        if (f.queenOnRim) return render(lang, "spn_queen_rim", mapOf("sq" to f.queenSquare))
        if (f.queenNextToKing) return render(lang, "spn_queen_by_king", mapOf("sq" to f.queenSquare, "ks" to f.kingSquare))
        return null
    }

    private fun familySentence(f: Facts, lang: String): String = render(
        lang, when {
            // SP518 is checked first, so the classic start never takes the self-mirror or generic
            // line.
            f.isClassic -> "spn_family_classic"
            f.mirrorSp == f.sp -> "spn_family_self"
            else -> "spn_family"
        },
        mapOf("family" to f.family, "n" to f.mirrorSp.toString())
    )

    /**
     * Sentence for one engine move. The SAN is inserted verbatim; piece names
     * follow the requested language.
     */
    private fun engineSentence(e: EngineFacts, lang: String): String {
        val params = mutableMapOf(
            "san" to e.san,
            "sq" to e.toSquare,
            "piece" to ChessGlossary.piece(lang, e.piece),
        )
        // The freed slots are filled only when the facts are non-null, so a template that uses
        // {freed} without them keeps the placeholder.
        e.freesPiece?.let { params["freed"] = ChessGlossary.pieceObject(lang, it) }
        e.freesSquare?.let { params["freedsq"] = it }
        // Occupying the center outranks freeing a piece, and any non-pawn move falls back to the
        // develop line.
        val key = when {
            e.occupiesCenter -> "spn_engine_center"
            e.freesPiece != null -> "spn_engine_frees"
            e.piece != "P" -> "spn_engine_develop"
            else -> "spn_engine_plain"
        }
        return render(lang, key, params)
    }

    private fun render(lang: String, key: String, params: Map<String, String>): String {
        // Fallback chain: an unknown language uses en, a key missing in that language uses the en
        // template, and a key missing everywhere renders as the bare key.
        val table = templates[lang] ?: templates.getValue("en")
        var text = table[key] ?: templates.getValue("en")[key] ?: key
        // Only slots named in params are replaced. Any other {slot} in the template stays in the
        // text as written.
        for ((k, v) in params) text = text.replace("{$k}", v)
        return text
    }

    /**
     * Recomputed on each access from the lazily built template map.
     */
    val SUPPORTED: Set<String> get() = templates.keys

    /** Raw template for [key] in [lang], or null when missing. */
    internal fun sentencesTemplate(lang: String, key: String): String? = templates[lang]?.get(key)
}
