package app.garnerio.rules.line

import app.garnerio.rules.Chess960
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Move
import app.garnerio.rules.PuzzleExplanation
import app.garnerio.rules.San
import app.garnerio.rules.legalMoveOrNull

/**
 * An engine line played from a Chess960 start position; [steps] holds one
 * [LineStep] per ply with its eval/mate context.
 */
data class DeepLine(
    val id: String,
    val whiteSp: Int,
    val blackSp: Int,
    val engine: String,
    val steps: List<LineStep>,
) {

    /** Start position; Black gets its own setup only when it differs from White's. */
    val start: GameState by lazy {
        Chess960.startPosition(whiteSp, if (blackSp == whiteSp) null else blackSp)
    }

    /** positions[i] = board before PV ply i; positions[n] = final. */
    val positions: List<GameState> by lazy {
        val out = ArrayList<GameState>(steps.size + 1)
        var s = start
        out += s
        for (st in steps) {
            // Replay stops at the first main move that is illegal in the reached position, so
            // positions may hold fewer than steps.size + 1 entries.
            val m = s.legalMoveOrNull(st.main.uci) ?: break
            s = s.play(m)
            out += s
        }
        out
    }

    /**
     * True only when every step's main move replayed legally from start.
     */
    val isValid: Boolean get() = steps.isNotEmpty() && positions.size == steps.size + 1

    fun before(i: Int): GameState = positions[i]

    val end: GameState get() = positions.last()

    /** Absolute, White-relative evaluation (cp) of the final position. */
    val endEvalWhite: Int? get() = steps.lastOrNull()?.main?.cp?.let { if (lastMoverWhite) it else -it }

    /** Absolute, White-relative mate distance of the final position. */
    val endMateWhite: Int?
        get() = steps.lastOrNull()?.main?.mate?.let { if (lastMoverWhite) it else -it }

    /**
     * False with no steps. Stored cp/mate is negated when Black made the last ply: cp 50 after
     * Black's move gives -50.
     */
    private val lastMoverWhite: Boolean
        get() = steps.isNotEmpty() && before(steps.size - 1).sideToMove == Color.WHITE

    /**
     * Returns an empty string when uci is not legal before ply i.
     */
    fun san(i: Int, uci: String): String = before(i).legalMoveOrNull(uci)?.let { San.of(before(i), it) } ?: ""

    /** Each position paired with the move played from it; the final position is paired with null. */
    internal fun walk(i: Int, pv: List<String>, limit: Int = pv.size): List<Pair<GameState, Move?>> {
        val out = ArrayList<Pair<GameState, Move?>>()
        var s = before(i)
        for (u in pv.take(limit)) {
            val m = s.legalMoveOrNull(u) ?: break
            out += s to m
            s = s.play(m)
        }
        // The reached position is always appended, so the result is never empty.
        out += s to null
        return out
    }

    fun sanLine(i: Int, pv: List<String>, limit: Int = pv.size): List<String> {
        val out = ArrayList<String>()
        var s = before(i)
        for (u in pv.take(limit)) {
            val m = s.legalMoveOrNull(u) ?: break
            out += San.of(s, m)
            s = s.play(m)
        }
        return out
    }

    /**
     * The line's own moves from ply [i]; when fewer than two remain, the engine PV
     * stored at ply [i] is used instead.
     */
    fun courseLine(i: Int, limit: Int): List<String> {
        val seed = steps.drop(i).take(limit).map { it.main.uci }
        // steps[i] is read here, so i must be below steps.size whenever fewer than two line moves
        // remain.
        return if (seed.size >= 2) seed else steps[i].main.pv.take(limit)
    }

    fun numberedLine(i: Int, pv: List<String>, limit: Int = pv.size): String {
        val b = before(i)
        return PuzzleExplanation.numberedSan(sanLine(i, pv, limit), b.sideToMove == Color.WHITE, b.fullmoveNumber)
    }
}
