package app.garnerio.chess960.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.EOFException
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The chess engine: one external UCI engine process (Stockfish) in Chess960 mode, shared by the
 * whole app. The process starts with the first request; requests run one at a time, each setting
 * its own MultiPV, Skill Level and UCI_LimitStrength/UCI_Elo.
 *
 * The binary is `libstockfish.so` in the app's native library directory, else the file the
 * `engine.path` system property names. Without one every request returns an empty
 * [EngineResult], which callers take as "no engine move" / "eval unavailable".
 */
@Singleton
class EngineService @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val _paused = MutableStateFlow(false)

    /**
     * True while the app is in the background (the process lifecycle has stopped; see
     * AppVisibility). A request made, or still searching, then returns no move; callers wait for
     * false and ask again.
     */
    val paused: StateFlow<Boolean> = _paused.asStateFlow()

    private val mutex = Mutex()

    @Volatile
    private var uci: Uci? = null

    init {
        // Lifecycle observers are added on the main thread.
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    _paused.value = false
                }

                override fun onStop(owner: LifecycleOwner) {
                    _paused.value = true
                    uci?.stop()
                }
            })
        }
    }

    /**
     * The engine's move for [fen] (UCI, castling as king-takes-rook). [skillLevel] is the UCI
     * Skill Level (full strength when null); [uciElo], when given, limits the strength to that
     * Elo (clamped to the engine's range). With neither [movetimeMs] nor [depth] the engine thinks
     * for [DEFAULT_MOVETIME_MS].
     */
    suspend fun bestMove(
        fen: String,
        movetimeMs: Long? = null,
        skillLevel: Int? = null,
        uciElo: Int? = null,
        depth: Int? = null,
    ): EngineResult = search(fen, movetimeMs, depth, skillLevel ?: MAX_SKILL, uciElo, multiPv = 1)

    /** Full-strength analysis of [fen]: the best [multiPv] lines, PV 1 in `info`, PV 2 in `secondInfo`. */
    suspend fun analyze(
        fen: String,
        depth: Int? = null,
        movetimeMs: Long? = null,
        multiPv: Int = 2,
    ): EngineResult = search(fen, movetimeMs, depth, MAX_SKILL, null, multiPv)

    private suspend fun search(
        fen: String,
        movetimeMs: Long?,
        depth: Int?,
        skillLevel: Int,
        uciElo: Int?,
        multiPv: Int,
    ): EngineResult = mutex.withLock {
        withContext(Dispatchers.IO) {
            if (_paused.value) return@withContext NONE
            val engine = uci ?: start() ?: return@withContext NONE
            val result = try {
                engine.search(fen, movetimeMs, depth, skillLevel, uciElo, multiPv)
            } catch (e: Exception) {
                // The process died or talked nonsense: drop it; the next request starts a new one.
                engine.close()
                uci = null
                NONE
            }
            if (_paused.value) NONE else result
        }
    }

    private fun start(): Uci? {
        val binary = listOfNotNull(
            context.applicationInfo?.nativeLibraryDir?.let { File(it, "libstockfish.so") },
            System.getProperty(PATH_PROPERTY)?.let(::File),
        ).firstOrNull { it.canExecute() } ?: return null
        return try {
            Uci(ProcessBuilder(binary.path).redirectErrorStream(true).start()).also { uci = it }
        } catch (e: IOException) {
            null
        }
    }

    /** The UCI conversation with one engine process. */
    private class Uci(private val process: Process) {
        private val input = process.inputStream.bufferedReader()
        private val output = process.outputStream.bufferedWriter()
        private val eloRange: IntRange?

        init {
            send("uci")
            var elo: IntRange? = null
            readUntil("uciok") { line ->
                // option name UCI_Elo type spin default 1320 min 1320 max 3190
                if (line.startsWith("option name UCI_Elo ")) {
                    val t = line.split(' ')
                    elo = t[t.indexOf("min") + 1].toInt()..t[t.indexOf("max") + 1].toInt()
                }
            }
            eloRange = elo
            send("setoption name UCI_Chess960 value true")
            send("isready")
            readUntil("readyok") {}
        }

        fun search(fen: String, movetimeMs: Long?, depth: Int?, skillLevel: Int, uciElo: Int?, multiPv: Int): EngineResult {
            val elo = uciElo?.let { e -> eloRange?.let { e.coerceIn(it) } ?: e }
            send("setoption name MultiPV value $multiPv")
            send("setoption name Skill Level value $skillLevel")
            send("setoption name UCI_LimitStrength value ${elo != null}")
            if (elo != null) send("setoption name UCI_Elo value $elo")
            send("position fen $fen")
            send(
                when {
                    depth != null && movetimeMs != null -> "go depth $depth movetime $movetimeMs"
                    depth != null -> "go depth $depth"
                    else -> "go movetime ${movetimeMs ?: DEFAULT_MOVETIME_MS}"
                },
            )
            // The last line seen for each PV number wins: it is the deepest.
            val lines = HashMap<Int, UciInfo>()
            while (true) {
                val line = input.readLine() ?: throw EOFException("engine exited")
                if (line.startsWith("info ")) {
                    parseInfo(line)?.let { (k, info) -> lines[k] = info }
                } else if (line.startsWith("bestmove")) {
                    val move = line.split(' ').getOrNull(1)?.takeIf { it != "(none)" }
                    return EngineResult(move, lines[1], lines[2])
                }
            }
        }

        /** Ends a running search early; the engine then sends its `bestmove`. */
        fun stop() {
            try {
                send("stop")
            } catch (e: IOException) {
                // Gone already; the running request sees that.
            }
        }

        fun close() {
            process.destroy()
        }

        private fun send(command: String) {
            synchronized(output) {
                output.write(command)
                output.newLine()
                output.flush()
            }
        }

        private fun readUntil(last: String, each: (String) -> Unit) {
            while (true) {
                val line = input.readLine() ?: throw EOFException("engine exited")
                if (line == last) return
                each(line)
            }
        }

        /** `info … multipv k score cp|mate n … pv m1 m2 …` → (k, line); null without a score. */
        private fun parseInfo(line: String): Pair<Int, UciInfo>? {
            val t = line.split(' ').filter { it.isNotEmpty() }
            var k = 1
            var cp: Int? = null
            var mate: Int? = null
            var pv = emptyList<String>()
            var i = 1
            while (i < t.size) {
                when (t[i]) {
                    "string" -> return null
                    "multipv" -> k = t[++i].toInt()
                    "score" -> {
                        if (t[i + 1] == "cp") cp = t[i + 2].toInt() else if (t[i + 1] == "mate") mate = t[i + 2].toInt()
                        i += 2
                    }
                    "pv" -> {
                        pv = t.subList(i + 1, t.size)
                        i = t.size
                    }
                }
                i++
            }
            if (cp == null && mate == null) return null
            return k to UciInfo(cp, mate, pv)
        }
    }

    private companion object {
        /** Names the engine binary when the app has none of its own (desktop runs, tests). */
        const val PATH_PROPERTY = "engine.path"
        const val MAX_SKILL = 20
        const val DEFAULT_MOVETIME_MS = 1000L
        val NONE = EngineResult(null, null, null)
    }
}
