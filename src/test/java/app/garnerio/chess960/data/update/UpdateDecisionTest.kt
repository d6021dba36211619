/*
 * Checks decideUpdate as a pure function of the installed version code, the manifest and the
 * install source, one case per line.
 */
package app.garnerio.chess960.data.update

import org.junit.Assert.assertEquals
import org.junit.Test

class UpdateDecisionTest {
    private fun manifest(latest: Int, min: Int = 0, mandatory: Boolean = false) =
        UpdateManifest(latestVersionCode = latest, latestVersionName = "v$latest", minSupportedCode = min, apkUrl = "u", apkSha256 = "s", mandatory = mandatory)

    @Test
    fun offersNewerBuildsAndForcesOnlyWhenOneExists() {
        assertEquals(UpdateDecision(true, false), decideUpdate(5, manifest(6)))
        assertEquals(UpdateDecision(false, false), decideUpdate(6, manifest(6)))
        assertEquals(UpdateDecision(true, true), decideUpdate(5, manifest(6, min = 6)))
        assertEquals(UpdateDecision(true, true), decideUpdate(5, manifest(6, mandatory = true)))
        // Forcing needs a newer build: latest 5 against installed 5 gives nothing, even with min
        // 8.
        assertEquals(UpdateDecision(false, false), decideUpdate(5, manifest(5, min = 8)))
        // A fromPlay install gets neither flag, even for a mandatory newer build.
        assertEquals(UpdateDecision(false, false), decideUpdate(5, manifest(9, mandatory = true), fromPlay = true))
    }
}
