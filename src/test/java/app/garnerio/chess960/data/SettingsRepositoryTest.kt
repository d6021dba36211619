/*
 * Checks SettingsRepository's rules on stores in a temporary folder: how the sound volume is
 * seeded on first run, how setters clamp values that are out of range, how review prompts are
 * counted, and how unknown stored enum names fall back. Each store file has its own name, so the
 * repositories do not share state.
 */
package app.garnerio.chess960.data

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.ui.components.BoardTheme
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.chess960.ui.theme.ThemeMode
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsRepositoryTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun store(name: String) = PreferenceDataStoreFactory.create { File(tmp.root, "$name.preferences_pb") }

    @Test
    fun seedingClampingCountingAndUnknownNamesFollowTheirRules() = runBlocking {
        val fresh = SettingsRepository(store("fresh"))
        // The freshInstall flag picks the seeded value: 0.45 for a new install and 0.7 for an
        // updated one.
        fresh.seedSoundVolume(freshInstall = true)
        assertEquals(0.45f, fresh.settings.first().soundVolume)
        val updated = SettingsRepository(store("updated"))
        updated.seedSoundVolume(freshInstall = false)
        assertEquals(0.7f, updated.settings.first().soundVolume)
        // A stored volume is never overwritten by seeding.
        val chosen = store("chosen")
        // Writes the raw sound_volume key directly, as if the user had already chosen 0.2.
        chosen.edit { it[floatPreferencesKey("sound_volume")] = 0.2f }
        val repo = SettingsRepository(chosen)
        repo.seedSoundVolume(freshInstall = true)
        assertEquals(0.2f, repo.settings.first().soundVolume)

        // Volumes clamp to 0..1, so 1.3 becomes 1 and −0.2 becomes 0. The reminder minute caps at
        // 1439, which is 24 × 60 − 1, the last minute of a day. A solution step of 100 ms comes
        // back as 500.
        repo.setSoundVolume(1.3f); repo.setMusicVolume(-0.2f)
        repo.setCourseReminderMinute(1500); repo.setSolutionStepMs(100L)
        // Each recorded prompt adds one to the count and replaces the last time, so two calls give
        // count 2 and time 20.
        repo.recordReviewPrompt(10L); repo.recordReviewPrompt(20L)
        chosen.edit {
            // Unknown names for the theme, board theme and facing mode read back as SYSTEM,
            // CLASSIC and FACE_TO_FACE instead of failing.
            it[stringPreferencesKey("theme_mode")] = "night"
            it[stringPreferencesKey("board_theme")] = "teal"
            it[stringPreferencesKey("local_facing_mode")] = "gone"
        }
        val s = repo.settings.first()
        assertEquals(listOf(1f, 0f), listOf(s.soundVolume, s.musicVolume))
        assertEquals(1439, s.courseReminderMinute)
        assertEquals(500L, s.solutionStepMs)
        assertEquals(2 to 20L, s.reviewPromptCount to s.reviewLastPromptMs)
        assertEquals(Triple(ThemeMode.SYSTEM, BoardTheme.CLASSIC, FacingMode.FACE_TO_FACE), Triple(s.themeMode, s.boardTheme, s.facingMode))
    }
}
