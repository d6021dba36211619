/*
 * Converts game reviews between the core review model and the serializable DTOs, in both
 * directions. The public toDto and fromDto handle a whole game and hand each move to private
 * per-move converters. Enums are written as lowercase names or keys and read back by matching
 * those strings. Piece types travel as single uppercase letters. Evaluation lines go through the
 * separate toEval and fromEval pair.
 */
package app.garnerio.protocol

import app.garnerio.rules.Color
import app.garnerio.rules.Move
import app.garnerio.rules.PieceType
import app.garnerio.rules.review.AnalyzedMove
import app.garnerio.rules.review.CommentSpec
import app.garnerio.rules.review.EngineLine
import app.garnerio.rules.review.GameAnalysis
import app.garnerio.rules.review.GamePhase
import app.garnerio.rules.review.MoveClass
import app.garnerio.rules.review.MoveMeta
import app.garnerio.rules.review.PositionEval

/** Конверташки: ядро review.* ↔ DTO. */
object ReviewCodec {

    /**
     * The gameId and the optional engine name exist only on the DTO, so the caller passes them in
     * here; engine stays null unless given.
     */
    fun toDto(gameId: String, analysis: GameAnalysis, engine: String? = null) = GameReviewDto(
        gameId = gameId,
        startFen = analysis.startFen,
        sp = analysis.sp,
        keyMomentPly = analysis.keyMomentPly,
        elapsedMs = analysis.elapsedMs,
        moves = analysis.moves.map { toDto(it) },
        engine = engine,
    )

    /**
     * The gameId and engine fields of the DTO have no place in GameAnalysis and are dropped on the
     * way back.
     */
    fun fromDto(dto: GameReviewDto) = GameAnalysis(
        moves = dto.moves.map { toMove(it) },
        keyMomentPly = dto.keyMomentPly,
        elapsedMs = dto.elapsedMs,
        startFen = dto.startFen,
        sp = dto.sp,
    )

    // ── PositionEval ↔ PositionEvalDto ───────────────────────────────────────
    fun toEval(dto: PositionEvalDto?): PositionEval? =
        dto?.let { PositionEval(it.best, it.line?.let { l -> toLine(l) }, it.second?.let { l -> toLine(l) }) }

    /**
     * A null eval gives a null DTO. Each present engine line is converted through the private
     * toDto(EngineLine) overload.
     */
    fun fromEval(eval: PositionEval?): PositionEvalDto? =
        eval?.let { PositionEvalDto(it.bestMoveUci, it.best?.let { l -> toDto(l) }, it.second?.let { l -> toDto(l) }) }

    /**
     * Copies score, mate distance and principal variation field for field.
     */
    private fun toLine(dto: EngineLineDto) = EngineLine(dto.cp, dto.mate, dto.pv)
    private fun toDto(line: EngineLine) = EngineLineDto(line.scoreCp, line.mateIn, line.pv)

    // ── Move ↔ MoveReviewDto ──────────────────────────────────────────────────
    private fun toDto(move: AnalyzedMove) = MoveReviewDto(
        ply = move.ply,
        san = move.san,
        mover = move.mover.name.lowercase(),
        uci = move.move.toUci(),
        evalBeforeCp = move.evalBeforeCp,
        evalAfterCp = move.evalAfterCp,
        mateInAfter = move.mateInAfter,
        lossCp = move.lossCp,
        cls = move.classification.commentKey,
        bestUci = move.bestMoveUci,
        bestSan = move.bestMoveSan,
        pv = move.pv,
        comment = move.comment.params,
        meta = MoveMetaDto(
            isCapture = move.meta.isCapture,
            isCheck = move.meta.isCheck,
            isCastle = move.meta.isCastle,
            isPromotion = move.meta.isPromotion,
            movedPiece = move.meta.movedPiece.letter.uppercaseChar().toString(),
            capturedPiece = move.meta.capturedPiece?.letter?.uppercaseChar()?.toString(),
            materialBalanceCp = move.meta.materialBalanceCp,
            phase = move.meta.phase.name.lowercase(),
            reason = move.meta.reason,
        ),
    )

    /**
     * Any mover string other than "white" becomes BLACK. Since toDto writes the lowercased enum
     * name, "white" and "black" round-trip.
     */
    private fun toMove(dto: MoveReviewDto) = AnalyzedMove(
        ply = dto.ply,
        mover = if (dto.mover == "white") Color.WHITE else Color.BLACK,
        move = Move.fromUci(dto.uci),
        san = dto.san,
        evalBeforeCp = dto.evalBeforeCp,
        evalAfterCp = dto.evalAfterCp,
        mateInAfter = dto.mateInAfter,
        lossCp = dto.lossCp,
        classification = classFromKey(dto.cls),
        bestMoveUci = dto.bestUci,
        bestMoveSan = dto.bestSan,
        pv = dto.pv,
        meta = toMeta(dto.meta),
        comment = CommentSpec(dto.comment),
    )

    /**
     * Phase names are uppercased for valueOf, which throws IllegalArgumentException on a name that
     * matches no GamePhase.
     */
    private fun toMeta(dto: MoveMetaDto) = MoveMeta(
        isCapture = dto.isCapture,
        isCheck = dto.isCheck,
        isCastle = dto.isCastle,
        isPromotion = dto.isPromotion,
        movedPiece = pieceFromLetter(dto.movedPiece),
        capturedPiece = dto.capturedPiece?.let { pieceFromLetter(it) },
        materialBalanceCp = dto.materialBalanceCp,
        phase = GamePhase.valueOf(dto.phase.uppercase()),
        reason = dto.reason,
    )

    /**
     * An unknown key falls back to GOOD. If keys repeat, the first match in declaration order
     * wins.
     */
    private fun classFromKey(key: String): MoveClass =
        MoveClass.entries.firstOrNull { it.commentKey == key } ?: MoveClass.GOOD

    /**
     * Only the first character is used, so "Qx" reads as 'Q'. An empty string throws
     * NoSuchElementException.
     */
    private fun pieceFromLetter(letter: String): PieceType = PieceType.fromLetter(letter.first())
}
