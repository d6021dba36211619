package app.garnerio.chess960.chess

import android.content.Context
import android.content.Intent
import android.net.Uri

/** A position handed to an engine outside the app. */
object EnginePosition {
    /** Opens the Lichess analysis board for [fen] (Chess960 rules) in the browser. */
    fun openInLichess(context: Context, fen: String) {
        // the board's address carries the FEN with its spaces as underscores
        val url = "https://lichess.org/analysis/chess960/" + fen.replace(' ', '_')
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
