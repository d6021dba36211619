/*
 * Maps a two-letter uppercase code to paired regional indicator symbols and prefixes them to a
 * nickname.
 */
package app.garnerio.protocol

/**
 * ニックの前に、国を示す国旗絵文字を添える。
 * 国が未設定なら何も添えず、ニックはそのまま使う。
 */
object CountryFlag {
    private const val REGIONAL_A = 0x1F1E6

    /** 二文字の大文字の国名コードを国旗絵文字に変換する。不正なら null。 */
    fun emoji(code: String?): String? {
        if (code == null || code.length != 2 || !code.all { it in 'A'..'Z' }) return null
        // For "JP", 'J' adds 9 giving U+1F1EF and 'P' adds 15 giving U+1F1F5; toChars emits each
        // as a surrogate pair.
        return code.map { c -> String(Character.toChars(REGIONAL_A + (c - 'A'))) }.joinToString("")
    }

    /** ニック表示を組み立てる。空欄なら空のまま、国が未設定なら国旗のないニックを返す。 */
    fun withNick(nick: String, code: String?): String {
        val flag = emoji(code) ?: return nick
        // A valid flag is dropped when the nick is empty.
        return if (nick.isEmpty()) nick else "$flag $nick"
    }
}
