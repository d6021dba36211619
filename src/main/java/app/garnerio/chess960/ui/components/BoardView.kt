/*
 * Renders an interactive chess board on a Compose Canvas. One draw pass layers squares,
 * highlights, arrows, pieces and effects, in a fixed back-to-front order. Separate Animatables,
 * each driven by a LaunchedEffect keyed on the game position or an event key, carry the
 * animations: king pulse, move slide, arrow fade-in, landing wave, capture burst, mate shatter and
 * sparkle. The draw lambda only reads their current values. Pointer input turns taps and drags
 * into squares through squareAt, which inverts the colOf/rowOf mapping that every drawing helper
 * uses. The move slide must finish before the arrow fades in and before the quality badge appears.
 */
package app.garnerio.chess960.ui.components

import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import app.garnerio.chess960.R
import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.rules.Color
import app.garnerio.rules.GameState
import app.garnerio.rules.Piece
import app.garnerio.rules.PieceType
import app.garnerio.rules.Square
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random
import kotlinx.coroutines.flow.first

/** Карта «фигура → drawable-ресурс спрайта». */
val PIECE_DRAWABLE_IDS: Map<Piece, Int> = mapOf(
    Piece.of(Color.WHITE, PieceType.KING) to R.drawable.piece_wk,
    Piece.of(Color.WHITE, PieceType.QUEEN) to R.drawable.piece_wq,
    Piece.of(Color.WHITE, PieceType.ROOK) to R.drawable.piece_wr,
    Piece.of(Color.WHITE, PieceType.BISHOP) to R.drawable.piece_wb,
    Piece.of(Color.WHITE, PieceType.KNIGHT) to R.drawable.piece_wn,
    Piece.of(Color.WHITE, PieceType.PAWN) to R.drawable.piece_wp,
    Piece.of(Color.BLACK, PieceType.KING) to R.drawable.piece_bk,
    Piece.of(Color.BLACK, PieceType.QUEEN) to R.drawable.piece_bq,
    Piece.of(Color.BLACK, PieceType.ROOK) to R.drawable.piece_br,
    Piece.of(Color.BLACK, PieceType.BISHOP) to R.drawable.piece_bb,
    Piece.of(Color.BLACK, PieceType.KNIGHT) to R.drawable.piece_bn,
    Piece.of(Color.BLACK, PieceType.PAWN) to R.drawable.piece_bp,
)

/** Бортик клетки, приподнятой волной удара. */
private const val RIM_MIN = 0.08f      // ниже — ещё не «приподнято»
private const val RIM_ALPHA = 0.55f    // насколько бликует ободок
private const val RIM_WIDTH = 0.05f    // толщина бортика (доля ячейки)

/**
 * Builds between 6 and 10 shards, since nextInt(5) yields 0..4. The RNG is seeded by the caller,
 * so the same seed always gives the same burst. The first three shards are flagged as accent and
 * take the contrasting colour. Subtracting 0.35 from dirY tilts most shards upward, because screen
 * y grows downward.
 */
private fun buildMateShards(seed: Long): List<MateShard> {
    val rnd = Random(seed)
    val count = 6 + rnd.nextInt(5)
    return List(count) { i ->
        val angle = rnd.nextFloat() * 2f * PI.toFloat()
        MateShard(
            dirX = kotlin.math.cos(angle),
            dirY = kotlin.math.sin(angle) - 0.35f, // чуть вверх — как «разлёт»
            size = 0.6f + rnd.nextFloat() * 0.6f,
            spin = (rnd.nextFloat() - 0.5f) * 6f,
            speed = 0.1f + rnd.nextFloat() * 0.1f,
            startAngle = rnd.nextFloat() * 2f * PI.toFloat(),
            accent = i < 3,
        )
    }
}

/**
 * Sentinel for "no impact running". impactWave returns 0 for it, so cells sit flat between
 * landings.
 */
private const val IMPACT_DONE = Float.MAX_VALUE
/**
 * Shard outline width as a fraction of the cell size.
 */
private const val SHARD_OUTLINE = 1f / 30f
/**
 * The badge radius is a fraction of the cell, and the badge text size is a multiple of that
 * radius.
 */
private const val QUALITY_BADGE_RADIUS = 0.17f
private const val QUALITY_BADGE_TEXT = 1.25f
/**
 * This single Paint is shared by every badge draw, and drawQualityBadge overwrites its textSize
 * each time.
 */
private val BADGE_TEXT_PAINT = Paint().apply {
    color = android.graphics.Color.WHITE
    textAlign = Paint.Align.CENTER
    isAntiAlias = true
    isFakeBoldText = true
}
/**
 * drawCoordinates sets the colour, size and bold flag on this shared Paint on every call.
 */
private val COORDS_TEXT_PAINT = Paint().apply {
    isAntiAlias = true
}

/**
 * Шахматная доска: клетки, подсветки, стрелки, фигуры с анимацией хода,
 * волна удара при приземлении фигуры, эффекты взятия и мата; тап и
 * перетаскивание фигур.
 */
