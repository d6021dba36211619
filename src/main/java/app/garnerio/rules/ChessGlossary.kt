/*
 * Maps a language code plus a piece letter or motif id to a localized word by splitting a
 * pipe-separated table entry and indexing it by position in PIECE_ORDER or MOTIF_ORDER. Unknown
 * letters come back lowercased and unknown motifs unchanged. A language absent from a table falls
 * back to its English entry, and pieceObject falls back to piece when no object form exists.
 * Because lookup is positional, every entry must hold six words in the shared order.
 */
package app.garnerio.rules

/**
 * Localized chess vocabulary: piece nouns and tactical motif names per language.
 */
object ChessGlossary {
    /**
     * The lookups below never consult this list; any other code simply resolves to English.
     */
    val SUPPORTED = listOf("en", "ru", "es", "pt", "fr", "de", "zh", "ja", "hi", "ar")

    /** Piece letters in the fixed order the word tables below must follow. */
    const val PIECE_ORDER = "KQRBNP"

    private val PIECE_WORDS = mapOf(
        "en" to "king|queen|rook|bishop|knight|pawn",
        "ru" to "король|ферзь|ладья|слон|конь|пешка",
        "es" to "rey|dama|torre|alfil|caballo|peón",
        "pt" to "rei|dama|torre|bispo|cavalo|peão",
        "fr" to "roi|dame|tour|fou|cavalier|pion",
        "de" to "König|Dame|Turm|Läufer|Springer|Bauer",
        "zh" to "王|后|车|象|马|兵",
        "ja" to "キング|クイーン|ルーク|ビショップ|ナイト|ポーン",
        "hi" to "राजा|वज़ीर|हाथी|ऊँट|घोड़ा|प्यादा",
        "ar" to "الملك|الوزير|الرخ|الفيل|الحصان|البيدق"
    )

    /** Object-position forms of the piece nouns, where a language has them. */
    private val PIECE_OBJECT_WORDS = mapOf(
        "en" to "the king|the queen|the rook|the bishop|the knight|the pawn",
        "ru" to "короля|ферзя|ладью|слона|коня|пешку",
        "es" to "el rey|la dama|la torre|el alfil|el caballo|el peón",
        "pt" to "o rei|a dama|a torre|o bispo|o cavalo|o peão",
        "fr" to "le roi|la dame|la tour|le fou|le cavalier|le pion",
        "de" to "den König|die Dame|den Turm|den Läufer|den Springer|den Bauern"
    )

    fun piece(lang: String, letter: String): String {
        // Only the first character counts, case-insensitively: "n" gives 4 and "Knight" gives 0.
        // An empty string becomes ' ', which PIECE_ORDER lacks, so idx is -1.
        val idx = PIECE_ORDER.indexOf(letter.uppercase().firstOrNull() ?: ' ')
        if (idx < 0) return letter.lowercase()
        return words(PIECE_WORDS, lang)[idx]
    }

    fun pieceObject(lang: String, letter: String): String {
        val idx = PIECE_ORDER.indexOf(letter.uppercase().firstOrNull() ?: ' ')
        if (idx < 0) return letter.lowercase()
        // Languages without object forms, such as "zh", reuse the plain noun, which itself falls
        // back to English for unlisted languages.
        val table = PIECE_OBJECT_WORDS[lang] ?: return piece(lang, letter)
        return table.split(*charArrayOf('|'))[idx]
    }

    /** The piece noun as a verb's direct object: the object form for one
     *  register, the plain noun for all others. */
    fun pieceAccusative(lang: String, letter: String): String =
        if (lang == "ru") pieceObject(lang, letter) else piece(lang, letter)

    val MOTIF_ORDER = listOf("fork", "pin", "skewer", "discovered-attack", "double-attack", "deflection")

    private val MOTIF_WORDS = mapOf(
        "en" to "fork|pin|skewer|discovered attack|double attack|deflection",
        "ru" to "вилка|связка|сквозной удар|вскрытое нападение|двойной удар|отвлечение",
        "es" to "horquilla|clavada|enfilada|ataque descubierto|doble ataque|desviación",
        "pt" to "garfo|cravada|enfiada|ataque descoberto|duplo ataque|desvio",
        "fr" to "fourchette|clouage|enfilade|attaque à la découverte|double attaque|déviation",
        "de" to "Gabel|Fesselung|Spieß|Abzugsangriff|Doppelangriff|Ablenkung",
        "zh" to "捉双|牵制|串击|闪击|双重攻击|引离",
        "ja" to "フォーク|ピン|串刺し|ディスカバードアタック|ダブルアタック|ディフレクション",
        "hi" to "काँटा|पिन|स्क्यूअर|खुला हमला|दोहरा हमला|विक्षेपण",
        "ar" to "شوكة|تثبيت|كباب|هجوم مكشوف|هجوم مزدوج|إبعاد"
    )

    fun motif(lang: String, theme: String): String {
        val idx = MOTIF_ORDER.indexOf(theme)
        // Unrecognized ids pass through as given, e.g. "sacrifice" returns "sacrifice".
        if (idx < 0) return theme
        return words(MOTIF_WORDS, lang)[idx]
    }

    /**
     * getValue throws if "en" is missing, so every table must keep an "en" entry; "it" yields the
     * English list.
     */
    private fun words(table: Map<String, String>, lang: String): List<String> =
        (table[lang] ?: table.getValue("en")).split(*charArrayOf('|'))
}
