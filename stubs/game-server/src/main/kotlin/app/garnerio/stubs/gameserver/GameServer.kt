/*
 * Stand-in of the game server: not the real server, a small Ktor (CIO) server on localhost that
 * does the work of every call the app makes (data/online/OnlineRepository, plus the update
 * manifest and analytics upload under Constants.SERVER), all in memory. Guest and account
 * sessions with tokens, app codes it issued itself, games with clocks, draw offers, resign,
 * rematch, undo tokens, phrases and spectators over the game socket (moves checked with the app's
 * own app.garnerio.rules), matchmaking, profiles and stats from the games it holds, friends,
 * invites, reports, blocks, course progress, mentor uploads, push tokens and arenas with a lobby
 * socket. Tests start it on port 0 and set the system property garnerio.server to [GameServer.url];
 * main() runs it by hand (README: "Stand-ins").
 */
package app.garnerio.stubs.gameserver

import app.garnerio.protocol.*
import app.garnerio.rules.Chess960
import app.garnerio.rules.Color
import app.garnerio.rules.GameEndReason
import app.garnerio.rules.GameState
import app.garnerio.rules.legalMoveOrNull
import app.garnerio.rules.undo.UndoChess
import io.ktor.http.HttpStatusCode
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.Application
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.contentnegotiation.ContentNegotiation
import io.ktor.server.request.host
import io.ktor.server.request.port
import io.ktor.server.request.receive
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.Route
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.patch
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import java.io.File
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import kotlin.math.pow
import kotlin.math.roundToInt

/** Update manifest settings; the manifest is built from [apk] (no file: no update offered). */
class UpdateConfig(val versionCode: Int = 1, val versionName: String = "1.0", val apk: File? = null)

/** The update manifest the app reads (data.update.UpdateManifest's fields). */
@Serializable
private data class Manifest(val latestVersionCode: Int, val latestVersionName: String,
                            val apkUrl: String, val apkSha256: String, val apkSizeBytes: Long,
                            val mandatory: Boolean = false)

fun main() {
    val p = System.getProperties()
    val server = GameServer(
        port = (p.getProperty("port") ?: "8960").toInt(),
        update = UpdateConfig(
            versionCode = (p.getProperty("update.versionCode") ?: "1").toInt(),
            versionName = p.getProperty("update.versionName") ?: "1.0",
            apk = p.getProperty("update.apk")?.let(::File),
        ),
    ).start()
    println("game server stand-in at ${server.url}  (set -Dgarnerio.server=${server.url} for the app)")
    Thread.currentThread().join()
}

