/*
 * Immutable snapshot of the puzzle-solving screen. It holds the phase, the board, the selection,
 * the timer, the session HUD and the outcome of the last move. Derived properties switch what is
 * shown between the live game and one frame of the solution examiner. When both solution and
 * solutionFrame are set, the display getters read the board, last move and success squares from
 * the SolutionLine at that frame. Otherwise they return board, lastMove and successSquares
 * unchanged.
 */
package app.garnerio.chess960.ui.screens.flow

import app.garnerio.chess960.core.SolutionLine
import app.garnerio.chess960.data.Puzzle
import app.garnerio.chess960.ui.components.VisualMove
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.PuzzleGoal
import app.garnerio.rules.Square

data class FlowUiState(

    /* --- Ciclo --- */
    val phase: FlowPhase = FlowPhase.LOADING,
    /** Puzzle actual del flujo. */
    val puzzle: Puzzle? = null,

    /* --- Tablero --- */
    val board: GameState? = null,
    val orientation: Color = Color.WHITE,
    val selected: Square? = null,
    val legalTargets: Set<Square> = emptySet(),

    /** Objetivo del puzzle actual. */
    val goal: PuzzleGoal? = null,
    /** Última jugada mostrada en el tablero. */
    val lastMove: List<VisualMove> = emptyList(),
    /** Casillas de éxito de este puzzle. */
    val successSquares: Set<Square> = emptySet(),
    /** Racha actual. */
    val streak: Int = 0,

    /* --- HUD de sesión --- */
    val sessionSolved: Int = 0,
    val trend: FlowTrend = FlowTrend.NONE,
    /** Nombre legible del tipo de puzzle. */
    val typeName: String? = null,
    val typeDesc: String? = null,
    val summary: FlowSummary? = null,

    /** Paso del onboarding. */
    val onboardingStep: Int = 0,

    /** Duración total del reloj del puzzle; null sin reloj. */
    val timerTotalMs: Long? = null,
    /** Instante (epoch ms) en que el reloj se acaba. */
    val timerEndsAtMs: Long? = null,
    /** Aviso de poco tiempo restante. */
    val timerWarning: Boolean = false,
    /** Se acabó el tiempo del reloj. */
    val timedOut: Boolean = false,

    /* --- Resultado de la jugada --- */
    /** La última jugada del héroe fue un fallo. */
    val mistake: Boolean = false,
    /** Marca de calidad de la última jugada del héroe. */
    val moveBadge: FlowMoveBadge? = null,
    /** cp que cuestan (POV héroe) las alternativas falladas del intento actual. */
    val failLossCp: Int? = null,
    val failLossPending: Boolean = false,
    /** Texto de refutación de la jugada fallida. */
    val refuteText: String? = null,
    /** Línea completa de la solución, para el examinador de solución. */
    val solution: SolutionLine? = null,
    /** Fotograma que muestra el examinador (0 = inicial); null = tablero de juego. */
    val solutionFrame: Int? = null,
    /** Autoplay de la solución activo. */
    val solutionPlaying: Boolean = false,
    val solutionComments: List<String> = emptyList(),
    val solutionVerdict: String? = null,
) {
    /**
     * Only the SOLVING phase accepts board input; every other phase renders the board read-only.
     */
    val interactive: Boolean get() = phase == FlowPhase.SOLVING
    /**
     * Both fields must be non-null, and the non-null assertions in the getters below depend on
     * this check.
     */
    val solutionOnBoard: Boolean get() = solution != null && solutionFrame != null

    /** Tablero visible: el del fotograma del examinador o el de juego. */
    val displayBoard: GameState?
        get() = if (solutionOnBoard) solution?.stateAt(solutionFrame!!) else board

    /** Última jugada visible: la del fotograma examinado o la de juego. */
    val displayLastMove: List<app.garnerio.chess960.ui.components.VisualMove>
        get() = if (solutionOnBoard) {
            // The pairs returned by visualsAt for the examined frame are turned into VisualMove
            // values, so the examiner and the live board share one highlight type.
            solution!!.visualsAt(solutionFrame!!).map {
                app.garnerio.chess960.ui.components.VisualMove(it.first, it.second)
            }
        } else lastMove

    /** Casillas de éxito visibles: en el examinador, las de la jugada del héroe. */
    val displaySuccessSquares: Set<Square>
        get() = if (!solutionOnBoard) {
            successSquares
        } else {
            val line = solution!!
            val frame = solutionFrame!!
            // When heroFrame is true for this frame, the from and to squares of every displayed
            // move are highlighted. On any other frame the examiner highlights nothing.
            if (line.heroFrame(frame)) {
                displayLastMove.flatMap { move -> listOf(move.from, move.to) }.toSet()
            } else {
                emptySet()
            }
        }

    /** Comentario del fotograma examinado, con el veredicto en el último fotograma. */
    val solutionText: String?
        get() = solutionFrame?.frameText()

    /** Textos no vacíos del examinador, sin repetir. */
    val solutionFrameTexts: List<String>
        get() {
            val line = solution ?: return emptyList()
            // Frames 0 through lastFrame are included. Blank frames are dropped, and distinct
            // keeps only the first copy of a repeated text.
            return (0..line.lastFrame).mapNotNull { frame -> frame.frameText() }.distinct()
        }

    /** Comentario del fotograma más el veredicto si es el último; null si queda en blanco. */
    private fun Int.frameText(): String? {
        val line = solution
        // The verdict is added only on the last frame, and a frame past the end of
        // solutionComments contributes no comment. With comments ["a"], verdict "Win" and
        // lastFrame 2: frame 0 gives "a", frame 1 gives nothing and frame 2 gives "Win". If
        // lastFrame were 0, the result would be "a Win".
        val text = listOfNotNull(
            solutionComments.getOrNull(this),
            solutionVerdict.takeIf { line != null && this == line.lastFrame },
        ).joinToString(" ")
        // A blank result becomes null, so solutionText is null and solutionFrameTexts skips that
        // frame.
        return text.takeIf { it.isNotBlank() }
    }
}
