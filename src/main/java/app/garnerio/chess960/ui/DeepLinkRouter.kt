package app.garnerio.chess960.ui

/**
 * Pure parser for app deep-link paths into [DeepLink] targets, plus the builders
 * for the matching share URLs.
 */
object DeepLinkRouter {
    private const val APP_AUTH = "auth"
    private const val ASYM_ENCYCLOPEDIA = "encyclopedia"
    private const val QUERY_CODE = "code"
    private const val QUERY_PLY = "ply"
    private const val SEG_APP = "app"
    private const val SEG_ASYM = "asym"
    private const val SEG_CHALLENGE = "c"
    private const val SEG_COURSE = "course"
    private const val SEG_DAILY = "daily"
    private const val SEG_GAME = "g"
    private const val SEG_LEARN = "learn"
    private const val SEG_LESSON = "l"
    private const val SEG_PUZZLE = "p"
    private const val SEG_SP = "sp"
    private const val SEG_USER = "u"

    fun parse(path: String?): DeepLink? {
        val raw = path ?: ""
        val head = raw.substringBefore('#')          // strip fragment
        val pathOnly = head.substringBefore('?')     // strip query
        val seg = pathOnly.split('/').filter { it.isNotEmpty() }
        val id = seg.getOrNull(1)
        return when (seg.firstOrNull()) {
            SEG_LEARN -> DeepLink.Learn(id)
            SEG_LESSON -> id?.let { DeepLink.Lesson(it) }
            SEG_COURSE -> DeepLink.Course
            SEG_DAILY -> DeepLink.Daily
            SEG_PUZZLE -> id?.let { DeepLink.Puzzle(it) }
            SEG_GAME -> id?.let { g -> DeepLink.Game(g, queryInt(head, QUERY_PLY)) }
            SEG_USER -> DeepLink.Profile(id)
            SEG_CHALLENGE -> id?.let { DeepLink.Challenge(it) }
            // Local SP — a setup position N must be in 0..959 to be a real board.
            SEG_SP -> id?.toIntOrNull()?.takeIf { it in 0..959 }?.let { DeepLink.LocalSetup(it) }
            // `/asym` and `/asym/encyclopedia` open the hub; `/asym/<w>-<b>` (distinct,
            // both in 0..959) opens that matchup; anything else is rejected.
            SEG_ASYM -> parseAsym(id)
            SEG_APP -> parseApp(id, head)
            null -> null
            else -> null
        }
    }

    // Returns the value of [key] only if it is non-empty and made of letters, digits, '_' or '-'.
    private fun queryString(head: String, key: String): String? =
        head.substringAfter('?', "").split('&').firstOrNull { it.startsWith("$key=") }
            ?.substringAfter('=')?.takeIf { it.isNotEmpty() && it.all { c -> c.isLetterOrDigit() || c == '_' || c == '-' } }
    private fun queryInt(head: String, key: String): Int? =
        head.substringAfter('?', "").split('&').firstOrNull { it.startsWith("$key=") }
            ?.substringAfter('=')?.toIntOrNull()?.takeIf { it >= 0 }

    private fun parseApp(id: String?, head: String): DeepLink? =
        when (id) {
            APP_AUTH -> queryString(head, QUERY_CODE)?.let { DeepLink.AppAuth(it) }
            else -> null
        }

    private val ASYM_PAIR_RX = Regex("""(\d{1,3})-(\d{1,3})""")

    private fun parseAsym(id: String?): DeepLink? {
        if (id == null || id == ASYM_ENCYCLOPEDIA) return DeepLink.AsymEncyclopedia
        val m = ASYM_PAIR_RX.matchEntire(id) ?: return null
        val w = m.groupValues[1].toInt()
        val b = m.groupValues[2].toInt()
        if (w !in 0..959 || b !in 0..959 || w == b) return null
        return DeepLink.AsymPair(w, b)
    }

    /**
     * Paths that parse to a [DeepLink.Challenge] must not be opened on a cold start;
     * they yield null. Any other path passes through untouched.
     */
    fun coldStartPath(path: String?): String? =
        path?.takeIf { parse(it) !is DeepLink.Challenge }

    /** Rebuilds path?query; a null or blank query leaves the path alone. */
    fun pathWithQuery(path: String?, query: String?): String? =
        if (path == null) null else if (query.isNullOrBlank()) path else "$path?$query"

    // Share URL builders.
    fun spUrl(sp: Int): String = "https://board-links.example/sp/" + sp
    fun puzzleUrl(puzzleId: String): String = "https://board-links.example/p/" + puzzleId
    fun lessonUrl(lessonId: String): String = "https://board-links.example/l/" + lessonId
    fun gameUrl(gameId: String, ply: Int): String = "https://board-links.example/g/" + gameId + "?ply=" + ply

    /** /daily/today — today's daily lesson. */
    fun dailyTodayUrl(): String = "https://board-links.example/daily/today"
    /** /learn[/<chapterId>] — the Learn catalog, optionally a single chapter. */
    fun learnUrl(chapterId: String? = null): String =
        if (chapterId == null) "https://board-links.example/learn" else "https://board-links.example/learn/$chapterId"

    /** /course/day/N — a course-day share target. */
    fun courseDayUrl(day: Int): String = "https://board-links.example/course/day/$day"
    /** /asym — the asymmetric-game encyclopedia hub. */
    fun asymHubUrl(): String = "https://board-links.example/asym"
    /** /asym/<white>-<black> — a specific asymmetric matchup. */
    fun asymPairUrl(w: Int, b: Int): String = "https://board-links.example/asym/$w-$b"

}