@Composable
fun BoardView(
    gameState: GameState,
    orientation: Color,
    selected: Square?,
    legalTargets: Set<Square>,
    lastMove: List<VisualMove>,
    captureEvent: CaptureEvent?,
    interactive: Boolean,
    captureAnimationsEnabled: Boolean,
    shortAnimations: Boolean,
    showCoordinates: Boolean = true,
    premove: VisualMove? = null,
    successSquares: Set<Square> = emptySet(),
    flipTopPieces: Boolean = false,
    ghost: GhostHint? = null,
    adviceArrows: List<AdviceArrow> = emptyList(),
    qualityBadge: QualityBadge? = null,
    shakeKey: Any? = null,
    celebrateKey: Any? = null,
    onSquareTap: (Square) -> Unit = {},
    onDragStart: (Square) -> Unit = {},
    onDrop: (Square, Square) -> Unit = { _, _ -> },
    modifier: Modifier = Modifier,
) {
    // Each composition resolves one Painter per piece from PIECE_DRAWABLE_IDS. getValue below
    // therefore succeeds for all twelve pieces.
    val painters = piecePainters()

    // ── MAX-style хайлайт короля под шахом: пульсация + рамка ──
    val checkSq = if (gameState.isInCheck) {
        // The highlight targets the king of the side to move, because only that side can be in
        // check in a legal position.
        gameState.board.kingSquare(gameState.sideToMove)
    } else null
    val setting = LocalKingHighlight.current
    val reduceMotion = rememberReduceMotion()
    val pulse = remember { Animatable(1f) }
    // The pulse loops between 0.5 and 1 until a key changes. Key changes cancel the loop, and the
    // next run snaps the pulse back to 1 when the highlight should be static.
    LaunchedEffect(checkSq, setting, reduceMotion) {
        if (checkSq == null || setting != KingHighlight.MAX || reduceMotion) {
            pulse.snapTo(1f)
            return@LaunchedEffect
        }
        while (true) {
            pulse.animateTo(0.5f, tween(Constants.KING_PULSE_MS))
            pulse.animateTo(1f, tween(Constants.KING_PULSE_MS))
        }
    }

    // ── Стрелка последнего хода (появление после settle) ──
    val arrowsOn = LocalLastMoveArrow.current
    val arrowAlpha = remember { Animatable(1f) }
    val fromTo = remember { Animatable(1f) }
    // Keyed on gameState, like the slide effect below, so both restart for each new position.
    LaunchedEffect(gameState, arrowsOn, reduceMotion) {
        if (!arrowsOn || lastMove.isEmpty() || reduceMotion) {
            arrowAlpha.snapTo(1f)
        } else {
            arrowAlpha.snapTo(0f)
            // One frame lets the slide for this position start; then wait until it settles.
            withFrameNanos { }
            // Suspends until the slide animation stops, then fades the arrow in.
            snapshotFlow { fromTo.isRunning }.first { !it }
            arrowAlpha.animateTo(1f, tween(Constants.ARROW_FADE_MS))
        }
    }

    // ── Удар приземления: волна по клеткам от клетки хода ──
    val recoil = remember { Animatable(IMPACT_DONE) }
    var heavyTarget by remember { mutableStateOf<Square?>(null) }
    val heavyMul = remember { mutableFloatStateOf(1f) }
    // A capture is detected by comparing piece counts between consecutive positions. Going from 32
    // pieces to 31 sets capture to true and scales the landing wave by CAPTURE_FORCE.
    val pieceCount = gameState.board.pieces().size
    var prevPieceCount by remember { mutableIntStateOf(pieceCount) }

    // Runs once per position. The slide plays first, and the landing wave starts only after
    // animateTo returns, so the wave begins when the piece lands.
    LaunchedEffect(gameState) {
        val capture = pieceCount < prevPieceCount
        prevPieceCount = pieceCount
        if (lastMove.isEmpty()) return@LaunchedEffect
        // Snapping to 0 restarts the slide from the origin square. The draw pass treats fromTo < 1
        // as "moves still in flight".
        fromTo.snapTo(0f)
        fromTo.animateTo(
            1f,
            if (shortAnimations) tween(180) else spring(dampingRatio = 0.75f, stiffness = 400f),
        )
        // With reduced motion, the slide still plays but the landing wave does not.
        if (reduceMotion) return@LaunchedEffect
        // удар приземления — эпицентр на клетке 'to'; при взятии удар вдвое сильнее
        heavyTarget = lastMove.first().to
        heavyMul.floatValue = if (capture) BoardMotion.CAPTURE_FORCE else 1f
        // Because recoil runs linearly from 0 to 440 over 440 ms, its value equals the elapsed
        // milliseconds that impactWave and landSquash expect.
        recoil.snapTo(0f)
        recoil.animateTo(440f, tween(440, easing = LinearEasing))
        // Snapping to the sentinel ends the wave, so impactWave returns 0 and every cell returns
        // to rest.
        recoil.snapTo(IMPACT_DONE)
    }

    // ── Искра над клеткой последнего хода по celebrateKey ──
    val celebrate = remember { Animatable(1f) }
    // The sparkle is drawn only while this value is below 1. A null key or reduced motion snaps it
    // to 1, which hides it.
    LaunchedEffect(celebrateKey, reduceMotion) {
        if (celebrateKey == null || reduceMotion) {
            celebrate.snapTo(1f)
        } else {
            celebrate.snapTo(0f)
            celebrate.animateTo(1f, tween(BoardMotion.SPARKLE_MS, easing = LinearEasing))
        }
    }

    // Короткое встряхивание доски по shakeKey.
    val shakePx = shake(shakeKey)
    val boardTheme = LocalBoardTheme.current
    val accent = LocalRsColors.current.boardAccent

    // ── Взрыв взятия: фигура «испаряется» при взятии ──
    val captureProgress = remember { Animatable(1f) }
    // Keyed on the event id, so each capture event replays the burst once. When animations are
    // off, the progress stays at 1 and nothing is drawn.
    LaunchedEffect(captureEvent?.id) {
        if (captureEvent == null || !captureAnimationsEnabled) {
            captureProgress.snapTo(1f)
            return@LaunchedEffect
        }
        captureProgress.snapTo(0f)
        val duration = if (shortAnimations) Constants.CAPTURE_ANIMATION_SHORT_MS else Constants.CAPTURE_ANIMATION_MS
        captureProgress.animateTo(1f, tween(duration))
    }

    // Шардовый разлёт — только при шах-мате, ключ = матовая FEN.
    val mateSq = remember(gameState) {
        if (gameState.isInCheck && gameState.legalMoves.isEmpty()) {
            gameState.board.kingSquare(gameState.sideToMove)
        } else null
    }
    val mateKing = mateSq?.let { gameState.board.get(it) }
    // The FEN is both the restart key for the shatter and the seed for its shards. Recompositions
    // of the same mated position therefore reuse identical shards.
    val mateKey = remember(gameState) { if (mateSq != null) gameState.toFen() else null }
    val mateShards = remember(mateKey) {
        mateKey?.let { buildMateShards(it.hashCode().toLong()) } ?: emptyList()
    }
    // The initial value is 0 when the board first composes in a mate, so the shatter starts from
    // its beginning.
    val mateProgress = remember { Animatable(if (mateSq != null) 0f else 1f) }
    LaunchedEffect(mateKey, captureAnimationsEnabled, reduceMotion) {
        if (mateKey == null || !captureAnimationsEnabled || reduceMotion) {
            mateProgress.snapTo(1f)
            return@LaunchedEffect
        }
        mateProgress.snapTo(0f)
        mateProgress.animateTo(1f, tween(if (shortAnimations) Constants.MATE_ANIMATION_SHORT_MS else Constants.MATE_ANIMATION_MS))
    }

    // Drag state is keyed on gameState, so a new position clears any drag in progress.
    var draggingFrom by remember(gameState) { mutableStateOf<Square?>(null) }
    var dragPosition by remember(gameState) { mutableStateOf(Offset.Zero) }

    Box(
        modifier = modifier
            .aspectRatio(1f)
            .graphicsLayer { translationX = shakePx * size.width / 8f * BoardMotion.SHAKE_CELLS },
        contentAlignment = Alignment.TopStart,
    ) {
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(interactive, orientation) {
                if (!interactive) return@pointerInput
                detectTapGestures { offset ->
                    squareAt(offset, size.width.toFloat(), orientation)?.let(onSquareTap)
                }
            }
            .pointerInput(interactive, orientation, gameState) {
                if (!interactive) return@pointerInput
                detectDragGestures(
                    onDragStart = { offset ->
                        val origin = squareAt(offset, size.width.toFloat(), orientation)
                        if (origin != null) {
                            val piece = gameState.board.get(origin)
                            // Drags start only on a piece of the side to move. Other pieces and
                            // empty squares leave draggingFrom null, and onDragEnd then reports
                            // nothing.
                            if (piece?.color == gameState.sideToMove) {
                                draggingFrom = origin
                                dragPosition = offset
                                onDragStart(origin)
                            }
                        }
                    },
                    onDrag = { change, drag ->
                        change.consume()
                        dragPosition += drag
                    },
                    onDragEnd = {
                        val from = draggingFrom
                        val to = squareAt(dragPosition, size.width.toFloat(), orientation)
                        draggingFrom = null
                        if (from != null && to != null) {
                            onDrop(from, to)
                        }
                    },
                    onDragCancel = { draggingFrom = null },
                )
            },
    ) {
        val cell = size.width / 8f
        // With flipTopPieces, pieces of the colour at the top of the board (the opponent of
        // orientation) are drawn rotated by 180°.
        val flipColor = if (flipTopPieces) orientation.opponent else null
        // imp is elapsed wave time in ms, or IMPACT_DONE. It also decides below whether the
        // epicenter piece squashes.
        val imp = recoil.value
        val epicenter = heavyTarget

        // Сдвиг клетки волной удара: зависит от расстояния до эпицентра и фазы удара.
        fun wave(sq: Square): Float {
            if (epicenter == null) return 0f
            return impactWave(epicenter = epicenter, impactDistance = imp, cellSize = cell, impactForce = heavyMul, square = sq)
        }

        drawSquares(
            cell, orientation,
            light = boardTheme.light, dark = boardTheme.dark,
            dy = { sq -> wave(sq) },
        )

        // Подсветка последнего хода
        for (mv in lastMove) {
            // Highlights follow the wave offset, so they stay aligned with their shifted cells.
            // The premove and success fills below are drawn unshifted.
            drawCell(cell, mv.from, orientation, accent.copy(alpha = 0.35f), dy = wave(mv.from))
            drawCell(cell, mv.to, orientation, accent.copy(alpha = 0.35f), dy = wave(mv.to))
        }
        // Premove-подсветка (бледнее — это «черновик», ещё не взведённый ход)
        if (premove != null) {
            drawCell(cell, premove.from, orientation, accent.copy(alpha = 0.2f))
            drawCell(cell, premove.to, orientation, accent.copy(alpha = 0.2f))
        }
        selected?.let { drawCell(cell, it, orientation, accent.copy(alpha = 0.5f), dy = wave(it)) }
        // Клетки успеха — заливка цветом success.
        for (sq in successSquares) {
            drawCell(cell, sq, orientation, Palette.success.copy(alpha = 0.45f))
        }
        // King-in-check highlight (под фигурами).
        checkSq?.let { drawCheckHighlight(cell, it, orientation, Palette.error, setting, pulse.value) }

        // Стрелка хода — под фигурами, появляется после завершения анимации хода.
        if (arrowsOn && fromTo.value >= 1f) {
            for (mv in lastMove) {
                val piece = gameState.board.get(mv.to)
                val knight = piece?.type == PieceType.KNIGHT
                drawMoveArrow(cell, mv.from, mv.to, knight, orientation, accent, arrowAlpha.value)
            }
        }

        // Ходы, которые ещё анимируются
        val animated = if (fromTo.value < 1f) lastMove else emptyList()

        drawPieces(
            gameState = gameState, cell = cell, orientation = orientation,
            painters = painters, animated = animated,
            moveProgress = fromTo.value, dragFrom = draggingFrom,
            hiddenSquare = if (captureAnimationsEnabled && !reduceMotion) mateSq else null, flipColor = flipColor,
            dy = { sq -> wave(sq) },
            squashAt = if (imp < BoardMotion.IMPACT_MS) epicenter else null,
            squash = BoardMotion.landSquash(imp),
        )

        // Подсветка легальных ходов — поверх фигур
        for (sq in legalTargets) {
            // Occupied targets get a capture ring and empty targets a small dot.
            val withPiece = gameState.board.get(sq) != null
            drawLegalDot(cell, sq, orientation, accent, withPiece)
        }

        // Бейдж качества хода — поверх подсветки целевой клетки.
        if (qualityBadge != null && fromTo.value >= 1f) {
            drawQualityBadge(qualityBadge, cell, orientation)
        }

        // Стрелки-подсказки.
        for (a in adviceArrows) {
            drawMoveArrow(cell, a.from, a.to, a.knight, orientation, a.tint, alpha = 0.85f)
        }

        // Полупрозрачный «призрак» фигуры на цели предложенного хода.
        if (ghost != null) {
            drawCell(cell, ghost.to, orientation, ghost.tint.copy(alpha = 0.3f))
            drawMoveArrow(cell, ghost.from, ghost.to, ghost.piece.type == PieceType.KNIGHT, orientation, ghost.tint, alpha = 0.95f)
            // The ghost piece is drawn at 55% alpha and is never flipped.
            drawPieceAt(painters.getValue(ghost.piece), cellTopLeft(ghost.to, cell, orientation), cell, false, 0.55f)
        }

        if (captureEvent != null && captureProgress.value < 1f) {
            drawCaptureBurst(
                captureEvent, captureProgress.value,
                cell, orientation, accent, painters, flipColor = flipColor,
            )
        }

        // Both values are non-null only in a mate position. drawMateShatter returns immediately
        // once progress reaches 1.
        if (mateSq != null && mateKing != null) {
            drawMateShatter(
                mateSq, mateKing, mateShards, mateProgress.value,
                cell, orientation, painters, flipColor = flipColor,
            )
        }

        // Перетаскиваемая фигура следует за пальцем
        draggingFrom?.let { from ->
            val piece = gameState.board.get(from)
            if (piece != null) {
                // The dragged piece is scaled to 1.2 cells, centred horizontally on the finger,
                // with its bottom edge at the touch point. The finger therefore does not cover it.
                val size = cell * 1.2f
                drawPieceAt(
                    painters.getValue(piece),
                    Offset(dragPosition.x - size / 2f, dragPosition.y - size),
                    size,
                    piece.color == flipColor,
                )
            }
        }

        // Искра над клеткой последнего хода.
        if (celebrate.value < 1f) {
            // The sparkle is centred on the destination square of the last entry in lastMove.
            lastMove.lastOrNull()?.let { m ->
                val c = cellTopLeft(m.to, cell, orientation) + Offset(cell / 2f, cell / 2f)
                drawSparkle(c, cell, celebrate.value)
            }
        }

        // Coordinates are drawn last so no piece or effect covers them.
        if (showCoordinates) {
            drawCoordinates(cell, orientation, boardTheme.light, boardTheme.dark)
        }
    }
    // Конфетти поверх доски по celebrateKey.
    ConfettiBurst(celebrateKey, modifier = Modifier.fillMaxSize())
    } // Box
}

