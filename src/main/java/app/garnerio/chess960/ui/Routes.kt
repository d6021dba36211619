/*
 * Builds navigation route strings. The constants are templates with {name} placeholders, to be
 * registered with the navigator, and the builder functions return concrete paths that fill those
 * placeholders. The sp/blackSp builders share pairQuery, so blackSp is emitted only alongside sp.
 * Only friendNick, mode and puzzleId are percent-encoded; every other value is inserted as given.
 * A builder's output must match its template's segment layout and argument names.
 */
package app.garnerio.chess960.ui

import android.net.Uri
import java.net.URLEncoder

/**
 * Шаблоны маршрутов навигации (`{name}`/`?name={name}`) и конструкторы полных путей,
 * подставляющие в эти шаблоны значения аргументов.
 */
object Routes {
    // ─── Шаблоны маршрутов ───────────────────────────────────────────────
    const val HOME = "home"
    /**
     * Every query argument in a template like this is optional for the builders, which omit the
     * whole query when no values are given.
     */
    const val TRAINING = "training?sp={sp}&blackSp={blackSp}"
    const val LEARN = "learn"
    const val COURSE = "course"
    const val STATS = "stats"
    const val LOCAL_SETUP = "local-setup?sp={sp}&blackSp={blackSp}"
    const val PROFILE = "profile"
    const val ARENAS = "arenas"
    const val DEEP_LINE = "deep-line?sp={sp}"
    const val FRIENDS = "friends"
    /**
     * characterId is a required path segment; the three query arguments may each be absent.
     */
    const val SPARRING = "sparring/{characterId}?sp={sp}&blackSp={blackSp}&rating={rating}"
    const val TAB_LEARN = "tab-learn"
    const val TAB_PROFILE = "tab-profile"
    const val ENGINE_GAME = "engine-game"
    const val BALANCE = "balance"
    const val SETTINGS = "settings"
    const val PUZZLES = "puzzles"
    const val MORNING = "morning"
    const val ANALYSIS = "analysis"
    const val FLOW = "flow"
    const val FIRST_MOVE = "first-move"
    const val ONBOARDING = "onboarding"
    const val CHALLENGE = "challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}"
    const val APP_AUTH = "app-auth?code={code}"
    const val ONLINE_SEARCH = "online-search"

    // ─── Реплей ──────────────────────────────────────────────────────────
    const val REPLAY = "replay/{gameId}?ply={ply}"

    // ─── Маршруты с аргументами пути ─────────────────────────────────────
    const val ASYM_ENCYCLOPEDIA = "asym-encyclopedia"
    const val ASYM_PAIR = "asym-pair/{w}/{b}"
    const val ARENA_LOBBY = "arena/{arenaId}"
    const val PUZZLE_SOLVE = "puzzle-solve/{mode}?puzzleId={puzzleId}"
    const val CHAPTER_PATTERN = "learn/{chapterId}"
    const val LESSON_PATTERN = "lesson/{chapterId}/{lessonId}"
    /**
     * sp, initialSec and incrementSec are required path segments, while blackSp is an optional
     * query argument.
     */
    const val GAME = "game/{sp}/{initialSec}/{incrementSec}?blackSp={blackSp}"
    const val ONLINE_GAME = "online-game/{gameId}"
    const val SPECTATE = "spectate/{gameId}"
    const val JOIN_CHALLENGE = "join/{gameId}"
    /** Внешняя deep-link-ссылка на вызов. */
    const val CHALLENGE_DEEP_LINK = "https://board-links.example/c/{gameId}"

    /** `ply`, означающий «финал» в сегменте `?ply=` маршрута [REPLAY]. */
    const val REPLAY_PLY_FINAL = -1

    /** Значение `blackSp`, означающее отсутствие отдельной позиции чёрных. */
    const val NO_BLACK_SP = -1

    // ─── Имена query-аргументов (шаблоны `{name}`/`?name={name}` выше) ──
    const val ARG_SP = "sp"
    const val ARG_BLACK_SP = "blackSp"
    const val ARG_RATING = "rating"
    const val ARG_FRIEND = "friend"
    const val ARG_FRIEND_NICK = "friendNick"
    const val ARG_REPLAY_PLY = "ply"
    const val ARG_CHAPTER_ID = "chapterId"
    const val ARG_LESSON_ID = "lessonId"

