/*
 * Connects the app to the game server through one shared session. It uses Ktor REST calls with
 * JSON for the account, course, profile, games, friends, reports and arenas, and WebSocket
 * sessions for matchmaking, live games, arena lobbies and spectating. The token, user id and nick
 * are stored in DataStore under three keys. ensureSession reuses them only when all three are
 * present, and otherwise creates a guest account and stores the response. Methods that take an
 * OnlineSession send its token as a Bearer header, except the sockets, which put it in the URL,
 * and createGame and joinGame retry once with a fresh guest session after a 401.
 */
package app.garnerio.chess960.data.online

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import app.garnerio.chess960.core.Constants
import app.garnerio.protocol.ApiError
import app.garnerio.protocol.AppCodeExchangeRequest
import app.garnerio.protocol.ArenaClientMsg
import app.garnerio.protocol.ArenaInfo
import app.garnerio.protocol.ArenaServerMsg
import app.garnerio.protocol.AuthResponse
import app.garnerio.protocol.BlockRequest
import app.garnerio.protocol.ClientMsg
import app.garnerio.protocol.CourseDayDto
import app.garnerio.protocol.CourseProgressDto
import app.garnerio.protocol.CreateGameRequest
import app.garnerio.protocol.CreateReportRequest
import app.garnerio.protocol.FriendEntry
import app.garnerio.protocol.FriendInvite
import app.garnerio.protocol.FriendInviteRequest
import app.garnerio.protocol.FriendRequestCreate
import app.garnerio.protocol.GameInfoResponse
import app.garnerio.protocol.GameResponse
import app.garnerio.protocol.GameSummary
import app.garnerio.protocol.GameVisibilityRequest
import app.garnerio.protocol.GuestAuthRequest
import app.garnerio.protocol.MentorGameUploadRequest
import app.garnerio.protocol.MentorGameUploadResponse
import app.garnerio.protocol.MmServerMsg
import app.garnerio.protocol.ProfileResponse
import app.garnerio.protocol.ProfileStats
import app.garnerio.protocol.Protocol
import app.garnerio.protocol.PushTokenRequest
import app.garnerio.protocol.ServerMsg
import app.garnerio.protocol.UpdateProfileRequest

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText

import java.net.URLEncoder
import java.time.Duration

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * Клиент игрового сервера (Ktor: HTTP для аккаунта/игры/истории + WebSocket для ходов).
 * Сессия хранится в DataStore; при 401 — прозрачно перевыпускаем гостя.
 */
