/*
 * Checks move generation and play in GameState. It covers Chess960 castling written as the king
 * taking its own rook, with the castling rights as rook-file letters in the FEN, and castling
 * refused through attack or out of check. It also covers en passant, promotion, illegal moves and
 * UCI parsing.
 */
package app.garnerio.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class MoveRulesTest {

    @Test
    fun castlingBothSidesAsKingTakesRook() {
        // Castling rights use rook-file letters: H and A for white's h and a rooks, and lower case
        // for black's.
        val s = Fen.parse("r3k2r/8/8/8/8/8/8/R3K2R w HAha - 0 1")
        // The king moving onto its own rook, e1h1, is short castling. The king ends on g1 and the
        // rook on f1, and both of white's rights are removed.
        val short = s.play(Move.fromUci("e1h1"))
        assertEquals(Piece.of(Color.WHITE, PieceType.KING), short.board[sq("g1")])
        assertEquals(Piece.of(Color.WHITE, PieceType.ROOK), short.board[sq("f1")])
        assertNull(short.board[sq("e1")])
        assertNull(short.board[sq("h1")])
        // Field 2 of the FEN holds the castling rights; only black's ha remain.
        assertEquals("ha", short.toFen().split(" ")[2])
        assertTrue(s.isCastlingMove(Move.fromUci("e1h1")))
        // The king lands on its own rook's square, but castling is not a capture.
        assertFalse(s.isCapture(Move.fromUci("e1h1")))
        val long = short.play(Move.fromUci("e8a8"))
        assertEquals(Piece.of(Color.BLACK, PieceType.KING), long.board[sq("c8")])
        assertEquals(Piece.of(Color.BLACK, PieceType.ROOK), long.board[sq("d8")])
        // After black's long castle no rights remain, which the FEN shows as -.
        assertEquals("-", long.toFen().split(" ")[2])
        // A rook that moves loses its own right only.
        assertEquals("Hha", s.play(Move.fromUci("a1a2")).toFen().split(" ")[2])
    }

    @Test
    fun castlingWithKingOrRookAlreadyOnItsTargetSquare() {
        // King already on g1: only the rook moves, h1 -> f1.
        val kingStays = Fen.parse("6kr/8/8/8/8/8/8/6KR w Hh - 0 1").play(Move.fromUci("g1h1"))
        assertEquals(Piece.of(Color.WHITE, PieceType.KING), kingStays.board[sq("g1")])
        assertEquals(Piece.of(Color.WHITE, PieceType.ROOK), kingStays.board[sq("f1")])
        assertNull(kingStays.board[sq("h1")])
        // Rook already on d1: only the king moves, e1 -> c1.
        val rookStays = Fen.parse("r3k3/8/8/8/8/8/8/3RK3 w D - 0 1").play(Move.fromUci("e1d1"))
        assertEquals(Piece.of(Color.WHITE, PieceType.KING), rookStays.board[sq("c1")])
        assertEquals(Piece.of(Color.WHITE, PieceType.ROOK), rookStays.board[sq("d1")])
        assertNull(rookStays.board[sq("e1")])
        // King on b1 and rook a1 swap-style queenside castling from a Chess960 setup.
        val sp = Fen.parse("rk6/8/8/8/8/8/8/RK6 w Aa - 0 1").play(Move.fromUci("b1a1"))
        assertEquals(Piece.of(Color.WHITE, PieceType.KING), sp.board[sq("c1")])
        assertEquals(Piece.of(Color.WHITE, PieceType.ROOK), sp.board[sq("d1")])
    }

    @Test
    fun castlingThroughAttackOrOutOfCheckIsRefused() {
        // Both of white's castles are allowed by the FEN, but only the short one crosses an
        // attacked square.
        val legal = Fen.parse("r3kr2/8/8/8/8/8/8/R3K2R w HAa - 0 1").legalMoves
        assertFalse(Move.fromUci("e1h1") in legal) // f1 is attacked by the f8 rook
        assertTrue(Move.fromUci("e1a1") in legal)
        // A black rook on h1 checks the white king along the first rank, so no castling move is
        // legal.
        val inCheck = Fen.parse("r3k2r/8/8/8/8/8/8/R3K2r w HAa - 0 1")
        assertFalse(inCheck.legalMoves.any { inCheck.isCastlingMove(it) })
        // tryPlay returns null for an illegal move, where play throws.
        assertNull(Fen.parse("r3kr2/8/8/8/8/8/8/R3K2R w HAa - 0 1").tryPlay(Move.fromUci("e1h1")))
    }

    @Test
    fun enPassant() {
        // After e5, the reply d7d5 passes the white pawn, which makes d6 the en passant square.
        val s = GameState.initial(518).playAll("e2e4", "a7a6", "e4e5", "d7d5")
        assertEquals(sq("d6"), s.enPassantSquare)
        val ep = Move.fromUci("e5d6")
        assertTrue(s.isCapture(ep))
        val after = s.play(ep)
        assertNull(after.board[sq("d5")])
        assertEquals(Piece.of(Color.WHITE, PieceType.PAWN), after.board[sq("d6")])
        assertEquals(0, after.halfmoveClock)
        // Material.captured lists the d5 pawn as taken by white.
        assertEquals(listOf(PieceType.PAWN), Material.captured(after).byWhite)
        // Only on the very next move.
        assertFalse(ep in s.playAll("h2h3", "h7h6").legalMoves)
        // Not when taking would expose the king along the rank.
        assertFalse(ep in Fen.parse("8/8/8/K2pP2q/8/8/8/7k w - d6 0 1").legalMoves)
    }

    @Test
    fun promotion() {
        // A white pawn stands on a7 with a8 empty.
        val s = Fen.parse("8/P6k/8/8/8/8/8/K7 w - - 0 1")
        val promos = s.legalMoves.filter { it.from == sq("a7") }
        // Every promotion type appears among the moves from a7, and a plain a7a8 with no promotion
        // piece is not legal.
        assertEquals(PROMOTION_TYPES.toSet(), promos.map { it.promotion }.toSet())
        assertFalse(Move(sq("a7"), sq("a8")) in s.legalMoves)
        val after = s.play(Move.fromUci("a7a8n"))
        assertEquals(Piece.of(Color.WHITE, PieceType.KNIGHT), after.board[sq("a8")])
        // The promotion letter survives a round trip through toUci.
        assertEquals("a7a8n", Move.fromUci("a7a8n").toUci())
    }

    @Test
    fun illegalMoveThrowsFromPlay() {
        try {
            GameState.initial(518).play(Move.fromUci("e2e5"))
            fail()
        } catch (_: IllegalArgumentException) {
        }
    }

    @Test
    fun fromUciRejectsMalformedInput() {
        // The rejected cases are too short, extra characters, k and p as promotion pieces, file i,
        // rank 9, a separator, and too long.
        for (bad in listOf("", "e2", "e2e", "e2e4x", "e7e8k", "e7e8p", "i2e4", "e9e4", "e2-e4", "e2e4qq")) {
            try {
                Move.fromUci(bad)
                fail("accepted \"$bad\"")
            } catch (_: IllegalArgumentException) {
            }
        }
        assertEquals(Move(sq("e7"), sq("e8"), PieceType.QUEEN), Move.fromUci("e7e8q"))
        // e1h1 parses as a plain move. Whether it is a castle depends on the position, as
        // isCastlingMove shows above.
        assertEquals(Move(sq("e1"), sq("h1")), Move.fromUci("e1h1"))
    }
}