    /** Аргументы маршрута [ASYM_PAIR]. */
    const val ARG_PAIR_W = "w"
    const val ARG_PAIR_B = "b"

    // ─── Конструкторы полных маршрутов (значения аргументов) ─────────────

    fun appAuth(code: String): String = "app-auth?code=$code"

    /**
     * A null sp gives the bare "deep-line"; deepLine(5) gives "deep-line?sp=5".
     */
    fun deepLine(sp: Int? = null): String =
        if (sp != null) "deep-line?$ARG_SP=$sp" else "deep-line"

    fun localSetup(sp: Int? = null, blackSp: Int? = null): String =
        "local-setup${pairQuery(sp, blackSp)}"

    fun training(sp: Int? = null, blackSp: Int? = null): String =
        "training${pairQuery(sp, blackSp)}"

    fun challenge(sp: Int? = null, blackSp: Int? = null): String =
        "challenge${pairQuery(sp, blackSp)}"

    fun asymPair(w: Int, b: Int): String = "asym-pair/$w/$b"

    /**
     * A blackSp without sp is dropped: pairQuery(null, 7) is "" and pairQuery(3, 7) is
     * "?sp=3&blackSp=7".
     */
    private fun pairQuery(sp: Int?, blackSp: Int?): String = when {
        sp != null && blackSp != null -> "?$ARG_SP=$sp&$ARG_BLACK_SP=$blackSp"
        sp != null -> "?$ARG_SP=$sp"
        else -> ""
    }

    /** Открыть Challenge-диалог сразу на конкретного друга. */
    fun challengeFriend(friendUserId: String, friendNick: String): String =
        "challenge?friend=$friendUserId&friendNick=${Uri.encode(friendNick)}"

    /**
     * The gameId, arenaId and chapterId builders insert ids unencoded, so an id containing '/' or
     * '?' would change the path's segments or query.
     */
    fun joinChallenge(gameId: String): String = "join/$gameId"

    fun sparring(
        characterId: String,
        sp: Int? = null,
        blackSp: Int? = null,
        rating: Int? = null,
    ): String {
        // pairQuery may or may not have opened a query, which decides the separator before rating.
        val base = "sparring/$characterId${pairQuery(sp, blackSp)}"
        if (rating == null) return base
        // For example, sparring("x", rating = 1500) gives "sparring/x?rating=1500", and
        // sparring("x", 3, rating = 1500) gives "sparring/x?sp=3&rating=1500".
        val sep = if (base.contains('?')) '&' else '?'
        return "$base${sep}$ARG_RATING=$rating"
    }

    fun onlineGame(gameId: String): String = "online-game/$gameId"

    /**
     * A null ply leaves the query off; REPLAY_PLY_FINAL can be passed to request the final
     * position.
     */
    fun replay(gameId: String, ply: Int? = null): String =
        if (ply != null) "replay/$gameId?$ARG_REPLAY_PLY=$ply" else "replay/$gameId"

    fun arenaLobby(arenaId: String): String = "arena/$arenaId"

    /** Read-only наблюдение чужой онлайн-партии. */
    fun spectate(gameId: String): String = "spectate/$gameId"

    fun puzzleSolve(mode: String, puzzleId: String? = null): String {
        // URLEncoder applies form encoding, so a space becomes "+", unlike Uri.encode in
        // challengeFriend, which gives "%20".
        val encodedMode = URLEncoder.encode(mode, "UTF-8")
        val base = "puzzle-solve/$encodedMode"
        return if (puzzleId != null) "$base?puzzleId=${URLEncoder.encode(puzzleId, "UTF-8")}" else base
    }

    fun chapter(chapterId: String): String = "learn/$chapterId"

    fun lesson(chapterId: String, lessonId: String): String =
        "lesson/$chapterId/$lessonId"

    /**
     * blackSp is the only query argument here, so it always opens with '?'; game(518, 300, 5)
     * gives "game/518/300/5".
     */
    fun game(sp: Int, initialSec: Int, incrementSec: Int, blackSp: Int? = null): String =
        "game/$sp/$initialSec/$incrementSec" +
            if (blackSp != null) "?$ARG_BLACK_SP=$blackSp" else ""
}
