package app.garnerio.chess960.push

import android.content.Context

/**
 * The push seam. This build has no push runtime, so [init] is a no-op,
 * [available] is false, and [token] returns null.
 */
object PushPlatform {
  fun init(context: Context) { /* no-op: no push runtime */ }

  /**
   * This is always false here, so sync returns before any network call.
   */
  val available: Boolean = false

  suspend fun token(): String? = null
}
