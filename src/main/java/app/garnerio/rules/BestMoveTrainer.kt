package app.garnerio.rules

/**
 * The best-move trainer: ranks the engine's candidates and judges the played move
 * against the best one. Pure: candidates arrive as UCI + legal-verified moves, and
 * motifs read the structural [MoveMotifs] API.
 */
object BestMoveTrainer {

    /** One engine candidate. */
    data class Candidate(val uci: String, val san: String, val cp: Int, val lineSan: String = "")

    /**
     * Outcome of judging one played move against the engine candidates.
     */
    data class Verdict(
        val quality: MoveQuality.Quality,
        /** cp the played move costs vs the best candidate (>= 0). */
        val lossCp: Int,
        /** 1-based rank of the played move among the candidates. */
        val rank: Int,
        val total: Int,
        /** How many candidates sit within 0.2 pawns (20cp) of the best. */
        val equalCount: Int,
        val best: Candidate,
        val played: Candidate,
        /** Motifs of the best move. */
        val bestMotifs: List<MoveMotifs.Motif>,
        /** Motifs of the played move. */
        val playedMotifs: List<MoveMotifs.Motif>,
        /** Best-move motifs the user's move did NOT produce. */
        val missedMotifs: List<MoveMotifs.Motif>,
    ) {
        /** True when the played move was rated [MoveQuality.Quality.EQUAL_BEST]. */
        val isAmongBest: Boolean get() = quality == MoveQuality.Quality.EQUAL_BEST
    }

    @Suppress("ReturnCount") // each guard is an independent "cannot judge this" exit
    fun judge(before: GameState, candidates: List<Candidate>, playedUci: String): Verdict? {
        if (candidates.isEmpty()) return null
        // Stable sort, so candidates with equal cp keep their input order and the earliest one
        // becomes best.
        val ranked = candidates.sortedByDescending { it.cp }
        val best = ranked.first()
        val rank = ranked.indexOfFirst { it.uci == playedUci }
        // A played move outside the candidate list cannot be ranked, so there is no verdict.
        if (rank < 0) return null
        val played = ranked[rank]
        val loss = (best.cp - played.cp).coerceAtLeast(0)
        // Both moves must parse and be legal in before, since motifs are read from real moves.
        val bestMove = legalMoveOrNull(before, best.uci) ?: return null
        val playedMove = legalMoveOrNull(before, played.uci) ?: return null
        val bestMotifs = MoveMotifs.of(before, bestMove)
        val playedMotifs = MoveMotifs.of(before, playedMove)
        // With cp 50, 35 and 20, playing the 35 loses 15cp, ranks 2 of 3, and equalCount is 2.
        return Verdict(
            quality = MoveQuality.of(loss),
            lossCp = loss,
            rank = rank + 1,
            total = ranked.size,
            // the best sits at lead 0, so it counts itself (>= 1)
            equalCount = ranked.count { best.cp - it.cp <= MoveQuality.EXCELLENT_CP },
            best = best,
            played = played,
            bestMotifs = bestMotifs,
            playedMotifs = playedMotifs,
            missedMotifs = bestMotifs.filter { it !in playedMotifs },
        )
    }
}

/** Parses [uci] and returns the move only if it is legal in [state]. */
fun legalMoveOrNull(state: GameState, uci: String): Move? {
    val move = try {
        Move.fromUci(uci)
    } catch (_: IllegalArgumentException) {
        // Malformed UCI yields null, like an illegal move, instead of throwing.
        return null
    }
    return if (move in state.legalMoves) move else null
}