class GameServer(
    private val port: Int = 0,
    private val update: UpdateConfig = UpdateConfig(),
    /** A disconnected player who stays away this long loses the game ("abandoned"). */
    private val graceMs: Long = 30_000L,
    arenaMinutes: Long = 60,
) {
    private class User(val id: String, val nick: String) {
        var guest = true
        val ratings = mutableMapOf(Protocol.POOL_BLITZ to 1500, Protocol.POOL_RAPID to 1500)
        var ratingUnlocked = false
        var hideSpectators = false
        val blocked = mutableSetOf<String>()
        val pushTokens = mutableSetOf<String>()
        val courseDays = sortedMapOf<Int, Long>()
        var sockets = 0
    }

    private class Game(val id: String, val sp: Int, val blackSp: Int?, val timeControl: String,
                       val undoTokens: Int, val rated: Boolean, val arenaId: String? = null) {
        val players = arrayOfNulls<User>(2)
        var state: GameState = Chess960.startPosition(sp, blackSp)
        val startFen: String = state.toFen()
        val moves = mutableListOf<String>()
        private val base = timeControl.split("+").map { it.trim().toLong() * 1000 }
        val incMs = base[1]
        val ms = longArrayOf(base[0], base[0])
        var since = 0L
        var status = "waiting"
        var result: String? = null
        var endReason: String? = null
        var drawOfferBy: Color? = null
        var rematchBy: Color? = null
        var decision: String? = null
        var tokens = UndoChess.Tokens.initial(undoTokens)
        var visibility = "public"
        var anonymized = false
        var finishedAt: Long? = null
        val sockets = mutableMapOf<WebSocketSession, Color?>()
        val goneSince = arrayOfNulls<Long>(2)
        val berserk = BooleanArray(2)
        fun colorOf(u: User) = Color.entries.firstOrNull { players[it.ordinal]?.id == u.id }
        fun running() = if (status == "active" && decision == null) state.sideToMove else null
        fun clock(c: Color, now: Long) = ms[c.ordinal] - (if (running() == c) now - since else 0)
    }

    private class Arena(val id: String, val name: String, val timeControl: String, val startsAt: Long, val endsAt: Long) {
        val scores = linkedMapOf<String, Int>() // userId -> points
        val lobby = mutableMapOf<WebSocketSession, User>()
        val berserk = mutableSetOf<String>()
    }

    private val mutex = Mutex()
    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, String>()
    private val appCodes = mutableMapOf<String, String>()
    private val games = linkedMapOf<String, Game>()
    private val mentorGames = mutableMapOf<String, Pair<String, MentorGameUploadRequest>>()
    private class Friendship(val id: String, val from: String, val to: String, var accepted: Boolean = false)
    private val friendships = mutableListOf<Friendship>()
    private val invites = mutableListOf<Pair<String, FriendInvite>>() // addressee userId -> invite
    /** Received reports and analytics batches, kept as the server would store them. */
    val reports = mutableListOf<Pair<String, CreateReportRequest>>()
    val analytics = mutableMapOf<String, MutableList<String>>()
    private val searching = mutableListOf<Triple<WebSocketSession, User, String>>()
    private val arenas: List<Arena> = System.currentTimeMillis().let { now ->
        listOf(Arena("blitz", "Blitz arena", "300+3", now, now + arenaMinutes * 60_000))
    }

    private lateinit var engine: EmbeddedServer<*, *>
    lateinit var url: String
        private set

    fun start(): GameServer {
        engine = embeddedServer(CIO, port = port, host = "127.0.0.1") { module() }.start(wait = false)
        url = "http://127.0.0.1:" + runBlocking { engine.engine.resolvedConnectors().first().port }
        return this
    }

    fun stop() = engine.stop(100, 500)

    private fun id() = UUID.randomUUID().toString().take(8)
    private fun name(c: Color) = c.name.lowercase()

    private suspend fun send(ws: WebSocketSession, text: String) { runCatching { ws.send(Frame.Text(text)) } }
    private suspend fun send(ws: WebSocketSession, msg: ServerMsg) = send(ws, Protocol.json.encodeToString<ServerMsg>(msg))
    private suspend fun Game.toAll(msg: ServerMsg) = sockets.keys.toList().forEach { send(it, msg) }
    private suspend fun Game.toColor(c: Color, msg: ServerMsg) =
        sockets.filterValues { it == c }.keys.toList().forEach { send(it, msg) }

    private fun Game.snapshot(viewer: Color?, now: Long) = ServerMsg.State(
        gameId = id, spNumber = sp, blackSp = blackSp, startFen = startFen, movesUci = moves.toList(),
        fen = state.toFen(), yourColor = viewer?.let(::name),
        whiteNick = players[0]?.nick, blackNick = players[1]?.nick,
        whiteMs = clock(Color.WHITE, now), blackMs = clock(Color.BLACK, now),
        running = running()?.let(::name), status = status, drawOfferBy = drawOfferBy?.let(::name),
        opponentConnected = Color.entries.filter { it != viewer }.all { c -> sockets.values.any { it == c } },
        rated = rated, result = result, endReason = endReason,
        spectators = sockets.values.count { it == null },
        undoTokens = undoTokens, whiteTokens = tokens.white, blackTokens = tokens.black, decision = decision,
    )

    private suspend fun Game.sendStates(now: Long) = sockets.toList().forEach { (ws, c) -> send(ws, snapshot(c, now)) }

    /** Charge the running side for the time since the last charge. */
    private fun Game.charge(now: Long) {
        running()?.let { ms[it.ordinal] -= now - since }
        since = now
    }

    private suspend fun Game.end(result: String?, reason: String, now: Long) {
        charge(now)
        status = "over"; this.result = result; endReason = reason; decision = null; finishedAt = now
        var wd: Int? = null; var bd: Int? = null; var wr: Int? = null; var br: Int? = null
        val (w, b) = players
        if (rated && result != null && w != null && b != null) {
            val pool = Protocol.poolForTimeControl(timeControl)
            val score = when (result) { "white" -> 1.0; "black" -> 0.0; else -> 0.5 }
            val expected = 1 / (1 + 10.0.pow((b.ratings[pool]!! - w.ratings[pool]!!) / 400.0))
            wd = (32 * (score - expected)).roundToInt(); bd = -wd
            wr = w.ratings[pool]!! + wd; br = b.ratings[pool]!! + bd
            w.ratings[pool] = wr; b.ratings[pool] = br
        }
        if (result == null) sendStates(now)
        else toAll(ServerMsg.GameOver(result, reason, ms[0], ms[1], wd, bd, wr, br))
        arenaId?.let { aid -> arenas.first { it.id == aid }.afterGame(this) }
    }

    private fun reasonOf(r: GameEndReason) = when (r) {
        GameEndReason.CHECKMATE -> "checkmate"
        GameEndReason.STALEMATE -> "stalemate"
        GameEndReason.INSUFFICIENT_MATERIAL -> "insufficient_material"
        GameEndReason.FIVEFOLD_REPETITION -> "repetition"
        GameEndReason.SEVENTY_FIVE_MOVES -> "seventy_five_moves"
    }

    private fun Game.start(now: Long) { status = "active"; since = now }

    private fun newGame(tc: String, sp: Int?, blackSp: Int?, undo: Int, rated: Boolean, arenaId: String? = null): Game {
        val g = Game(id(), sp ?: (0 until Chess960.POSITION_COUNT).random(), blackSp, tc, undo, rated, arenaId)
        games[g.id] = g
        return g
    }

    private fun Game.response(c: Color) = GameResponse(id, sp, timeControl, name(c), blackSp, undoTokens)

    private suspend fun onClientMsg(g: Game, me: Color, ws: WebSocketSession, msg: ClientMsg) {
        val now = System.currentTimeMillis()
        val them = me.opponent
        fun error(code: String, message: String) = ServerMsg.Error(code, message)
        when (msg) {
            is ClientMsg.ClockSyncReq -> Unit
            is ClientMsg.MoveMsg -> {
                val move = g.state.legalMoveOrNull(msg.uci)
                when {
                    g.status != "active" || g.decision != null -> send(ws, error("not_active", "the game is not running"))
                    g.state.sideToMove != me -> send(ws, error("not_your_turn", "wait for your turn"))
                    move == null -> send(ws, error("illegal_move", "illegal move ${msg.uci}"))
                    else -> {
                        g.charge(now)
                        if (g.ms[me.ordinal] <= 0) { g.ms[me.ordinal] = 0; g.end(name(them), "timeout", now); return }
                        g.ms[me.ordinal] += g.incMs
                        g.state = g.state.play(move)
                        g.moves += move.toUci()
                        g.drawOfferBy = null
                        g.toAll(ServerMsg.MoveApplied(move.toUci(), g.moves.size, g.ms[0], g.ms[1]))
                        val st = g.state.status
                        if (!st.isOver) return
                        if (g.undoTokens > 0 && UndoChess.isDecision(st, g.tokens.of(g.state.sideToMove))) {
                            g.decision = if (st.reason == GameEndReason.STALEMATE) "stalemate" else "mate"
                            g.sendStates(now)
                        } else g.end(st.winner?.let(::name) ?: "draw", reasonOf(st.reason!!), now)
                    }
                }
            }
            is ClientMsg.Phrase -> if (msg.id in 0 until Protocol.PHRASE_COUNT) g.toColor(them, ServerMsg.PhraseReceived(name(me), msg.id))
            ClientMsg.Resign -> if (g.status == "active") g.end(name(them), "resign", now)
            ClientMsg.DrawOffer -> when {
                g.status != "active" -> Unit
                g.drawOfferBy == them -> g.end("draw", "draw_agreed", now)
                else -> { g.drawOfferBy = me; g.toColor(them, ServerMsg.DrawOfferReceived) }
            }
            ClientMsg.DrawAccept -> if (g.status == "active" && g.drawOfferBy == them) g.end("draw", "draw_agreed", now)
            ClientMsg.DrawDecline -> if (g.drawOfferBy == them) { g.drawOfferBy = null; g.toColor(them, ServerMsg.DrawDeclined) }
            ClientMsg.Undo -> {
                if (g.status != "active" || g.undoTokens == 0 ||
                    !UndoChess.canUndo(g.state.sideToMove, me, g.tokens.of(me), g.moves.size)) {
                    send(ws, error("undo_refused", "no undo now")); return
                }
                g.charge(now)
                g.state = UndoChess.undone(g.state)!!
                repeat(UndoChess.PLIES) { g.moves.removeAt(g.moves.lastIndex) }
                g.tokens = g.tokens.spentBy(me)
                g.decision = null; g.drawOfferBy = null
                g.toAll(ServerMsg.Undone(name(me), g.tokens.white, g.tokens.black))
                g.sendStates(now)
            }
            ClientMsg.AcceptResult -> if (g.decision != null && g.state.sideToMove == me) {
                val st = g.state.status
                g.end(st.winner?.let(::name) ?: "draw", reasonOf(st.reason!!), now)
            }
            ClientMsg.RematchOffer, ClientMsg.RematchAccept -> when {
                g.status != "over" -> Unit
                g.rematchBy == them -> {
                    g.rematchBy = null
                    val r = newGame(g.timeControl, g.sp, g.blackSp, g.undoTokens, g.rated)
                    r.players[0] = g.players[1]; r.players[1] = g.players[0]
                    r.start(now)
                    g.toAll(ServerMsg.RematchCreated(r.id))
                }
                msg == ClientMsg.RematchOffer -> { g.rematchBy = me; g.toColor(them, ServerMsg.RematchOffered) }
                else -> Unit
            }
        }
    }

    /** Flags, abandoned games and arena ends, ten times a second. */
    private suspend fun tick() = mutex.withLock {
        val now = System.currentTimeMillis()
        for (g in games.values.filter { it.status == "active" }) {
            g.running()?.let { c -> if (g.clock(c, now) <= 0) { g.charge(now); g.ms[c.ordinal] = 0; g.end(name(c.opponent), "timeout", now) } }
            Color.entries.firstOrNull { c -> g.goneSince[c.ordinal]?.let { now - it >= graceMs } == true }
                ?.let { c -> if (g.status == "active") g.end(name(c.opponent), "abandoned", now) }
        }
        for (a in arenas) if (now >= a.endsAt && a.lobby.isNotEmpty()) {
            a.sendStandings(now)
            a.lobby.keys.toList().forEach { runCatching { it.close() } }
        }
    }

    // ---------- arenas ----------

    private fun Arena.status(now: Long) = when { now < startsAt -> "starting"; now < endsAt -> "running"; else -> "finished" }
    private fun Arena.info(now: Long) = ArenaInfo(id, name, timeControl, status(now), startsAt, endsAt, scores.size)
    private suspend fun Arena.sendStandings(now: Long) {
        val msg = ArenaServerMsg.Standings(status(now), (endsAt - now).coerceAtLeast(0),
            scores.entries.associate { users[it.key]?.nick.orEmpty() to it.value },
            games.values.filter { it.arenaId == id && it.status == "active" }.associate { g -> g.id to g.players.mapNotNull { it?.nick } })
        lobby.keys.toList().forEach { send(it, Protocol.json.encodeToString<ArenaServerMsg>(msg)) }
    }

    /** Pair the lobby's players that are not in a running arena game, two by two. */
    private suspend fun Arena.pair(now: Long) {
        if (status(now) != "running") return
        val busy = games.values.filter { it.arenaId == id && it.status == "active" }
            .flatMap { g -> g.players.mapNotNull { it?.id } }.toSet()
        val free = lobby.entries.filter { it.value.id !in busy }.distinctBy { it.value.id }.toMutableList()
        while (free.size >= 2) {
            val pair = listOf(free.removeAt(0), free.removeAt(0)).shuffled()
            val g = newGame(timeControl, null, null, 0, rated = false, arenaId = id)
            pair.forEachIndexed { i, (_, u) ->
                g.players[i] = u
                if (berserk.remove(u.id)) { g.berserk[i] = true; g.ms[i] /= 2 }
            }
            g.start(now)
            pair.forEachIndexed { i, (ws, _) ->
                send(ws, Protocol.json.encodeToString<ArenaServerMsg>(ArenaServerMsg.Paired(g.id, name(Color.entries[i]))))
            }
        }
    }

    /** Score an arena game (win 2, berserk win 3, draw 1) and pair again. */
    private suspend fun Arena.afterGame(g: Game) {
        val now = System.currentTimeMillis()
        Color.entries.forEach { c ->
            val u = g.players[c.ordinal] ?: return@forEach
            val pts = when (g.result) { name(c) -> if (g.berserk[c.ordinal]) 3 else 2; "draw" -> 1; else -> 0 }
            scores[u.id] = (scores[u.id] ?: 0) + pts
        }
        pair(now)
        sendStandings(now)
    }

    // ---------- HTTP ----------

    private fun userOf(token: String?) = token?.let { tokens[it] }?.let { users[it] }

    private fun newSession(u: User): AuthResponse {
        val t = UUID.randomUUID().toString()
        tokens[t] = u.id
        return AuthResponse(t, u.id, u.nick)
    }

    private suspend fun ApplicationCall.fail(status: HttpStatusCode, code: String, message: String = code) =
        respond(status, ApiError(code, message))

    /** A call that needs a session: 401 without a known bearer token. Runs under the state lock. */
    private fun Route.authed(method: String, path: String, body: suspend ApplicationCall.(User) -> Unit) {
        val handler: suspend io.ktor.server.routing.RoutingContext.() -> Unit = {
            mutex.withLock {
                val u = userOf(call.request.headers["Authorization"]?.removePrefix("Bearer "))
                if (u == null) call.fail(HttpStatusCode.Unauthorized, "unauthorized", "sign in again")
                else call.body(u)
            }
        }
        when (method) {
            "GET" -> get(path, handler); "POST" -> post(path, handler); "PUT" -> put(path, handler)
            "PATCH" -> patch(path, handler); else -> delete(path, handler)
        }
    }

    private fun blocked(a: User, b: User) = b.id in a.blocked || a.id in b.blocked

    private fun Game.summary(u: User) = GameSummary(
        gameId = id, spNumber = sp, blackSp = blackSp, timeControl = timeControl,
        whiteNick = players[0]?.nick, blackNick = players[1]?.nick, movesUci = moves.joinToString(" "),
        result = result, endReason = endReason, rated = rated, yourColor = colorOf(u)?.let(::name),
        finishedAt = finishedAt?.let { Instant.ofEpochMilli(it).toString() },
        visibility = visibility, anonymized = anonymized,
    )

    private fun Application.module() {
        install(WebSockets)
        install(ContentNegotiation) { json(Protocol.json) }
        launch { while (true) { delay(100); tick() } }
        routing {
            route(Protocol.API_BASE_PATH) {
                post("/auth/guest") {
                    call.receive<GuestAuthRequest>()
                    val auth = mutex.withLock {
                        val u = User(id(), "Guest" + (1000..9999).random())
                        users[u.id] = u
                        newSession(u)
                    }
                    call.respond(auth)
                }
                // A signed-in player asks for a one-time code; the app then exchanges it.
                authed("POST", "/account/app-code") { u ->
                    val code = (100000..999999).random().toString()
                    appCodes[code] = u.id
                    respond(AppCodeResponse(code))
                }
                post("/account/app-code/exchange") {
                    val code = call.receive<AppCodeExchangeRequest>().code
                    val auth = mutex.withLock { appCodes.remove(code)?.let { users[it] }?.let(::newSession) }
                    if (auth == null) call.fail(HttpStatusCode.BadRequest, "bad_code", "unknown or used code")
                    else call.respond(auth)
                }
                authed("PUT", "/course/progress") { u ->
                    receive<CourseProgressDto>().days.forEach { d ->
                        u.courseDays[d.day] = minOf(d.completedAt, u.courseDays[d.day] ?: Long.MAX_VALUE)
                    }
                    respond(CourseProgressDto(u.courseDays.map { CourseDayDto(it.key, it.value) }))
                }
                authed("PATCH", "/profiles/me") { u ->
                    val r = receive<UpdateProfileRequest>()
                    r.ratingUnlocked?.let { u.ratingUnlocked = it }
                    r.hideSpectators?.let { u.hideSpectators = it }
                    respond(HttpStatusCode.OK)
                }
                authed("GET", "/profiles/me") { u -> respond(ProfileResponse(u.nick, u.ratings, u.guest)) }
                authed("GET", "/profiles/me/stats") { u ->
                    val mine = games.values.filter { it.status == "over" && it.result != null && it.colorOf(u) != null }
                    respond(ProfileStats(
                        wins = mine.count { it.result == it.colorOf(u)?.let(::name) },
                        draws = mine.count { it.result == "draw" },
                        losses = mine.count { it.result != "draw" && it.result != it.colorOf(u)?.let(::name) },
                        spPlayed = mine.map { it.sp }.distinct().size,
                    ))
                }
                authed("GET", "/profiles/me/games") { u ->
                    val limit = request.queryParameters["limit"]?.toIntOrNull() ?: 20
                    val offset = request.queryParameters["offset"]?.toIntOrNull() ?: 0
                    respond(games.values.filter { it.status == "over" && it.colorOf(u) != null }
                        .sortedByDescending { it.finishedAt }.drop(offset).take(limit).map { it.summary(u) })
                }
                authed("DELETE", "/profiles/me") { u ->
                    users.remove(u.id)
                    tokens.values.removeAll { it == u.id }
                    friendships.removeAll { it.from == u.id || it.to == u.id }
                    respond(HttpStatusCode.OK)
                }
                authed("POST", "/games") { u ->
                    val r = receive<CreateGameRequest>()
                    val tcOk = Regex("""\d+\+\d+""").matches(r.timeControl) && !r.timeControl.startsWith("0+")
                    val undo = r.undoTokens ?: 0
                    when {
                        !tcOk -> fail(HttpStatusCode.BadRequest, "bad_time_control")
                        r.spNumber != null && !Chess960.isValidSp(r.spNumber) -> fail(HttpStatusCode.BadRequest, "bad_sp")
                        r.blackSp != null && !Chess960.isValidSp(r.blackSp) -> fail(HttpStatusCode.BadRequest, "bad_sp")
                        !UndoChess.validTokens(undo) -> fail(HttpStatusCode.BadRequest, "bad_undo_tokens")
                        else -> {
                            val g = newGame(r.timeControl, r.spNumber, r.blackSp, undo, r.rated)
                            val c = when (r.color) { "white" -> Color.WHITE; "black" -> Color.BLACK; else -> Color.entries.random() }
                            g.players[c.ordinal] = u
                            respond(g.response(c))
                        }
                    }
                }
                authed("POST", "/games/{id}/join") { u ->
                    val g = games[parameters["id"]]
                    val free = g?.let { Color.entries.firstOrNull { c -> it.players[c.ordinal] == null } }
                    val creator = g?.players?.filterNotNull()?.firstOrNull()
                    when {
                        g == null || g.arenaId != null -> fail(HttpStatusCode.NotFound, "not_found", "no such game")
                        g.colorOf(u) != null -> fail(HttpStatusCode.Conflict, "own_game", "this is your own game")
                        g.status == "over" -> fail(HttpStatusCode.Gone, "expired", "the game is over")
                        free == null -> fail(HttpStatusCode.Conflict, "full", "the game already has two players")
                        creator != null && blocked(creator, u) -> fail(HttpStatusCode.Forbidden, "blocked", "blocked")
                        else -> {
                            g.players[free.ordinal] = u
                            g.start(System.currentTimeMillis())
                            invites.removeAll { it.second.gameId == g.id }
                            g.sendStates(System.currentTimeMillis())
                            respond(g.response(free))
                        }
                    }
                }
                authed("GET", "/games/{id}") { _ ->
                    val g = games[parameters["id"]]
                    if (g == null) fail(HttpStatusCode.NotFound, "not_found", "no such game")
                    else respond(GameInfoResponse(g.id, g.sp, g.blackSp, g.timeControl, g.moves.joinToString(" "), g.result, g.endReason, g.rated))
                }
                authed("POST", "/games/{id}/abort") { u ->
                    val g = games[parameters["id"]]
                    when {
                        g == null || g.colorOf(u) == null -> fail(HttpStatusCode.NotFound, "not_found", "no such game")
                        g.status == "over" || g.moves.size >= 2 -> fail(HttpStatusCode.Conflict, "cannot_abort", "too late to abort")
                        else -> { g.end(null, "aborted", System.currentTimeMillis()); respond(HttpStatusCode.OK) }
                    }
                }
                authed("POST", "/games/{id}/visibility") { u ->
                    val g = games[parameters["id"]]
                    val r = receive<GameVisibilityRequest>()
                    when {
                        g == null || g.colorOf(u) == null -> fail(HttpStatusCode.NotFound, "not_found", "no such game")
                        r.visibility !in setOf("public", "unlisted") -> fail(HttpStatusCode.BadRequest, "bad_visibility")
                        else -> { g.visibility = r.visibility; g.anonymized = r.anonymized; respond(HttpStatusCode.OK) }
                    }
                }
                authed("POST", "/games/mentor") { u ->
                    val r = receive<MentorGameUploadRequest>()
                    val legal = runCatching {
                        r.movesUci.split(" ").filter { it.isNotBlank() }
                            .fold(Chess960.startPosition(r.spNumber, r.blackSp)) { s, m -> s.play(s.legalMoveOrNull(m)!!) }
                    }.isSuccess
                    if (!legal) fail(HttpStatusCode.BadRequest, "illegal_move", "the moves do not replay")
                    else { val id = id(); mentorGames[id] = u.id to r; respond(MentorGameUploadResponse(id)) }
                }
                authed("POST", "/push/token") { u -> u.pushTokens += receive<PushTokenRequest>().token; respond(HttpStatusCode.OK) }
                authed("DELETE", "/push/token") { u -> u.pushTokens -= receive<PushTokenRequest>().token; respond(HttpStatusCode.OK) }
                authed("GET", "/friends") { u ->
                    respond(friendships.filter { it.from == u.id || it.to == u.id }.mapNotNull { f ->
                        val other = users[if (f.from == u.id) f.to else f.from] ?: return@mapNotNull null
                        val status = when { f.accepted -> "accepted"; f.to == u.id -> "pending_incoming"; else -> "pending_outgoing" }
                        // an accepted friend is named by its user id, a pending request by its id
                        FriendEntry(f.id.takeUnless { f.accepted }, other.id, other.nick, status, f.accepted && other.sockets > 0)
                    })
                }
                authed("POST", "/friends/requests") { u ->
                    val nick = receive<FriendRequestCreate>().nick
                    val other = users.values.firstOrNull { it.nick == nick }
                    when {
                        other == null -> fail(HttpStatusCode.NotFound, "not_found", "no such player")
                        other.id == u.id -> fail(HttpStatusCode.BadRequest, "self", "that is you")
                        blocked(u, other) -> fail(HttpStatusCode.Forbidden, "blocked")
                        friendships.any { setOf(it.from, it.to) == setOf(u.id, other.id) } -> fail(HttpStatusCode.Conflict, "exists")
                        else -> { friendships += Friendship(id(), u.id, other.id); respond(HttpStatusCode.OK) }
                    }
                }
                authed("POST", "/friends/requests/{rid}/accept") { u ->
                    val f = friendships.firstOrNull { it.id == parameters["rid"] && it.to == u.id }
                    if (f == null) fail(HttpStatusCode.NotFound, "not_found") else { f.accepted = true; respond(HttpStatusCode.OK) }
                }
                authed("DELETE", "/friends/{rid}") { u ->
                    val rid = parameters["rid"]
                    val gone = friendships.removeAll {
                        (it.id == rid || it.accepted && setOf(it.from, it.to) == setOf(u.id, rid)) && (it.from == u.id || it.to == u.id)
                    }
                    if (gone) respond(HttpStatusCode.OK) else fail(HttpStatusCode.NotFound, "not_found")
                }
                authed("POST", "/friends/{uid}/invite") { u ->
                    val friend = parameters["uid"]
                    val g = games[receive<FriendInviteRequest>().gameId]
                    val isFriend = friendships.any { it.accepted && setOf(it.from, it.to) == setOf(u.id, friend) }
                    if (!isFriend || g == null || g.status != "waiting" || g.colorOf(u) == null) fail(HttpStatusCode.BadRequest, "bad_invite")
                    else {
                        invites += friend!! to FriendInvite(g.id, u.id, u.nick, g.timeControl, g.sp, g.blackSp, g.undoTokens, Instant.now().toString())
                        respond(HttpStatusCode.OK)
                    }
                }
                authed("GET", "/friends/invites") { u ->
                    respond(invites.filter { it.first == u.id && games[it.second.gameId]?.status == "waiting" }.map { it.second })
                }
                authed("POST", "/reports") { u ->
                    val r = receive<CreateReportRequest>()
                    if (users.values.none { it.nick == r.targetNick }) fail(HttpStatusCode.NotFound, "not_found")
                    else if (r.reason !in setOf("nick", "behavior", "cheating")) fail(HttpStatusCode.BadRequest, "bad_reason")
                    else { reports += u.id to r; respond(HttpStatusCode.OK) }
                }
                authed("POST", "/blocks") { u ->
                    val nick = receive<BlockRequest>().nick
                    val other = users.values.firstOrNull { it.nick == nick }
                    if (other == null) fail(HttpStatusCode.NotFound, "not_found") else { u.blocked += other.id; respond(HttpStatusCode.OK) }
                }
                authed("GET", "/arenas") { _ -> val now = System.currentTimeMillis(); respond(arenas.map { it.info(now) }) }
                authed("POST", "/arenas/{id}/join") { u ->
                    val a = arenas.firstOrNull { it.id == parameters["id"] }
                    when {
                        a == null -> fail(HttpStatusCode.NotFound, "not_found")
                        a.status(System.currentTimeMillis()) == "finished" -> fail(HttpStatusCode.Gone, "expired")
                        else -> { a.scores.putIfAbsent(u.id, 0); respond(HttpStatusCode.OK) }
                    }
                }
            }

            // ---------- sockets ----------

            webSocket(Protocol.WS_MATCHMAKING_PATH) {
                val tc = call.request.queryParameters["timeControl"].orEmpty()
                val u = mutex.withLock { userOf(call.request.queryParameters["token"]) }
                val mm = { m: MmServerMsg -> Protocol.json.encodeToString<MmServerMsg>(m) }
                when {
                    u == null -> { send(this, mm(MmServerMsg.Error("unauthorized", "sign in again"))); close(); return@webSocket }
                    tc !in Protocol.MATCHMAKING_TIME_CONTROLS -> { send(this, mm(MmServerMsg.Error("bad_time_control", tc))); close(); return@webSocket }
                }
                u!!
                val matched = mutex.withLock {
                    send(this, mm(MmServerMsg.Queued))
                    val other = searching.firstOrNull { it.third == tc && it.second.id != u.id && !blocked(it.second, u) }
                    if (other == null) { searching += Triple(this, u, tc); false } else {
                        searching -= other
                        val g = newGame(tc, null, null, 0, rated = true)
                        val (white, black) = listOf(other.first to other.second, this to u).shuffled()
                        g.players[0] = white.second; g.players[1] = black.second
                        g.start(System.currentTimeMillis())
                        for ((ws, c) in listOf(white.first to Color.WHITE, black.first to Color.BLACK)) {
                            send(ws, mm(MmServerMsg.Matched(g.id, g.sp, tc, name(c))))
                            if (ws != this) ws.close(CloseReason(CloseReason.Codes.NORMAL, "matched"))
                        }
                        true
                    }
                }
                if (!matched) try { for (f in incoming) Unit } finally { mutex.withLock { searching.removeAll { it.first == this } } }
            }

            webSocket("${Protocol.WS_GAMES_PATH}/{id}") {
                val joined = mutex.withLock {
                    val u = userOf(call.request.queryParameters["token"])
                    val g = games[call.parameters["id"]]
                    val c = if (u != null) g?.colorOf(u) else null
                    if (g == null || c == null) return@withLock null
                    u!!.sockets++
                    g.sockets[this] = c
                    g.goneSince[c.ordinal] = null
                    val now = System.currentTimeMillis()
                    send(this, g.snapshot(c, now))
                    g.toColor(c.opponent, ServerMsg.OpponentStatus(true, null))
                    Triple(g, c, u)
                }
                if (joined == null) {
                    send(this, ServerMsg.Error("not_found", "no such game of yours")); close(); return@webSocket
                }
                val (g, c, u) = joined
                try {
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        val msg = runCatching { Protocol.json.decodeFromString<ClientMsg>(frame.readText()) }.getOrNull() ?: continue
                        mutex.withLock { onClientMsg(g, c, this, msg) }
                    }
                } finally {
                    mutex.withLock {
                        g.sockets.remove(this); u.sockets--
                        if (g.sockets.values.none { it == c }) {
                            g.goneSince[c.ordinal] = System.currentTimeMillis()
                            if (g.status != "over") g.toColor(c.opponent, ServerMsg.OpponentStatus(false, graceMs))
                        }
                    }
                }
            }

            webSocket("${Protocol.WS_SPECTATE_PATH}/{id}") {
                val g = mutex.withLock {
                    val g = games[call.parameters["id"]]
                    if (g == null || g.visibility != "public" || g.players.any { it?.hideSpectators == true }) return@withLock null
                    g.sockets[this] = null
                    send(this, g.snapshot(null, System.currentTimeMillis()))
                    g.toAll(ServerMsg.Spectators(g.sockets.values.count { it == null }))
                    g
                }
                if (g == null) { send(this, ServerMsg.Error("not_found", "not watchable")); close(); return@webSocket }
                try { for (f in incoming) Unit } finally {
                    mutex.withLock { g.sockets.remove(this); g.toAll(ServerMsg.Spectators(g.sockets.values.count { it == null })) }
                }
            }

            webSocket("/ws/arenas/{id}") {
                val a = mutex.withLock {
                    val u = userOf(call.request.queryParameters["token"])
                    val a = arenas.firstOrNull { it.id == call.parameters["id"] }
                    if (u == null || a == null || u.id !in a.scores) return@withLock null
                    a.lobby[this] = u; u.sockets++
                    val now = System.currentTimeMillis()
                    a.pair(now); a.sendStandings(now)
                    a
                }
                if (a == null) { close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "join the arena first")); return@webSocket }
                try {
                    for (frame in incoming) {
                        if (frame !is Frame.Text) continue
                        when (runCatching { Protocol.json.decodeFromString<ArenaClientMsg>(frame.readText()) }.getOrNull()) {
                            ArenaClientMsg.Ping -> send(this, Protocol.json.encodeToString<ArenaServerMsg>(ArenaServerMsg.Pong))
                            ArenaClientMsg.Berserk -> mutex.withLock { a.lobby[this]?.let { a.berserk += it.id } }
                            null -> Unit
                        }
                    }
                } finally { mutex.withLock { a.lobby.remove(this)?.let { it.sockets-- } } }
            }

            // ---------- the app server's URLs (Constants) ----------

            get("/app/update.json") {
                val apk = update.apk?.takeIf { it.isFile }
                if (apk == null) call.respond(HttpStatusCode.NotFound, ApiError("not_found", "no update"))
                else call.respond(Manifest(update.versionCode, update.versionName,
                    "http://${call.request.host()}:${call.request.port()}/app/${apk.name}",
                    MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) },
                    apk.length()))
            }
            get("/app/{file}") {
                val apk = update.apk?.takeIf { it.isFile && it.name == call.parameters["file"] }
                if (apk == null) call.respond(HttpStatusCode.NotFound) else call.respondBytes(apk.readBytes())
            }
            post("/api/stats/batch") {
                val id = call.request.headers["X-RS-Analytics-Id"]
                if (id == null) call.respond(HttpStatusCode.BadRequest)
                else { val body = call.receiveText(); mutex.withLock { analytics.getOrPut(id) { mutableListOf() } += body }; call.respond(HttpStatusCode.OK) }
            }
        }
    }
}
