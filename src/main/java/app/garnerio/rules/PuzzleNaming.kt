package app.garnerio.rules

/**
 * Display names for puzzles from their naming key: the theme's glossary word where it has
 * one, otherwise the key's own words ("mate-in-2" → "Mate in 2").
 */
object PuzzleNaming {

    /** The full name: the [teaser] followed by the disambiguator, if any. */
    fun render(key: String, params: Map<String, String>, disamb: String?, lang: String): String =
        teaser(key, params, lang) + (disamb?.takeIf { it.isNotBlank() }?.let { " $it" } ?: "")

    /** The theme name, with the piece named in [params] ("piece", a letter) where given. */
    fun teaser(key: String, params: Map<String, String>, lang: String): String {
        val theme = if (key in ChessGlossary.MOTIF_ORDER) ChessGlossary.motif(lang, key) else key.replace('-', ' ')
        val piece = params["piece"]?.let { ChessGlossary.piece(lang, it) }
        return theme.replaceFirstChar { it.uppercaseChar() } + (piece?.let { " · $it" } ?: "")
    }
}
