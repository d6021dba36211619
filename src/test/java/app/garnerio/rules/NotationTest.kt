/*
 * Checks the notation layer against fixed expected strings. FEN text parsed by Fen.parse and
 * written back with toFen must come out unchanged, and malformed FEN must throw
 * IllegalArgumentException. San.of must render UCI moves with disambiguation, castling and check,
 * mate and promotion suffixes. Pgn.export must write tags and numbered movetext for games played
 * with playAll from a Chess960 root or a FEN root.
 */
package app.garnerio.rules

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class NotationTest {

    @Test
    fun fenRoundTrip() {
        // The cases cover castling rights written as rook file letters, a partial set of rights, a
        // recorded en-passant square, and no rights with nonzero counters, so every FEN field must
        // survive the round trip.
        for (fen in listOf(
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w HAha - 0 1",
            "bbqnnrkr/pppppppp/8/8/8/8/PPPPPPPP/RKRNNQBB b Cf - 3 12",
            "rnbqkbnr/ppp1p1pp/8/3pPp2/8/8/PPPP1PPP/RNBQKBNR w HAha f6 0 3",
            "8/8/8/4k3/8/8/8/4K3 b - - 42 99",
        )) assertEquals(fen, Fen.parse(fen).toFen())
        // Expected counters: the knight move g1f3 follows pawn moves, so the halfmove clock is 1.
        // Black's c5 finished move 1, so the fullmove number is 2, and the en-passant square from
        // c7c5 is gone after white's reply.
        val played = GameState.initial(518).playAll("e2e4", "c7c5", "g1f3")
        assertEquals("rnbqkbnr/pp1ppppp/8/2p5/4P3/5N2/PPPP1PPP/RNBQKB1R b HAha - 1 2", played.toFen())
        // Classic KQkq reads as the outermost rooks.
        assertEquals("HAha", Fen.parse("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1").toFen().split(" ")[2])
        // The bad inputs are seven ranks, a white side with no king, an unknown side-to-move
        // letter, and a rank whose empty count of 9 overruns eight files.
        for (bad in listOf(
            "rnbqkbnr/pppppppp/8/8/8/8/RNBQKBNR w HAha - 0 1",
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQ1BNR w - - 0 1",
            "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR x - - 0 1",
            "rnbqkbnr/pppppppp/9/8/8/8/PPPPPPPP/RNBQKBNR w - - 0 1",
        )) {
            try {
                Fen.parse(bad)
                fail(bad)
            } catch (_: IllegalArgumentException) {
            }
        }
    }

    @Test
    fun sanDisambiguationCastlingAndSuffixes() {
        fun san(fen: String, uci: String) = Fen.parse(fen).let { San.of(it, Move.fromUci(uci)) }
        assertEquals("Rad1", san("7k/8/8/8/8/8/8/R5RK w - - 0 1", "a1d1"))
        assertEquals("R1a3", san("7k/8/8/R7/8/8/8/R6K w - - 0 1", "a1a3"))
        // Queens on a1, a3 and c1 can all reach b2. The file alone fails because a1 and a3 share
        // it, and the rank alone fails because a1 and c1 share it, so both are written.
        assertEquals("Qa1b2", san("8/5k2/8/8/8/Q7/8/Q1Q4K w - - 0 1", "a1b2"))
        assertEquals("Nf3", san("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w HAha - 0 1", "g1f3"))
        // Castling is given in UCI as the king moving onto its own rook: e1h1 is king side, e1a1
        // is queen side, and g1h1 also works when king and rook stand next to each other.
        assertEquals("O-O", san("r3k2r/8/8/8/8/8/8/R3K2R w HAha - 0 1", "e1h1"))
        assertEquals("O-O-O", san("r3k2r/8/8/8/8/8/8/R3K2R w HAha - 0 1", "e1a1"))
        assertEquals("O-O", san("6kr/8/8/8/8/8/8/6KR w Hh - 0 1", "g1h1"))
        assertEquals("a8=Q+", san("7k/P7/8/8/8/8/8/K7 w - - 0 1", "a7a8q"))
        val mate = GameState.initial(518).playAll("f2f3", "e7e5", "g2g4")
        assertEquals("Qh4#", San.of(mate, Move.fromUci("d8h4")))
        assertEquals("exd6", san("4k3/8/8/3pP3/8/8/8/4K3 w - d6 0 2", "e5d6"))
    }

    @Test
    fun pgnExportCarriesChess960TagsFromTheRoot() {
        val root = GameState.initial(0)
        val game = root.playAll("g2g3", "d8c6", "d1e3")
        val pgn = Pgn.export(finished = game, tags = mapOf("Event" to "CH960 online", "Round" to "-"))
        assertTrue(pgn, pgn.startsWith("[Event \"CH960 online\"]\n[Site \"?\"]"))
        assertTrue(pgn, "[Round \"-\"]" in pgn)
        assertTrue(pgn, "[Result \"*\"]" in pgn)
        assertTrue(pgn, "[Variant \"Chess960\"]\n[SetUp \"1\"]\n[FEN \"${root.toFen()}\"]" in pgn)
        assertTrue(pgn, pgn.endsWith("\n\n1. g3 Nc6 2. Ne3 *\n"))

        val mate = GameState.initial(518).playAll("f2f3", "e7e5", "g2g4", "d8h4")
        assertTrue(Pgn.export(mate, emptyMap()).endsWith("1. f3 e5 2. g4 Qh4# 0-1\n"))
        // The game starts with black to move at fullmove 7, so the first move is numbered "7..."
        // and white's reply is numbered "8.".
        val fromBlack = Fen.parse("4k3/8/8/8/8/8/8/R3K3 b - - 0 7").playAll("e8d7", "a1a7")
        val text = Pgn.export(fromBlack, emptyMap())
        assertTrue(text, text.endsWith("7... Kd7 8. Ra7+ *\n"))
        assertTrue(text, "[FEN \"4k3/8/8/8/8/8/8/R3K3 b - - 0 7\"]" in text)
    }
}
