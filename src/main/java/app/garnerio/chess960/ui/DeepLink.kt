package app.garnerio.chess960.ui

/**
 * An incoming deep link passed from the Activity to the UI, which opens the
 * matching destination.
 */
sealed interface DeepLink {
    /** An incoming challenge for [gameId]. */
    data class Challenge(val gameId: String) : DeepLink
    /** Auth callback carrying the authorization [code]. */
    data class AppAuth(val code: String) : DeepLink
    /** A game, optionally at a given [ply]. */
    data class Game(val gameId: String, val ply: Int? = null) : DeepLink
    /** A puzzle by id. */
    data class Puzzle(val puzzleId: String) : DeepLink
    /** A user profile; [userId] may be null. */
    data class Profile(val userId: String?) : DeepLink
    /** A learning chapter; [chapterId] may be null. */
    data class Learn(val chapterId: String?) : DeepLink
    /** The course. */
    data object Course : DeepLink
    /** A lesson by id. */
    data class Lesson(val lessonId: String) : DeepLink
    /** The asymmetric-bases encyclopedia. */
    data object AsymEncyclopedia : DeepLink
    /** An asymmetric pair: [w] is the white base, [b] the black base. */
    data class AsymPair(val w: Int, val b: Int) : DeepLink
    /** The daily position. */
    data object Daily : DeepLink
    /** A local game setup for start position [sp]. */
    data class LocalSetup(val sp: Int) : DeepLink
}
