package app.garnerio.chess960

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The app's resources come from the aapt2-linked table with the ids of the committed R.java. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class ResourcesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun committedIdsResolve() {
        assertEquals(0x7f110045, R.string.app_name)
        assertEquals("Chess960", app.getString(0x7f110045))
        assertEquals("style/Theme_GarneRio", app.resources.getResourceTypeName(0x7f12012f) + "/" + app.resources.getResourceEntryName(0x7f12012f))
    }

    @Test
    fun formatStringsTakeTheirArgumentsAndPiecesLoad() {
        assertEquals("Analysed in 2.5 s", app.getString(R.string.analysis_elapsed, 2.5f))
        assertEquals("Self-play: +3 =2 −1", app.getString(R.string.asym_enc_card_selfplay, 3, 2, 1))
        assertEquals("10 games: +4 =3 −3, White scores 55%", app.getString(R.string.asym_enc_deep_selfplay, 10, 4, 3, 3, "55"))
        assertEquals("2 days", app.resources.getQuantityString(R.plurals.stats_streak_days, 2, 2))
        val pieces = listOf(R.drawable.piece_wk, R.drawable.piece_wq, R.drawable.piece_wr, R.drawable.piece_wb, R.drawable.piece_wn, R.drawable.piece_wp,
            R.drawable.piece_bk, R.drawable.piece_bq, R.drawable.piece_br, R.drawable.piece_bb, R.drawable.piece_bn, R.drawable.piece_bp)
        pieces.forEach { assertTrue(app.getDrawable(it)!!.intrinsicWidth > 0) }
    }
}