@Composable
private fun piecePainters(): Map<Piece, Painter> =
    PIECE_DRAWABLE_IDS.mapValues { (_, id) -> painterResource(id) }

/**
 * Maps each screen cell to its square, then fills it shifted vertically by dy.
 */
private fun DrawScope.drawSquares(
    cell: Float,
    orientation: Color,
    light: ComposeColor,
    dark: ComposeColor,
    dy: (Square) -> Float,
) {
    // Painting the whole board dark first means a cell lifted or dropped by the wave exposes dark
    // background instead of nothing.
    drawRect(dark, size = Size(cell * 8f, cell * 8f))
    for (col in 0 until 8) for (row in 0 until 8) {
        // For White, screen row 0 holds the top rank. For Black both axes are mirrored, matching
        // colOf/rowOf and squareAt.
        val square = if (orientation == Color.WHITE) Square.of(col, 7 - row) else Square.of(7 - col, row)
        val shift = dy(square)
        val offset = Offset(col * cell, row * cell + shift)
        // The top-left screen cell is always light, whichever side is at the bottom.
        val color = if ((col + row) % 2 == 0) light else dark
        drawRect(color, topLeft = offset, size = Size(cell, cell))
        // Клетка, сдвинутая волной удара, подсвечивается бортиком.
        val rim = min(abs(shift) / (0.1f * cell), 1f)
        if (rim > RIM_MIN) {
            drawRect(
                Palette.white.copy(alpha = rim * RIM_ALPHA),
                topLeft = offset,
                size = Size(cell, cell),
                style = Stroke(width = cell * RIM_WIDTH),
            )
        }
    }
}

