/*
 * Renders square share images onto a bitmap canvas, saves them as PNGs in the app cache, and sends
 * a FileProvider content URI through the system share chooser. For the daily card, render only
 * draws, and the caller then passes the bitmap to share, which writes and sends in one step. For
 * the mentor card, renderMentorCard draws and writes on the IO dispatcher and returns a MentorCard
 * whose send opens the chooser later. Both cards use centred bold text and end with the teal brand
 * line near the bottom.
 */
package app.garnerio.chess960.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.FileProvider
import app.garnerio.chess960.ui.theme.Palette
import app.garnerio.chess960.ui.theme.PositionPersonality
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Share images: the daily-position card and the mentor-win card, sent through the FileProvider. */
object ShareCard {
    /**
     * Every card is 1080 by 1080 pixels, and all text positions below are absolute pixel
     * coordinates within that square.
     */
    private const val WIDTH = 1080
    private const val HEIGHT = 1080

    /** The card's captions, resolved by the caller. */
    data class Texts(val title: String, val solvedIn: String, val streak: String, val brand: String)

    /** A rendered mentor card, written to the cache and ready to send. */
    class MentorCard(private val uri: Uri) {
        fun send(context: Context, chooserTitle: String) = sendUri(context, uri, null, chooserTitle)
    }

    /** The daily card: the position number in its personality colours, the solve time and the streak. */
    fun render(spNumber: Int, solveTime: String?, streak: Int, t: Texts): Bitmap {
        val personality = PositionPersonality.forSp(spNumber)
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Cream is painted first so that any transparency in the personality background blends
        // over cream instead of over transparent pixels.
        canvas.drawColor(Palette.cream.toArgb())
        canvas.drawColor(personality.background.toArgb())
        val paint = textPaint(Palette.ink.toArgb(), 64f)
        // textPaint centres text horizontally, so an x of WIDTH / 2f centres each line. The y
        // value is the text baseline, and lines descend from 200 to 800 as the sizes change.
        canvas.drawText(t.title, WIDTH / 2f, 200f, paint)
        paint.textSize = 260f
        paint.color = personality.accent.toArgb()
        canvas.drawText(spNumber.toString(), WIDTH / 2f, 520f, paint)
        paint.textSize = 56f
        paint.color = Palette.ink.toArgb()
        // A null solve time drops only that line. The streak line stays at 800 either way, which
        // leaves a gap instead of moving it up.
        if (solveTime != null) canvas.drawText("${t.solvedIn} $solveTime", WIDTH / 2f, 700f, paint)
        canvas.drawText("${t.streak} $streak", WIDTH / 2f, 800f, paint)
        drawBrand(canvas, t.brand)
        return bitmap
    }

    /** Writes [bitmap] to the cache and opens the share sheet with it and [text]. */
    fun share(context: Context, bitmap: Bitmap, text: String) {
        // The PNG is written under a fixed name, so each share overwrites the previous daily image
        // in the cache.
        sendUri(context, writePng(context, bitmap, "share_daily.png"), text, null)
    }

    /**
     * The mentor-win card: [title], the hints line [clean] and the ladder bars ([ratingBars] reached,
     * out of at least [bestBars]).
     */
    suspend fun renderMentorCard(
        context: Context,
        title: String,
        clean: String,
        ratingBars: Int,
        bestBars: Int,
        brand: String,
    ): MentorCard = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because it ends by writing the PNG to disk. The bitmap is also
        // built there.
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Palette.cream.toArgb())
        val paint = textPaint(Palette.ink.toArgb(), 72f)
        canvas.drawText(title, WIDTH / 2f, 300f, paint)
        paint.textSize = 56f
        paint.color = Palette.teal.toArgb()
        canvas.drawText(clean, WIDTH / 2f, 420f, paint)
        // The ladder shows the larger of the two counts, and the first ratingBars bars are gold
        // while the rest are sand. For example, ratingBars 3 and bestBars 5 draw five bars, three
        // gold and two sand. When both counts are 0, no bars are drawn.
        val bars = maxOf(ratingBars, bestBars)
        if (bars > 0) {
            val gap = 16f
            // The bars fill the width between 120 px margins, with 16 px gaps. For 5 bars: (1080 -
            // 240 - 64) / 5 = 155.2 px each. Bar 1 starts at 120 + 171.2 = 291.2, and the last bar
            // ends at 960, which is 120 px from the right edge.
            val barWidth = (WIDTH - 2 * 120f - gap * (bars - 1)) / bars
            val fill = Paint(Paint.ANTI_ALIAS_FLAG)
            for (i in 0 until bars) {
                fill.color = if (i < ratingBars) Palette.gold.toArgb() else Palette.sand.toArgb()
                val left = 120f + i * (barWidth + gap)
                canvas.drawRoundRect(RectF(left, 560f, left + barWidth, 660f), 12f, 12f, fill)
            }
        }
        drawBrand(canvas, brand)
        MentorCard(writePng(context, bitmap, "share_mentor.png"))
    }

    /**
     * Builds an anti-aliased bold paint with centred alignment. Both renderers reuse one paint and
     * change its size and colour between lines.
     */
    private fun textPaint(color: Int, size: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textSize = size
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
    }

    /**
     * The brand line sits 80 px above the bottom edge, at 1000 px, in teal at 48 px.
     */
    private fun drawBrand(canvas: Canvas, brand: String) {
        canvas.drawText(brand, WIDTH / 2f, HEIGHT - 80f, textPaint(Palette.teal.toArgb(), 48f))
    }

    /**
     * The file goes in the app's cache directory. getUriForFile needs a FileProvider declared with
     * the authority packageName + ".fileprovider" whose paths cover that directory; otherwise it
     * throws.
     */
    private fun writePng(context: Context, bitmap: Bitmap, name: String): Uri {
        val file = File(context.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /**
     * A null text leaves out EXTRA_TEXT, which is how MentorCard.send shares only the image. A
     * null chooser title is accepted by createChooser, which share relies on.
     */
    private fun sendUri(context: Context, uri: Uri, text: String?, chooserTitle: String?) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            if (text != null) putExtra(Intent.EXTRA_TEXT, text)
            // Grants the receiving app temporary read access to the content URI. Without it, the
            // receiver cannot open the cached PNG.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity, for
        // example an application context.
        context.startActivity(Intent.createChooser(send, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
