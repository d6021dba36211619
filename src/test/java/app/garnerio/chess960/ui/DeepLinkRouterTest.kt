package app.garnerio.chess960.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The links the app shares come back, through the manifest's link host, as the screens they name. */
class DeepLinkRouterTest {
    private fun open(url: String) = DeepLinkRouter.parse(url.substringAfter("https://board-links.example"))

    @Test
    fun sharedLinksParseBackToTheirTargets() {
        assertEquals(DeepLink.LocalSetup(518), open(DeepLinkRouter.spUrl(518)))
        assertEquals(DeepLink.Puzzle("p0001"), open(DeepLinkRouter.puzzleUrl("p0001")))
        assertEquals(DeepLink.Lesson("castling-1"), open(DeepLinkRouter.lessonUrl("castling-1")))
        assertEquals(DeepLink.Game("g7", 12), open(DeepLinkRouter.gameUrl("g7", 12)))
        assertEquals(DeepLink.AsymPair(12, 345), open(DeepLinkRouter.asymPairUrl(12, 345)))
        assertEquals(DeepLink.Challenge("abc"), open(Routes.CHALLENGE_DEEP_LINK.replace("{gameId}", "abc")))
    }

    @Test
    fun badPairsAndColdStartChallengesAreRefused() {
        assertNull(DeepLinkRouter.parse("/asym/5-5"))
        assertNull(DeepLinkRouter.parse("/asym/5-960"))
        // a challenge opens only in a running app; other links pass on a cold start
        assertNull(DeepLinkRouter.coldStartPath("/c/abc"))
        assertEquals("/sp/7", DeepLinkRouter.coldStartPath("/sp/7"))
    }
}