/**
 * Screen column of a square. Files are mirrored when Black is at the bottom.
 */
private fun colOf(square: Square, orientation: Color): Int =
    if (orientation == Color.WHITE) square.file else 7 - square.file

/**
 * Screen row of a square. Rank 8 is at row 0 for White and at row 7 for Black.
 */
private fun rowOf(square: Square, orientation: Color): Int =
    if (orientation == Color.WHITE) 7 - square.rank else square.rank

/**
 * Pixel top-left of a square's cell with no wave offset applied. Every overlay helper positions
 * itself from this.
 */
private fun cellTopLeft(sq: Square, cell: Float, orientation: Color): Offset =
    Offset(colOf(sq, orientation) * cell, rowOf(sq, orientation) * cell)

private fun DrawScope.drawCell(
    cell: Float, sq: Square, orientation: Color, color: ComposeColor, dy: Float = 0f,
) {
    val topLeft = cellTopLeft(sq, cell, orientation) + Offset(0f, dy)
    drawRect(
        color = color,
        topLeft = topLeft,
        size = Size(cell, cell),
    )
}

/**
 * Vertical shift of [square] in the landing wave around [epicenter]: [impactDistance] is the
 * impact's elapsed time in ms (IMPACT_DONE when none runs), scaled by [impactForce] and [cellSize].
 */
