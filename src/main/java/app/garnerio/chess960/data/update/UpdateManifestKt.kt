@file:JvmName("UpdateManifestKt")

package app.garnerio.chess960.data.update

/** Pure update decision. An update is available when latest > installed; it is forced when the
 *  manifest demands it or the installed build is below the minimum supported.
 *  When [fromPlay] is set, no update is ever offered. */
fun decideUpdate(currentCode: Int, manifest: UpdateManifest, fromPlay: Boolean = false): UpdateDecision {
    // Checked before the manifest is read, so a Play build gets nothing whatever the manifest
    // says.
    if (fromPlay) return UpdateDecision(updateAvailable = false, mandatory = false)
    val available = manifest.latestVersionCode > currentCode
    // A build can only be forced to update when a newer one exists: installed 5, latest 5, minimum
    // 8 gives neither available nor mandatory.
    val mandatory = available && (manifest.mandatory || currentCode < manifest.minSupportedCode)
    return UpdateDecision(updateAvailable = available, mandatory = mandatory)
}

/** True if enough time has passed since the last check to run a new one. */
fun shouldCheckUpdate(lastCheckMs: Long?, nowMs: Long, intervalMs: Long): Boolean =
    lastCheckMs == null || nowMs - lastCheckMs >= intervalMs

/** True if a recorded pending update is newer than the installed build. */
fun shouldResumeUpdate(pendingCode: Int?, currentCode: Int): Boolean =
    pendingCode != null && pendingCode > currentCode