@Singleton
class OnlineRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /**
     * One client serves every request and socket. The OkHttp engine pings open WebSockets every
     * Constants.ONLINE_WS_PING_MS milliseconds. ContentNegotiation uses Protocol.json, so setBody
     * and body() serialize DTOs with the same settings the socket wrappers use when they decode
     * frames by hand.
     */
    private val client = HttpClient(OkHttp) {
        engine {
            config { pingInterval(Duration.ofMillis(Constants.ONLINE_WS_PING_MS)) }
        }
        install(WebSockets)
        install(ContentNegotiation) { json(Protocol.json) }
    }

    // The server: the system property garnerio.server (e.g. http://127.0.0.1:8960) or the game server.
    private val server = System.getProperty("garnerio.server") ?: "https://game-server.example"
    private val api = "$server/api/v1"
    private val wsBase = server.replaceFirst("http", "ws") + "/ws"

    // --- сессия ---

    suspend fun ensureSession(): OnlineSession {
        // Takes a single snapshot of the preferences. If any one of the three keys is missing, the
        // partial set is ignored and a new guest is created. This is the case after refreshSession
        // removes only the token.
        val prefs = dataStore.data.first()
        val token = prefs[KEY_TOKEN]
        val userId = prefs[KEY_USER_ID]
        val nick = prefs[KEY_NICK]
        if (token != null && userId != null && nick != null) {
            return OnlineSession(token, userId, nick)
        }
        // The status is not checked here, and the response goes straight into AuthResponse.
        val resp: AuthResponse = client.post("$api/auth/guest") {
            contentType(ContentType.Application.Json)
            setBody(GuestAuthRequest())
        }.body()
        // All three keys are written in one edit, so a later read never sees the old token paired
        // with the new nick.
        dataStore.edit {
            it[KEY_TOKEN] = resp.token
            it[KEY_USER_ID] = resp.userId
            it[KEY_NICK] = resp.nick
        }
        return OnlineSession(resp.token, resp.userId, resp.nick)
    }

    /** Обменять одноразовый код на сессию аккаунта и сохранить её.
     *  Ответ не 200 → ApiException("bad_code"). */
    @Throws(ApiException::class)
    suspend fun exchangeAppCode(code: String): OnlineSession {
        val resp = client.post("$api/account/app-code/exchange") {
            contentType(ContentType.Application.Json)
            setBody(AppCodeExchangeRequest(code))
        }
        // Any status other than 200 throws before anything is stored, so the existing session,
        // guest or account, stays in place.
        if (resp.status.value != HTTP_OK) throw ApiException("bad_code", "code ${resp.status.value}")
        val auth: AuthResponse = resp.body()
        // Overwrites whatever session was stored, including a guest one.
        dataStore.edit {
            it[KEY_TOKEN] = auth.token
            it[KEY_USER_ID] = auth.userId
            it[KEY_NICK] = auth.nick
        }
        return OnlineSession(auth.token, auth.userId, auth.nick)
    }

    /**
     * Once the keys are cleared, the next ensureSession call creates a brand-new guest instead of
     * restoring this account.
     */
    suspend fun signOut() {
        dataStore.edit {
            it.remove(KEY_TOKEN); it.remove(KEY_USER_ID); it.remove(KEY_NICK)
        }
    }

    /** Текущая сессия без создания гостя (null, если не вошли). */
    suspend fun sessionOrNull(): OnlineSession? {
        // Each elvis returns null from the whole function. A partly stored session therefore gives
        // null, never a half-filled OnlineSession, and no guest is created.
        val p = dataStore.data.first()
        return OnlineSession(
            token = p[KEY_TOKEN] ?: return null,
            userId = p[KEY_USER_ID] ?: return null,
            nick = p[KEY_NICK] ?: return null
        )
    }

    // --- курс ---

    suspend fun syncCourseProgress(
        session: OnlineSession,
        days: List<CourseDayDto>
    ): CourseProgressDto =
        client.put("$api/course/progress") {
            // The whole day list goes out in one PUT. Whatever the server sends back is
            // deserialized as CourseProgressDto without checking the status.
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(CourseProgressDto(days))
        }.body()

    /** Отметить в профиле на сервере, что рейтинг разблокирован. Ответ не проверяется. */
    suspend fun pushRatingUnlocked(session: OnlineSession) {
        // Uses the same PATCH endpoint as pushHideGamesDefault. Each request fills in only its own
        // field of UpdateProfileRequest.
        client.patch("$api/profiles/me") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(UpdateProfileRequest(ratingUnlocked = true))
        }
    }

    /** Тумблер «не показывать партии» по умолчанию → профиль на сервере.
     *  Ответ не проверяется, как в pushRatingUnlocked. */
    suspend fun pushHideGamesDefault(session: OnlineSession, hide: Boolean) {
        client.patch("$api/profiles/me") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(UpdateProfileRequest(hideSpectators = hide))
        }
    }

    /** Загрузить партию на сервер для ментора. */
    suspend fun uploadMentorGame(
        session: OnlineSession,
        request: MentorGameUploadRequest
    ): MentorGameUploadResponse {
        // The body is deserialized as MentorGameUploadResponse whatever the status.
        return client.post("$api/games/mentor") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(request)
        }.body()
    }

    /** «Поделиться»: сменить видимость своей партии. */
    suspend fun setGameVisibility(
        session: OnlineSession,
        gameId: String,
        visibility: String,
        anonymized: Boolean = false
    ) {
        // gameId goes into the path as it is. visibility is passed through as a free string, and
        // the response is ignored.
        client.post("$api/games/$gameId/visibility") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(GameVisibilityRequest(visibility, anonymized))
        }
    }

    // --- матчмейкинг ---

    /** Встать в очередь через WS: queued пропускаем, error → исключение.
     *  Возвращаем matched; сокет закрываем в любом случае. */
    suspend fun searchGame(timeControl: String, session: OnlineSession): MmServerMsg.Matched {
        // timeControl is URL-encoded (for example "3+2" becomes "3%2B2"), but the token is
        // appended unencoded.
        val url = "$wsBase/matchmaking" +
            "?timeControl=${URLEncoder.encode(timeControl, "UTF-8")}&token=${session.token}"
        // Each search opens its own socket, which this method owns and closes.
        val ws = client.webSocketSession(url)
        try {
            // Suspends until frames arrive. Binary and control frames are skipped.
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                // A text frame that fails to decode is not caught here. The exception leaves the
                // method, and the finally block still closes the socket.
                when (val msg = Protocol.json.decodeFromString<MmServerMsg>(frame.readText())) {
                    is MmServerMsg.Matched -> return msg
                    is MmServerMsg.Error -> throw MatchmakingException(msg.code, msg.message)
                    is MmServerMsg.Queued -> { /* ждём дальше */ }
                }
            }
            // Reached only when the server closes the channel before sending Matched or Error.
            throw MatchmakingException("closed", "Поиск прерван сервером")
        } finally {
            // Runs on return, on throw and on cancellation. runCatching keeps a failed close from
            // replacing the result or the original exception.
            runCatching { ws.close() }
        }
    }

    // --- игра (WebSocket) ---

    /** Открыть сокет к матчу. */
    suspend fun openGame(gameId: String, session: OnlineSession): GameSocket {
        // The caller owns the returned GameSocket and has to close it.
        val ws = client.webSocketSession("$wsBase/games/$gameId?token=${session.token}")
        return GameSocket(ws)
    }

    /** Сбросить токен и получить новую гостевую сессию. */
    private suspend fun refreshSession(): OnlineSession {
        // Only the token is removed. ensureSession then finds an incomplete set, signs in a new
        // guest and overwrites all three keys, so an account session is replaced by a guest.
        dataStore.edit { it.remove(KEY_TOKEN) }
        return ensureSession()
    }

    // --- HTTP ---

    /**
     * Создать игру. При 401 сессия перевыпускается и запрос повторяется.
     */
    @Throws(ApiException::class)
    suspend fun createGame(
        timeControl: String,
        spNumber: Int?,
        session: OnlineSession,
        blackSp: Int? = null,
        color: String? = null,
        undoTokens: Int? = null
    ): GameResponse {
        // The first attempt uses the caller's session.
        var resp = createGameAttempt(timeControl, spNumber, blackSp, color, undoTokens, session)
        // Only a 401 triggers a retry, and only once. A second 401 falls through to the error
        // path, and the retry runs under a guest even if the caller was signed in to an account.
        if (resp.status.value == HTTP_UNAUTHORIZED) {
            val fresh = refreshSession()
            resp = createGameAttempt(timeControl, spNumber, blackSp, color, undoTokens, fresh)
        }
        // Only status 200 counts as success.
        if (resp.status.value == HTTP_OK) return resp.body()
        // If the error body does not parse as ApiError, the code becomes "http_" plus the status
        // (403 gives "http_403") and the message becomes "create failed".
        val err = runCatching { resp.body<ApiError>() }.getOrNull()
        throw ApiException(err?.code ?: "http_${resp.status.value}", err?.message ?: "create failed")
    }

    /**
     * Null options are passed into CreateGameRequest unchanged.
     */
    private suspend fun createGameAttempt(
        timeControl: String, spNumber: Int?, blackSp: Int?,
        color: String?, undoTokens: Int?, session: OnlineSession
    ): HttpResponse =
        client.post("$api/games") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(
                CreateGameRequest(
                    timeControl = timeControl, spNumber = spNumber,
                    blackSp = blackSp, color = color, undoTokens = undoTokens
                )
            )
        }

    /** Зарегистрировать (enabled) или удалить push-токен на сервере. */
    suspend fun setPushToken(token: String, enabled: Boolean, session: OnlineSession) {
        // enabled chooses between POST and DELETE on the same path with the same body.
        if (enabled) {
            client.post("$api/push/token") {
                contentType(ContentType.Application.Json)
                bearer(session)
                setBody(PushTokenRequest(token))
            }
        } else {
            client.delete("$api/push/token") {
                contentType(ContentType.Application.Json)
                bearer(session)
                setBody(PushTokenRequest(token))
            }
        }
    }

    /** Отменить игру на сервере. Ответ не проверяется. */
    suspend fun abortGame(gameId: String, session: OnlineSession) {
        // Sends no body or content type.
        client.post("$api/games/$gameId/abort") { bearer(session) }
    }

    /**
     * Присоединиться к игре (второй игрок). При 401 сессия перевыпускается
     * и запрос повторяется.
     */
    @Throws(ApiException::class)
    suspend fun joinGame(gameId: String, session: OnlineSession): GameResponse {
        // Follows the same one-retry-on-401 pattern as createGame, with "join failed" as the
        // fallback message.
        var resp = joinGameAttempt(gameId, session)
        if (resp.status.value == HTTP_UNAUTHORIZED) {
            val fresh = refreshSession()
            resp = joinGameAttempt(gameId, fresh)
        }
        if (resp.status.value == HTTP_OK) return resp.body()
        val err = runCatching { resp.body<ApiError>() }.getOrNull()
        throw ApiException(err?.code ?: "http_${resp.status.value}", err?.message ?: "join failed")
    }

    /**
     * Every join sends the fixed flags asym=1 and undo=1.
     */
    private suspend fun joinGameAttempt(gameId: String, session: OnlineSession): HttpResponse =
        client.post("$api/games/$gameId/join?asym=1&undo=1") { bearer(session) }

    /** Прочитать сведения об игре по id (для экрана присоединения). Не 200 → ApiException. */
    @Throws(ApiException::class)
    suspend fun gameInfo(gameId: String, session: OnlineSession): GameInfoResponse {
        // Unlike createGame and joinGame, a 401 here is not retried and goes straight to
        // ApiException.
        val resp = client.get("$api/games/$gameId") { bearer(session) }
        if (resp.status.value == HTTP_OK) return resp.body()
        val err = runCatching { resp.body<ApiError>() }.getOrNull()
        throw ApiException(err?.code ?: "http_${resp.status.value}", err?.message ?: "game info failed")
    }

    /**
     * Deserialized without checking the status, as are myStats, myGames and the list calls below.
     */
    suspend fun myProfile(session: OnlineSession): ProfileResponse =
        client.get("$api/profiles/me") { bearer(session) }.body()

    suspend fun myStats(session: OnlineSession): ProfileStats =
        client.get("$api/profiles/me/stats") { bearer(session) }.body()

    /**
     * limit and offset go straight into the query. For example, limit 20 with offset 40 asks for
     * the third page of 20.
     */
    suspend fun myGames(session: OnlineSession, limit: Int, offset: Int = 0): List<GameSummary> =
        client.get("$api/profiles/me/games?limit=$limit&offset=$offset") { bearer(session) }.body()

    // --- друзья ---

    suspend fun friends(session: OnlineSession): List<FriendEntry> =
        client.get("$api/friends") { bearer(session) }.body()

    /**
     * Returns true only for status 200. Other statuses give false, while exceptions from the call
     * itself propagate.
     */
    suspend fun sendFriendRequest(nick: String, session: OnlineSession): Boolean {
        val r = client.post("$api/friends/requests") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(FriendRequestCreate(nick))
        }
        return r.status.value == HTTP_OK
    }

    suspend fun acceptFriend(requestId: String, session: OnlineSession) {
        // The response is ignored.
        client.post("$api/friends/requests/$requestId/accept") { bearer(session) }
    }

    /**
     * The game id is sent in the body and the friend's user id in the path. The result is true
     * only for status 200.
     */
    suspend fun inviteFriend(gameId: String, friendUserId: String, session: OnlineSession): Boolean {
        val r = client.post("$api/friends/$friendUserId/invite") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(FriendInviteRequest(gameId))
        }
        return r.status.value == HTTP_OK
    }

    suspend fun friendInvites(session: OnlineSession): List<FriendInvite> =
        client.get("$api/friends/invites") { bearer(session) }.body()

    /**
     * requestId is used as the path segment under /friends/. The response is ignored.
     */
    suspend fun removeFriend(requestId: String, session: OnlineSession) {
        client.delete("$api/friends/$requestId") { bearer(session) }
    }

    /**
     * Returns true only for status 200.
     */
    suspend fun report(targetNick: String, gameId: String, reason: String, session: OnlineSession): Boolean {
        val r = client.post("$api/reports") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(CreateReportRequest(targetNick, gameId, reason))
        }
        return r.status.value == HTTP_OK
    }

    /**
     * The response is ignored.
     */
    suspend fun block(nick: String, session: OnlineSession) {
        client.post("$api/blocks") {
            contentType(ContentType.Application.Json)
            bearer(session)
            setBody(BlockRequest(nick))
        }
    }

    /** Удалить аккаунт на сервере и сбросить локальную сессию. */
    suspend fun deleteAccount(session: OnlineSession) {
        // The local keys are cleared after the DELETE returns, whatever its status. If the request
        // throws, the edit is never reached and the session stays stored.
        client.delete("$api/profiles/me") { bearer(session) }
        dataStore.edit {
            it.remove(KEY_TOKEN); it.remove(KEY_USER_ID); it.remove(KEY_NICK)
        }
    }

    // --- арены ---

    suspend fun arenas(session: OnlineSession): List<ArenaInfo> =
        client.get("$api/arenas") { bearer(session) }.body()

    /**
     * Returns true only for status 200.
     */
    suspend fun joinArena(arenaId: String, session: OnlineSession): Boolean {
        val r = client.post("$api/arenas/$arenaId/join") { bearer(session) }
        return r.status.value == HTTP_OK
    }

    /** Открыть сокет лобби арены. */
    suspend fun openArenaLobby(arenaId: String, session: OnlineSession): ArenaSocket {
        // The caller owns the returned ArenaSocket and has to close it.
        val ws = client.webSocketSession("$wsBase/arenas/$arenaId?token=${session.token}")
        return ArenaSocket(ws)
    }

    /** Открыть сокет наблюдения за чужой партией. */
    suspend fun openSpectate(gameId: String): GameSocket {
        // Takes no session, and the URL carries no token.
        val ws = client.webSocketSession("$wsBase/spectate/$gameId")
        return GameSocket(ws)
    }

    /**
     * Used by every authenticated HTTP call to add the Authorization header.
     */
    private fun HttpRequestBuilder.bearer(session: OnlineSession) {
        header(HttpHeaders.Authorization, "Bearer ${session.token}")
    }

    /** Сокет арены: входящие серверные сообщения, исходящие berserk/ping. */
    class ArenaSocket(private val ws: DefaultClientWebSocketSession) {
        /**
         * Each collection reads from the same incoming channel, so a frame taken by one collector
         * is gone for any other. Text frames that fail to decode are dropped silently, and the
         * flow completes when the server closes the channel.
         */
        val incoming: Flow<ArenaServerMsg> = flow {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val msg = runCatching {
                    Protocol.json.decodeFromString<ArenaServerMsg>(frame.readText())
                }.getOrNull() ?: continue
                emit(msg)
            }
        }

        /**
         * Encodes through the ArenaClientMsg type rather than the concrete object's type, so the
         * sealed base serializer is used. ping below does the same.
         */
        suspend fun berserk() {
            ws.send(Frame.Text(Protocol.json.encodeToString<ArenaClientMsg>(ArenaClientMsg.Berserk)))
        }

        suspend fun ping() {
            ws.send(Frame.Text(Protocol.json.encodeToString<ArenaClientMsg>(ArenaClientMsg.Ping)))
        }

        /**
         * Errors from closing are swallowed.
         */
        suspend fun close() { runCatching { ws.close() } }
    }

    /** Обёртка сокета партии: входящие серверные сообщения, отправка клиентских. */
    class GameSocket(private val ws: DefaultClientWebSocketSession) {
        /**
         * Works like ArenaSocket.incoming: frames are shared through one channel, undecodable text
         * is skipped, and the flow ends when the socket closes.
         */
        val incoming: Flow<ServerMsg> = flow {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val msg = runCatching {
                    Protocol.json.decodeFromString<ServerMsg>(frame.readText())
                }.getOrNull() ?: continue
                emit(msg)
            }
        }

        /**
         * The ClientMsg type argument makes the base serializer encode every subtype.
         */
        suspend fun send(msg: ClientMsg) {
            ws.send(Frame.Text(Protocol.json.encodeToString<ClientMsg>(msg)))
        }

        suspend fun close() { runCatching { ws.close() } }
    }

    /**
     * code holds either the server's ApiError code or a local one such as "bad_code" or
     * "http_404".
     */
    class ApiException(val code: String, message: String) : Exception(message)
    /**
     * code is either taken from MmServerMsg.Error or is "closed" when the server ends the search.
     */
    class MatchmakingException(val code: String, message: String) : Exception(message)

    companion object {
        private const val HTTP_OK = 200
        private const val HTTP_UNAUTHORIZED = 401
        /**
         * These keys are internal so the top-level helpers below can use them. The string names
         * are the stored DataStore keys, so renaming one makes an existing stored session
         * unreadable.
         */
        internal val KEY_TOKEN = stringPreferencesKey("online_token")
        internal val KEY_USER_ID = stringPreferencesKey("online_user_id")
        internal val KEY_NICK = stringPreferencesKey("online_nick")
    }
}