internal fun impactWave(
    epicenter: Square,
    impactDistance: Float,
    cellSize: Float,
    impactForce: MutableFloatState,
    square: Square,
): Float {
    // The sentinel short-circuits before any distance math.
    if (impactDistance >= IMPACT_DONE) return 0f
    val distance = hypot(
        (square.file - epicenter.file).toFloat(),
        (square.rank - epicenter.rank).toFloat(),
    )
    // The force is read from its state object at draw time, so a capture-strength change set by
    // the effect reaches the next frame.
    return BoardMotion.waveDrop(distance, impactDistance) * impactForce.floatValue * cellSize
}

/**
 * Inverse of cellTopLeft. With an 800 px board, a cell is 100 px. An offset of (250, 30) gives col
 * 2 and row 0, and for White that becomes Square.of(2, 7).
 */
internal fun squareAt(position: Offset, boardSize: Float, orientation: Color): Square? {
    // Negative coordinates are rejected explicitly, because toInt truncates toward zero and would
    // map -30 to column 0.
    if (position.x < 0 || position.y < 0) return null
    val cell = boardSize / 8f
    val col = (position.x / cell).toInt()
    val row = (position.y / cell).toInt()
    // Offsets past the right or bottom edge give a column or row of 8 or more and return null.
    if (col !in 0..7 || row !in 0..7) return null
    return if (orientation == Color.WHITE) Square.of(col, 7 - row) else Square.of(7 - col, row)
}

private fun DrawScope.drawLegalDot(
    cell: Float, sq: Square, orientation: Color, color: ComposeColor, captureRing: Boolean,
) {
    val topLeft = cellTopLeft(sq, cell, orientation)
    val center = Offset(topLeft.x + cell / 2f, topLeft.y + cell / 2f)
    // The ring nearly fills the cell (radius 0.45·cell) so it stays visible around the piece being
    // captured.
    if (captureRing) {
        drawCircle(
            color = color.copy(alpha = 0.9f),
            radius = cell * 0.45f,
            center = center,
            style = Stroke(width = cell * 0.07f),
        )
    } else {
        drawCircle(
            color = color.copy(alpha = 0.7f),
            radius = cell * 0.14f,
            center = center,
        )
    }
}

/** Бейдж качества хода — символ в углу целевой клетки. */
private fun DrawScope.drawQualityBadge(badge: QualityBadge, cell: Float, orientation: Color) {
    val tl = cellTopLeft(badge.square, cell, orientation)
    val r = cell * QUALITY_BADGE_RADIUS
    // The centre sits 0.95·r in from the cell's right and top edges, so the circle slightly
    // overhangs that corner.
    val cx = tl.x + cell - r * 0.95f
    val cy = tl.y + r * 0.95f
    drawCircle(badge.color, radius = r, center = Offset(cx, cy))
    // The shared Paint is resized for this badge before measuring.
    val paint = BADGE_TEXT_PAINT.apply { textSize = r * QUALITY_BADGE_TEXT }
    drawContext.canvas.nativeCanvas.drawText(
        badge.symbol, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint,
    )
}

/**
 * Подсветка короля под шахом. OFF — ничего; MAX — пульсирующий ореол с рамкой,
 * амплитуда которого приходит из Animatable-пульса, запущенного LaunchedEffect-ом
 * вне DrawScope; иначе — ровный полупрозрачный круг.
 */
