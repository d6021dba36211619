package app.garnerio.chess960.data

import app.garnerio.rules.Chess960

/**
 * Парсер строки CSV баланса — см. [BalanceRepository.Entry].
 * Базовый формат — 4 колонки, расширенный — 7. Строка короче 4 полей,
 * с нечисловыми полями, невалидным sp или неизвестным классом — null.
 */
internal object BalanceCsv {
    private const val COLUMNS = 4
    private const val COLUMNS_V2 = 7

    fun parseLine(line: String): BalanceRepository.Entry? {
        val parts = line.split(',')
        if (parts.size < COLUMNS) return null
        val entry = baseEntry(parts) ?: return null
        // Five or six fields count as the base format, so band, dynamics and verified keep the
        // constructor's defaults.
        if (parts.size < COLUMNS_V2) return entry
        // An unknown band or dynamics becomes null instead of rejecting the row. Fields past the
        // seventh are ignored.
        return entry.copy(
            band = parts[4].trim().takeIf(BalanceRepository.BANDS::contains),
            dyn = parts[5].trim().takeIf(BalanceRepository.DYNAMICS::contains),
            verified = verifiedOf(parts[6]),
        )
    }

    private fun baseEntry(parts: List<String>): BalanceRepository.Entry? {
        val sp = parts[0].trim().toIntOrNull() ?: return null
        val mbi = parts[1].trim().toIntOrNull() ?: return null
        val cls = parts[2].trim()
        val eval = parts[3].trim().toIntOrNull() ?: return null
        // mbi and eval are accepted at any integer value; only sp and class are validated.
        if (!Chess960.isValidSp(sp) || cls !in BalanceRepository.CLASSES) return null
        return BalanceRepository.Entry(sp = sp, mbi = mbi, cls = cls, evalCp = eval)
    }

    /** Трёхзначное verified: "1"/"0" → Boolean, всё прочее (пусто) → null. */
    private fun verifiedOf(raw: String): Boolean? = when (raw.trim()) {
        "1" -> true
        "0" -> false
        else -> null
    }
}