/**
 * Works on the MutablePreferences handed in by a dataStore.edit block. It removes the same three
 * keys that deleteAccount clears inline.
 */
internal suspend fun clearSessionOnDeleteAccount(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }

/**
 * Removes the same three keys that signOut clears inline.
 */
internal suspend fun clearSessionOnSignOut(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }

/**
 * Clears all three keys, whereas refreshSession itself removes only the token. Either way, the
 * next ensureSession creates a guest.
 */
internal suspend fun clearSessionOnRefreshSession(preferences: MutablePreferences) {
        preferences.remove(OnlineRepository.KEY_TOKEN)
        preferences.remove(OnlineRepository.KEY_USER_ID)
        preferences.remove(OnlineRepository.KEY_NICK)
    }

/**
 * Writes the three AuthResponse fields the same way the edit block in ensureSession does.
 */
internal suspend fun storeSessionOnEnsureSession(auth: AuthResponse, preferences: MutablePreferences) {
        preferences[OnlineRepository.KEY_TOKEN] = auth.token
        preferences[OnlineRepository.KEY_USER_ID] = auth.userId
        preferences[OnlineRepository.KEY_NICK] = auth.nick
    }

/**
 * Writes the three AuthResponse fields the same way the edit block in exchangeAppCode does.
 */
internal suspend fun storeSessionOnExchangeAppCode(auth: AuthResponse, preferences: MutablePreferences) {
        preferences[OnlineRepository.KEY_TOKEN] = auth.token
        preferences[OnlineRepository.KEY_USER_ID] = auth.userId
        preferences[OnlineRepository.KEY_NICK] = auth.nick
    }