private fun DrawScope.drawCheckHighlight(
    cell: Float,
    square: Square,
    orientation: Color,
    color: ComposeColor,
    mode: KingHighlight,
    pulse: Float,
) {
    if (mode == KingHighlight.OFF) return
    val tl = cellTopLeft(square, cell, orientation)
    val center = Offset(tl.x + cell / 2f, tl.y + cell / 2f)
    when (mode) {
        // Both the fill and the ring scale their alpha by the pulse, which runs between 0.5 and 1.
        KingHighlight.MAX -> {
            drawCircle(
                color = color.copy(alpha = 0.5f * pulse),
                radius = cell * 0.6f,
                center = center,
            )
            drawCircle(
                color = color.copy(alpha = 0.9f * pulse),
                radius = cell * 0.46f,
                center = center,
                style = Stroke(width = cell * 0.06f),
            )
        }
        else -> {
            drawCircle(
                color = color.copy(alpha = 0.45f),
                radius = cell * 0.55f,
                center = center,
            )
        }
    }
}

/**
 * Стрелка хода: у коня — дуга (квадратичная кривая Безье), у прочих фигур —
 * прямая; скруглённый кап, точка в начале и треугольная головка.
 */
private fun DrawScope.drawMoveArrow(
    cell: Float,
    from: Square,
    to: Square,
    knightMove: Boolean,
    orientation: Color,
    color: ComposeColor,
    alpha: Float,
) {
    if (alpha <= 0f) return
    val fromCenter = cellTopLeft(from, cell, orientation) + Offset(cell / 2f, cell / 2f)
    val toCenter = cellTopLeft(to, cell, orientation) + Offset(cell / 2f, cell / 2f)

    val dx = toCenter.x - fromCenter.x
    val dy = toCenter.y - fromCenter.y
    val len = hypot(dx, dy)
    // Identical from and to centres give zero length. Returning here avoids dividing by it in the
    // normal below.
    if (len < 1f) return

    val strokeWidth = cell * Constants.ARROW_STROKE_FRAC
    val headLen = cell * Constants.ARROW_HEAD_LEN_FRAC
    // Половина ширины основания головки.
    val headWidth = cell * Constants.ARROW_HEAD_HALF_FRAC
    val mid = Offset((fromCenter.x + toCenter.x) / 2f, (fromCenter.y + toCenter.y) / 2f)
    // Конь: контрольная точка смещена от середины по нормали — линия идёт дугой.
    val saddle = if (knightMove) min(len * Constants.ARROW_ARC_FRAC, cell * Constants.ARROW_ARC_MAX_FRAC) else 0f
    // (nx, ny) is the unit normal to the from→to line. bend is the midpoint moved along it by
    // saddle.
    val nx = -dy / len
    val ny = dx / len
    val bend = Offset(mid.x + nx * saddle, mid.y + ny * saddle)

    // Направление на кончик стрелки — линию рисуем только до основания головки.
    val ux = toCenter.x - bend.x
    val uy = toCenter.y - bend.y
    // The final direction runs from the control point to the tip. The head therefore follows the
    // curve's tangent at its end, and for straight arrows it is the plain line direction.
    val uLen = max(hypot(ux, uy), 1f)
    val unx = ux / uLen
    val uny = uy / uLen
    val tip = toCenter
    // The shaft ends at the head base, so the round stroke cap does not poke past the triangle
    // tip.
    val baseX = tip.x - unx * headLen
    val baseY = tip.y - uny * headLen
    val startDx = bend.x - fromCenter.x
    val startDy = bend.y - fromCenter.y
    // Clamping to 1 px guards the normalisation when bend lies on the origin centre.
    val startLen = max(hypot(startDx, startDy), 1f)
    // Линия начинается с небольшим отступом от центра клетки по касательной к дуге.
    val startOffsetX = fromCenter.x + startDx / startLen * (cell * Constants.ARROW_GAP_FRAC)
    val startOffsetY = fromCenter.y + startDy / startLen * (cell * Constants.ARROW_GAP_FRAC)
    val startPoint = Offset(startOffsetX, startOffsetY)

    val a = alpha.coerceIn(0f, 1f)
    drawCircle(color = color.copy(alpha = a), radius = strokeWidth * Constants.ARROW_DOT_FRAC, center = fromCenter)

    // Дуга по квадратичной Безье: P0 (start) → C (bend) → P2 (основание головки).
    val segments = if (knightMove) 18 else 1
    val path = Path().apply {
        moveTo(startPoint.x, startPoint.y)
        for (i in 1..segments) {
            val t = i / segments.toFloat()
            val omt = 1f - t
            // Quadratic Bézier: (1-t)²·P0 + 2(1-t)t·C + t²·P2, evaluated separately for x and y.
            val x = omt * omt * startPoint.x + 2f * omt * t * bend.x + t * t * baseX
            val y = omt * omt * startPoint.y + 2f * omt * t * bend.y + t * t * baseY
            lineTo(x, y)
        }
    }
    drawPath(
        path = path,
        color = color.copy(alpha = a),
        style = Stroke(
            width = strokeWidth,
            cap = StrokeCap.Round,
        ),
    )

    // Треугольная головка на кончике.
    val perpX = -uny
    val perpY = unx
    val headPath = Path().apply {
        moveTo(tip.x, tip.y)
        lineTo(baseX + perpX * headWidth, baseY + perpY * headWidth)
        lineTo(baseX - perpX * headWidth, baseY - perpY * headWidth)
        close()
    }
    drawPath(path = headPath, color = color.copy(alpha = a))
}

