/*
 * Holds the app's fixed colours as ARGB literals: named accent, gold, surface, board and state
 * colours, two positional RsColors sets for the light and night themes, board-theme square pairs
 * and a confetti rotation. Several light-set entries repeat named constants (cream, teal, coral,
 * gold, goldShade, success, error) as separate literals, so editing a named colour does not change
 * the theme set.
 */
package app.garnerio.chess960.ui.theme

import androidx.compose.ui.graphics.Color

/** The complete colour palette. */
object Palette {
    // ---- Accents -----------------------------------------------------------------------
    val teal = Color(0xFF1F6F6B)
    val coral = Color(0xFFFF6F59)

    // ---- Gold tiers (coin / badge fill, highlight, strokes) -----------------------------
    val gold = Color(0xFFE8B528)
    val goldShade = Color(0xFFA9760A)
    val goldHi = Color(0xFFFCE08A)
    val goldStroke = Color(0xFF8A6508)
    val goldStrokeDark = Color(0xFF6E5208)
    val goldEmboss = Color(0xFFFFF3C4)
    /**
     * Alpha 0x40 is 64 of 255, about 25% opaque black.
     */
    val coinShadow = Color(0x40000000)

    // ---- Surfaces & text ---------------------------------------------------------------
    val sand = Color(0xFFE4C9A0)
    val cream = Color(0xFFF7F4EC)
    val ink = Color(0xFF171A21)

    // ---- Board + pieces ----------------------------------------------------------------
    val pieceWhite = Color.White
    val pieceBlack = Color.Black
    /**
     * These two also feed the "classic" entry of boards, so editing them changes that board theme
     * as well.
     */
    val boardLight = Color(0xFFEFE3CC)
    val boardDark = Color(0xFF819B84)
    val success = Color(0xFF3FA66A)
    /**
     * The balance colours reuse the teal, sand and coral RGB values at lower alpha. For example,
     * 0x2E is about 18%, 0x59 about 35% and 0x61 about 38%, so C and D are the same coral at two
     * strengths.
     */
    val balanceA = Color(0x2E1F6F6B)
    val balanceB = Color(0x59E4C9A0)
    val balanceC = Color(0x2EFF6F59)
    val balanceD = Color(0x61FF6F59)
    val error = Color(0xFFD64550)

    val white = Color.White
    /**
     * Arguments are positional, so each value's role depends on the RsColors parameter order. The
     * trailing Boolean is false here and true in night.
     */
    internal val light = RsColors(
        Color(0xFFF7F4EC),
        Color(0xFFFFFFFF),
        Color(0xFFEFE9DC),
        Color(0xFF171A21),
        Color(0xFF5B6168),
        Color(0xFFDCD3C2),
        Color(0xFF1F6F6B),
        Color(0xFF134A47),
        Color(0xFFFFFFFF),
        Color(0xFFFF6F59),
        Color(0xFFD24F3A),
        Color(0xFFFFFFFF),
        Color(0xFFE8B528),
        Color(0xFFA9760A),
        Color(0xFF3FA66A),
        Color(0xFFD64550),
        Color(0xFFFF6F59),
        false,
    )
    /**
     * Mirrors the light set entry by entry in the same order. Only the last colour, 0xFFFF6F59, is
     * identical in both sets.
     */
    internal val night = RsColors(
        Color(0xFF0D1B1C),
        Color(0xFF142728),
        Color(0xFF1C3536),
        Color(0xFFEEF5F3),
        Color(0xFFA5BDB9),
        Color(0xFF2B4847),
        Color(0xFF3DB2A8),
        Color(0xFF1F7A73),
        Color(0xFF04201E),
        Color(0xFFFF8571),
        Color(0xFFC9533F),
        Color(0xFF2A0C06),
        Color(0xFFF2C14E),
        Color(0xFFB98C14),
        Color(0xFF4CC38A),
        Color(0xFFFF8B7E),
        Color(0xFFFF6F59),
        true,
    )

    // --- board themes: light and dark square colours ------------------------
    val boards: Map<String, Pair<Color, Color>> = mapOf(
        "classic" to (boardLight to boardDark),
        "teal" to (Color(0xFFE3F1EE) to Color(0xFF4F918B)),
        "sky" to (Color(0xFFDFE8F8) to Color(0xFF7F9CCF)),
        "mint" to (Color(0xFFE2F4EC) to Color(0xFF6FBF9E)),
        "sand" to (Color(0xFFF3EAD3) to Color(0xFFC6A466)),
        "wood" to (Color(0xFFEFD9B7) to Color(0xFFB68052)),
        "coral" to (Color(0xFFFFE6E1) to Color(0xFFEB8476)),
        "lilac" to (Color(0xFFEFE7FB) to Color(0xFFA286D6)),
        "midnight" to (Color(0xFF9DB4C0) to Color(0xFF3E5F6E)),
    )

    // 5-colour rotation for confetti bursts.
    val confetti = listOf(coral, teal, gold, sand, success)
}
