package app.garnerio.chess960.ui.screens.analysis

import app.garnerio.rules.GameState
import app.garnerio.rules.review.AnalyzedMove
import app.garnerio.rules.review.GameAnalysis

/** Состояние разбора сыгранной партии ([AnalysisViewModel]). */
data class AnalysisUiState(
    /** Разбор ещё считается. */
    val loading: Boolean = true,
    /** Доля проанализированных ходов (для полосы прогресса). */
    val progress: Float = 0f,
    /** Результат ревью; null, пока [loading]. */
    val analysis: GameAnalysis? = null,
    /**
     * Позиции партии на каждом полуходе: [states][0] — стартовая (до первого хода),
     * [states][k] — после k-го хода.
     */
    val states: List<GameState> = emptyList(),
    /**
     * Выбранный полуход разбора: позиция до него — [states][selectedPly],
     * после него — [states][selectedPly + 1].
     */
    val selectedPly: Int? = null,
    /**
     * Режим "ход", а не "оценка": для выбранного полухода доска показывает позицию *до* сыгранного хода.
     */
    val showBest: Boolean = false,
    /** Разбор недоступен (нет завершённой партии). */
    val error: Boolean = false,
) {
    /**
     * Null when nothing is selected or the index is outside the analyzed moves.
     */
    val selectedMove: AnalyzedMove?
        get() = selectedPly?.let { analysis?.moves?.getOrNull(it) }

    /**
     * Состояние, которое рисуется на доске:
     *  - обычный режим: позиция *после* выбранного хода (последняя доступная, если selectedPly == null),
     *  - шоу-режим для выбранного полухода: позиция *до* сыгранного хода.
     */
    val boardState: GameState?
        get() = when {
            // In show mode, index selectedPly is the position before that move, e.g. selectedPly 0
            // shows the starting position.
            showBest && selectedPly != null -> states.getOrNull(selectedPly)
            // When selectedPly + 1 is past the end, e.g. 11 states and selectedPly 10, the last
            // position is shown instead.
            selectedPly != null -> states.getOrNull(selectedPly + 1) ?: states.lastOrNull()
            else -> states.lastOrNull()
        }

    /**
     * Оценка для доски: в обычном режиме — позиции ПОСЛЕ выбранного (или последнего) хода
     * ([AnalyzedMove.evalAfterCp]); в шоу-режиме — позиции ДО выбранного хода ([AnalyzedMove.evalBeforeCp]).
     */
    val boardEvalCp: Int?
        get() {
            val moves = analysis?.moves ?: return null
            return if (showBest && selectedPly != null) {
                // The same move's evalBeforeCp; null when no analyzed move exists at that index.
                moves.getOrNull(selectedPly)?.evalBeforeCp
            } else {
                (selectedMove ?: moves.lastOrNull())?.evalAfterCp
            }
        }

    /** mate-in для выбранного (или последнего) хода; в шоу-режиме mate на доске не показывается. */
    val boardMateWhite: Int?
        get() {
            // Checked before the analysis, so show mode with a selection always yields null.
            if (showBest && selectedPly != null) return null
            val moves = analysis?.moves ?: return null
            val move = selectedMove ?: moves.lastOrNull()
            return move?.mateInAfter
        }
}