/**
 * Отрисовка спрайта фигуры в произвольные топ-лево/размер; [flipped] —
 * поворот на 180° вокруг центра спрайта.
 */
private fun DrawScope.drawPieceAt(
    painter: Painter,
    topLeft: Offset,
    sizePx: Float,
    flipped: Boolean,
    alpha: Float = 1f,
) {
    // Rotation is applied outside the translation, so the sprite turns about its own centre and
    // keeps its cell position.
    if (flipped) {
        val pivot = Offset(topLeft.x + sizePx / 2f, topLeft.y + sizePx / 2f)
        rotate(180f, pivot) {
            translate(topLeft.x, topLeft.y) {
                // The painter draws at the local origin. The surrounding translate places it at
                // topLeft.
                with(painter) { draw(Size(sizePx, sizePx), alpha) }
            }
        }
    } else {
        translate(topLeft.x, topLeft.y) {
            with(painter) { draw(Size(sizePx, sizePx), alpha) }
        }
    }
}

/**
 * Главный «рисователь сцены»: первый проход — статические фигуры; второй —
 * интерполированный перелёт анимированной фигуры из `from` в `to`.
 */
private fun DrawScope.drawPieces(
    gameState: GameState,
    cell: Float,
    orientation: Color,
    painters: Map<Piece, Painter>,
    animated: List<VisualMove>,
    moveProgress: Float,
    dragFrom: Square?,
    hiddenSquare: Square? = null,
    flipColor: Color? = null,
    dy: (Square) -> Float = { 0f },
    squashAt: Square? = null,
    squash: Float = 0f,
) {
    // Pieces already on a destination square of an in-flight move are skipped here and drawn by
    // the interpolation pass instead. Each piece therefore appears once.
    val blocked = animated.map { it.to }.toSet()
    for ((sq, piece) in gameState.board.pieces()) {
        // The square being dragged from, and the square with the hidden mated king, are left
        // empty. The drag overlay and the shatter draw them instead.
        if (sq == dragFrom) continue
        if (sq == hiddenSquare) continue
        if (sq in blocked) continue
        // Фигура сдвигается вместе с клеткой; в эпицентре удара — приседает.
        val shift = dy(sq)
        val topLeft = cellTopLeft(sq, cell, orientation) + Offset(0f, shift)
        val painter = painters.getValue(piece)
        val flipped = piece.color == flipColor
        if (sq == squashAt && squash != 0f) {
            // Scaling about the bottom centre keeps the piece standing on its base. A squash of
            // 0.2 makes it 1.1 wide and 0.8 tall.
            val pivot = Offset(topLeft.x + cell / 2f, topLeft.y + cell)
            withTransform({
                scale(1f + squash / 2f, 1f - squash, pivot = pivot)
            }) { drawPieceAt(painter, topLeft, cell, flipped) }
        } else {
            drawPieceAt(painter, topLeft, cell, flipped)
        }
    }
    for (m in animated) {
        // The moving piece is read from the destination square, because the position already
        // reflects the finished move.
        val piece = gameState.board.get(m.to) ?: continue
        val from = cellTopLeft(m.from, cell, orientation)
        val to = cellTopLeft(m.to, cell, orientation)
        // Linear interpolation between the two cell corners. At progress 0.5 with 100 px cells,
        // moving from (100, 700) to (200, 500) draws at (150, 600). These pieces do not follow the
        // wave offset.
        val x = from.x + (to.x - from.x) * moveProgress
        val y = from.y + (to.y - from.y) * moveProgress
        drawPieceAt(painters.getValue(piece), Offset(x, y), cell, piece.color == flipColor)
    }
}

private fun DrawScope.drawCaptureBurst(
    event: CaptureEvent,
    progress: Float,
    cell: Float,
    orientation: Color,
    accent: ComposeColor,
    painters: Map<Piece, Painter>,
    flipColor: Color? = null,
) {
    val topLeft = cellTopLeft(event.square, cell, orientation)
    val center = Offset(topLeft.x + cell / 2f, topLeft.y + cell / 2f)
    // Every fade-out value here is derived from progress alone. At progress 0 the ring has radius
    // 0.2·cell, and at 1 it reaches 0.7·cell.
    val fade = 1f - progress
    val burst = (progress * 0.5f + 0.2f) * cell
    // Взятая фигура сжимается и тает.
    val shrink = 1f - progress * 0.6f
    val size = cell * shrink
    drawPieceAt(
        painters.getValue(event.captured),
        Offset(center.x - size / 2f, center.y - size / 2f),
        size,
        event.captured.color == flipColor,
        fade * 0.8f,
    )
    drawCircle(
        color = accent.copy(alpha = fade),
        radius = burst,
        center = center,
        style = Stroke(width = cell * 0.06f * fade + 1f),
    )
    // Giant-Slayer — второй, больший ореол и белая вспышка.
    if (event.giantSlayer) {
        // The larger halo grows from 0.3 to 1.2 cells, and the white flash shrinks from 0.3·cell
        // to nothing.
        val giant = (0.3f + progress * 0.9f) * cell
        drawCircle(
            color = accent.copy(alpha = fade * 0.8f),
            radius = giant,
            center = center,
            style = Stroke(width = cell * 0.1f * fade + 1f),
        )
        drawCircle(
            color = ComposeColor.White.copy(alpha = fade * 0.5f),
            radius = cell * 0.3f * fade,
            center = center,
        )
    }
}

