package app.garnerio.chess960.core

import android.content.Context
import android.content.Intent

/** Hands plain text to the system share sheet. */
object ShareUtil {
    fun share(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // The chooser may be started from a non-activity context, which needs a new task.
        val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
