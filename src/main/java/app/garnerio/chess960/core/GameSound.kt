package app.garnerio.chess960.core

/**
 * The full SFX slate. [asset] is the clip's path under the [DIR] asset directory.
 *
 * - [gain] is a per-clip level trim.
 * - [jitter] marks clips whose playback may be varied between repeats.
 * - [priority] is the clip's playback priority.
 * - [decorative] marks UI feedback clips rather than game events.
 */
enum class GameSound(
    val asset: String,
    val gain: Float,
    val jitter: Boolean = false,
    val priority: Int = 2,
    val decorative: Boolean = false,
) {
    // Moves.
    MOVE_1("move_1", 0.80f, jitter = true, priority = 2),
    MOVE_2("move_2", 0.80f, jitter = true, priority = 2),
    MOVE_3("move_3", 0.80f, jitter = true, priority = 2),
    MOVE_4("move_4", 0.80f, jitter = true, priority = 2),

    // Captures.
    CAPTURE_1("capture_1", 0.95f, jitter = true, priority = 2),
    CAPTURE_2("capture_2", 0.95f, jitter = true, priority = 2),
    CAPTURE_3("capture_3", 0.95f, jitter = true, priority = 2),

    // Check.
    CHECK("check", 1.00f, jitter = false, priority = 3),

    // Castling.
    CASTLE("castle", 0.90f, jitter = true, priority = 2),

    // Promotion.
    PROMOTE("promote", 1.00f, jitter = false, priority = 3),

    // Illegal move.
    ILLEGAL("illegal", 0.80f, jitter = false, priority = 3),

    // Game start.
    GAME_START("game_start", 0.90f, jitter = false, priority = 5),

    // ── Results.
    WIN("win", 1.00f, jitter = false, priority = 9),
    /**
     * All four results share priority 9, the highest in the slate, as do the puzzle-solve cues.
     */
    LOSE("lose", 0.95f, jitter = false, priority = 9),
    MATE_SHATTER("mate_shatter", 1.00f, jitter = false, priority = 9),
    DRAW("draw", 0.95f, jitter = false, priority = 9),

    // ── Puzzle results.
    PUZZLE_SOLVED("puzzle_solved", 1.00f, jitter = false, priority = 9),
    /**
     * A failed puzzle is priority 4, well below PUZZLE_SOLVED at 9.
     */
    PUZZLE_FAILED("puzzle_failed", 0.85f, jitter = false, priority = 4),

    // ── Progress moments: level up, streak.
    LEVEL_UP("level_up", 1.00f, jitter = false, priority = 7),
    STREAK("streak", 1.00f, jitter = false, priority = 7),

    // ── Clock.
    TIMER_TICK("timer_tick", 0.50f, jitter = false, priority = 1),
    /**
     * TIMER_TICK shares priority 1 with the decorative clips, and its gain of 0.50 is second
     * lowest after UI_TAP's 0.45, yet it is not marked decorative.
     */
    TIMER_OUT("timer_out", 0.85f, jitter = false, priority = 4),

    // ── Voiced piece moves, two per piece type.
    PIECE_PAWN_1("piece_pawn_1", 0.80f, jitter = true, priority = 2),
    /**
     * Each pair is reached through PIECE_VOICES under its PieceType; a clip added here but not
     * there is never part of a voice pair.
     */
    PIECE_PAWN_2("piece_pawn_2", 0.80f, jitter = true, priority = 2),
    PIECE_KNIGHT_1("piece_knight_1", 0.82f, jitter = true, priority = 2),
    PIECE_KNIGHT_2("piece_knight_2", 0.82f, jitter = true, priority = 2),
    PIECE_BISHOP_1("piece_bishop_1", 0.80f, jitter = true, priority = 2),
    PIECE_BISHOP_2("piece_bishop_2", 0.80f, jitter = true, priority = 2),
    PIECE_ROOK_1("piece_rook_1", 0.85f, jitter = true, priority = 2),
    PIECE_ROOK_2("piece_rook_2", 0.85f, jitter = true, priority = 2),
    PIECE_QUEEN_1("piece_queen_1", 0.85f, jitter = true, priority = 2),
    PIECE_QUEEN_2("piece_queen_2", 0.85f, jitter = true, priority = 2),
    PIECE_KING_1("piece_king_1", 0.85f, jitter = true, priority = 2),
    PIECE_KING_2("piece_king_2", 0.85f, jitter = true, priority = 2),

    // ── Heavy captures.
    CAPTURE_HEAVY_1("capture_heavy_1", 1.00f, jitter = true, priority = 2),
    /**
     * Heavy captures play at full gain, above the ordinary captures' 0.95.
     */
    CAPTURE_HEAVY_2("capture_heavy_2", 1.00f, jitter = true, priority = 2),

    // ── En passant.
    EN_PASSANT("en_passant", 0.95f, jitter = true, priority = 2),

    // ── Flag fall.
    FLAG_FALL("flag_fall", 0.90f, jitter = false, priority = 5),

    // ── Bop / puzzle layer.

    // UI feedback. Decorative.
    UI_TAP("bop/ui_tap", 0.45f, jitter = false, priority = 1, decorative = true),
    /**
     * Paths with the bop/ prefix sit one level deeper under DIR, e.g. sound/bop/select.
     */
    SELECT("bop/select", 0.50f, jitter = false, priority = 1, decorative = true),

    // Puzzle flow — correct step, the three solve cues, a soft wrong, a hint.
    CORRECT_STEP("bop/correct_step", 0.70f, jitter = false, priority = 4),
    /**
     * SOLVED lists these three in declaration order; keep it in step when adding or renaming a
     * solve cue. Priority 9 matches the game results.
     */
    SOLVED_1("bop/solved_1", 0.90f, jitter = false, priority = 9),
    SOLVED_2("bop/solved_2", 0.90f, jitter = false, priority = 9),
    SOLVED_3("bop/solved_3", 0.90f, jitter = false, priority = 9),
    WRONG_SOFT("bop/wrong_soft", 0.85f, jitter = false, priority = 4),
    HINT("bop/hint", 0.70f, jitter = false, priority = 3),

    // ── Sound pack pools.

    // Bubbles.
    BUBBLE_MOVE_1("bop/bubble_move_1", 0.80f, jitter = false, priority = 2),
    /**
     * Unlike the wooden move and capture clips, the bubble and bell pack clips all have jitter
     * off.
     */
    BUBBLE_MOVE_2("bop/bubble_move_2", 0.80f, jitter = false, priority = 2),
    BUBBLE_MOVE_3("bop/bubble_move_3", 0.80f, jitter = false, priority = 2),
    BUBBLE_CAPTURE_1("bop/bubble_capture_1", 0.90f, jitter = false, priority = 2),
    BUBBLE_CAPTURE_2("bop/bubble_capture_2", 0.90f, jitter = false, priority = 2),

    // Bells.
    CHIME_MOVE_1("bop/chime_move_1", 0.75f, jitter = false, priority = 2),
    CHIME_MOVE_2("bop/chime_move_2", 0.75f, jitter = false, priority = 2),
    CHIME_MOVE_3("bop/chime_move_3", 0.75f, jitter = false, priority = 2),
    CHIME_CAPTURE_1("bop/chime_capture_1", 0.85f, jitter = false, priority = 2),
    /**
     * The semicolon after this entry is required because the enum body goes on to declare a
     * companion object.
     */
    CHIME_CAPTURE_2("bop/chime_capture_2", 0.85f, jitter = false, priority = 2)
    ;

    companion object {
        /** The asset-root directory all clips live under; [asset] sits beneath it. */
        const val DIR = "sound"

        /** The classic wooden move and capture pools. */
        val MOVES = listOf(MOVE_1, MOVE_2, MOVE_3, MOVE_4)
        /**
         * The WOOD pack reuses MOVES and CAPTURES below, so editing either list changes that pack
         * as well.
         */
        val CAPTURES = listOf(GameSound.CAPTURE_1, GameSound.CAPTURE_2, GameSound.CAPTURE_3)
        /**
         * Heavy captures are not part of any pack's move or capture pool.
         */
        val HEAVY_CAPTURES = listOf(CAPTURE_HEAVY_1, CAPTURE_HEAVY_2)

        /** The three cues of the puzzle-solve cascade. */
        val SOLVED = listOf(SOLVED_1, SOLVED_2, SOLVED_3)

        /** The move / capture pools for each sound pack. */
        private val PACK_MOVES = mapOf(
            SoundPack.WOOD to MOVES,
            SoundPack.BUBBLES to
                listOf(BUBBLE_MOVE_1, BUBBLE_MOVE_2, BUBBLE_MOVE_3),
            SoundPack.BELLS to
                listOf(CHIME_MOVE_1, CHIME_MOVE_2, CHIME_MOVE_3),
        )
        /**
         * Both pack maps need an entry for every SoundPack: moves() and captures() use getValue,
         * which throws NoSuchElementException on a missing key.
         */
        private val PACK_CAPTURES = mapOf(
            SoundPack.WOOD to CAPTURES,
            SoundPack.BUBBLES to
                listOf(BUBBLE_CAPTURE_1, BUBBLE_CAPTURE_2),
            SoundPack.BELLS to
                listOf(CHIME_CAPTURE_1, CHIME_CAPTURE_2),
        )

        /** The move pool for [pack]. */
        fun moves(pack: SoundPack): List<GameSound> =
            PACK_MOVES.getValue(pack)

        /** The capture pool for [pack]. */
        fun captures(pack: SoundPack): List<GameSound> =
            PACK_CAPTURES.getValue(pack)

        /** The two voiced move clips per piece type. */
        val PIECE_VOICES: Map<app.garnerio.rules.PieceType, List<GameSound>> = mapOf(
            app.garnerio.rules.PieceType.PAWN to listOf(PIECE_PAWN_1, PIECE_PAWN_2),
            app.garnerio.rules.PieceType.KNIGHT to listOf(PIECE_KNIGHT_1, PIECE_KNIGHT_2),
            app.garnerio.rules.PieceType.BISHOP to listOf(PIECE_BISHOP_1, PIECE_BISHOP_2),
            app.garnerio.rules.PieceType.ROOK to listOf(PIECE_ROOK_1, PIECE_ROOK_2),
            app.garnerio.rules.PieceType.QUEEN to listOf(PIECE_QUEEN_1, PIECE_QUEEN_2),
            app.garnerio.rules.PieceType.KING to listOf(PIECE_KING_1, PIECE_KING_2),
        )
    }
}