/**
 * Мат-разлёт: в первые ~14% прогресса фигура-король вспыхивает в центре,
 * затем распадается на [shards] треугольников, летящих с гравитацией и
 * вращением. Состояния выводятся из общего `progress` — ни одного лишнего
 * стейта на компонент.
 */
private fun DrawScope.drawMateShatter(
    sq: Square,
    king: Piece,
    shards: List<MateShard>,
    progress: Float,
    cell: Float,
    orientation: Color,
    painters: Map<Piece, Painter>,
    flipColor: Color? = null,
) {
    if (progress >= 1f) return
    val topLeft = cellTopLeft(sq, cell, orientation)
    val center = Offset(topLeft.x + cell / 2f, topLeft.y + cell / 2f)
    val impact = 0.14f
    // Flash phase: the king still shows under a white disc. Over this phase the disc grows from
    // 0.25 to 0.75 cells while its alpha falls from 0.85 to 0.
    if (progress < impact) {
        // Каскад вспышки: короткая «белая дыра» в центре перед разлётом.
        val local = progress / impact
        drawPieceAt(
            painters.getValue(king),
            topLeft,
            cell,
            king.color == flipColor,
        )
        drawCircle(
            color = ComposeColor.White.copy(alpha = (1f - local) * 0.85f),
            radius = cell * (0.25f + local * 0.5f),
            center = center,
        )
        return
    }
    // The rest of the progress is rescaled to 0..1. For example, progress 0.57 gives t = 0.43 /
    // 0.86 = 0.5.
    val t = (progress - impact) / (1f - impact) // 0..1 для разлёта
    val fade = (1f - t).coerceIn(0f, 1f)
    val kingIsWhite = king.color == Color.WHITE
    // Most shards take the king's own colour and the three accent shards take the opposite one.
    val bulk = if (kingIsWhite) Palette.pieceWhite else Palette.pieceBlack
    val accentColor = if (kingIsWhite) Palette.pieceBlack else Palette.pieceWhite
    for (s in shards) {
        // Gravity grows with t² and is added to y, so shards curve downward. Radial travel grows
        // linearly with t and each shard's speed.
        val gravity = 0.7f * cell * t * t
        // With speed between 0.1 and 0.2, a shard travels 0.17 to 0.34 cells radially by t = 1.
        val travel = 1.7f * cell * t * s.speed
        val sx = center.x + s.dirX * travel
        val sy = center.y + s.dirY * travel + gravity
        val rotation = s.startAngle + s.spin * t
        val color = if (s.accent) accentColor else bulk
        drawShard(sx, sy, cell * s.size, rotation, color, fade, cell * SHARD_OUTLINE)
    }
}

/** Один треугольный осколок — равнобедренный, ориентация = rotation (рад). */
private fun DrawScope.drawShard(
    cx: Float,
    cy: Float,
    size: Float,
    rotation: Float,
    color: ComposeColor,
    alpha: Float,
    outlinePx: Float,
) {
    // An isosceles triangle around (0, 0), apex up. The two base corners sit 0.8·size to each
    // side.
    val pts = listOf(
        0f to -size,
        size * 0.8f to size * 0.6f,
        -size * 0.8f to size * 0.6f,
    )
    val cosA = cos(rotation)
    val sinA = sin(rotation)
    val path = Path().apply {
        pts.forEachIndexed { i, (px, py) ->
            val x = cx + px * cosA - py * sinA
            val y = cy + px * sinA + py * cosA
            if (i == 0) moveTo(x, y) else lineTo(x, y)
        }
        close()
    }
    drawPath(path = path, color = color.copy(alpha = alpha.coerceIn(0f, 1f)))
    // Тонкий тёмный контур осколка.
    drawPath(
        path = path,
        color = Palette.pieceBlack.copy(alpha = alpha.coerceIn(0f, 1f)),
        style = Stroke(width = outlinePx, join = StrokeJoin.Round),
    )
}

/**
 * File letters run along the bottom row and rank numbers down the right column. Each is placed
 * inside a cell corner.
 */
private fun DrawScope.drawCoordinates(cell: Float, orientation: Color, light: ComposeColor, dark: ComposeColor) {
    val textSize = cell * 0.18f
    val paint = COORDS_TEXT_PAINT.apply {
        this.textSize = textSize
        isFakeBoldText = true
    }
    for (i in 0 until 8) {
        val col = if (orientation == Color.WHITE) i else 7 - i
        val row = if (orientation == Color.WHITE) 7 - i else i
        // A label at index i sits in a cell whose col+row parity equals that of i+7, for both the
        // bottom row and the right column. Light cells get dark text and dark cells light text.
        paint.color = if ((i + 7) % 2 == 0) dark.toArgb() else light.toArgb()
        drawContext.canvas.nativeCanvas.drawText(
            ('a' + col).toString(),
            i * cell + cell * 0.06f, 8 * cell - cell * 0.06f,
            paint,
        )
        drawContext.canvas.nativeCanvas.drawText(
            (row + 1).toString(),
            8 * cell - cell * 0.16f, i * cell + cell * 0.22f,
            paint,
        )
    }
}
