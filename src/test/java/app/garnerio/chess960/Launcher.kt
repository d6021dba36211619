package app.garnerio.chess960

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.core.view.drawToBitmap
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.stubs.StoreReferrerService
import app.garnerio.stubs.gameserver.GameServer
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README "Start"): MainActivity in Robolectric, the host here, as a person opens
 * it, optionally at a deep-link path; prints the texts on screen and saves a PNG. It does the host's
 * part only: the game server stand-in on a free local port (`garnerio.server`), Debian's stockfish
 * (`engine.path`, set by the build) and, with `-Dstart.referrer`, the store's referrer service stand-in.
 *   mvn -q test -Dtest=Launcher -Dstart.path=/sp/518 -Dstart.png=target/screen.png -Dstart.referrer=link=%2Fp%2Fp0001
 * (surefire leaves this class out of a plain `mvn test`).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    // effects that an I/O thread resumes run on the test's main thread, as on the main looper of a device
    private val effects = StandardTestDispatcher()

    @get:Rule
    val compose = createEmptyComposeRule(effects)

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // the manifest's providers (androidx.startup's), which a device starts with the process
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        System.getProperty("start.referrer")?.takeIf { it.isNotBlank() }?.let { StoreReferrerService.bind(app, it) }
        val path = System.getProperty("start.path", "").orEmpty()
        val intent = if (path.isBlank()) Intent(app, MainActivity::class.java) else link(app, path)
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            // lets coroutines, Room, DataStore and the server settle
            repeat(80) { Thread.sleep(50); effects.scheduler.runCurrent(); compose.waitForIdle() }
            val lines = mutableListOf<String>()
            fun walk(node: SemanticsNode, depth: Int) {
                val c = node.config
                c.getOrNull(SemanticsProperties.Text)?.forEach { lines += "  ".repeat(depth) + "text: " + it.text }
                c.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "  ".repeat(depth) + "desc: " + it }
                if (c.contains(SemanticsActions.OnClick)) lines += "  ".repeat(depth) + "[clickable]"
                node.children.forEach { walk(it, depth + 1) }
            }
            walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode(), 0)
            println("=== screen ${path.ifBlank { "(start)" }} ===")
            lines.forEach(::println)
            val png = System.getProperty("start.png", "").orEmpty()
            if (png.isNotBlank()) {
                // software drawing of the whole window; compose's captureToImage() waits for a frame
                // that never comes in Robolectric's paused looper
                var bitmap: Bitmap? = null
                scenario.onActivity { bitmap = it.window.decorView.drawToBitmap() }
                val file = File(png).absoluteFile
                file.parentFile.mkdirs()
                file.outputStream().use { bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("=== screenshot ${bitmap!!.width}x${bitmap!!.height} saved to $file ===")
            }
        }
    }

    companion object {
        /** A link to [path] as a device opens it: in a task of its own, which Navigation restarts cleared. */
        fun link(context: Context, path: String): Intent = Intent(context, MainActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://board-links.example/" + path.trimStart('/')))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // before the application starts: the base URLs are read from the setting once
        @BeforeClass @JvmStatic
        fun startServer() {
            System.setProperty("garnerio.server", GameServer().start().url)
        }
    }
}
