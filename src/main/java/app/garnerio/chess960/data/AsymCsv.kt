package app.garnerio.chess960.data

import app.garnerio.rules.Chess960

/**
 * CSV parsing for the asymmetric eval-table asset, separated from
 * [AsymRepository] as a pure function: line in, entry out.
 */
internal object AsymCsv {
    private const val COLUMNS = 7
    private const val NUMERIC_COLUMNS = 5
    private val SIDES = setOf("even", "white", "black")

    /**
     * Parses one line of five numeric columns followed by `side` and `band`;
     * returns null for anything malformed (header line, too few columns,
     * non-numeric values, invalid sp-ids in the second and third column,
     * unknown side token) so a stray bad line cannot poison the table.
     * `band` is stored verbatim.
     */
    fun parseLine(line: String): AsymRepository.Entry? {
        val parts = line.split(',')
        // Columns past the seventh are ignored, so anything after the band token is dropped.
        if (parts.size < COLUMNS) return null
        val numeric = parts.take(NUMERIC_COLUMNS).map { it.trim().toIntOrNull() }
        if (numeric.any { it == null }) return null
        val n = numeric.map { it!! }
        val side = parts[5].trim()
        // Trimming also strips a trailing carriage return from CRLF line endings.
        val band = parts[6].trim()
        if (!Chess960.isValidSp(n[1]) || !Chess960.isValidSp(n[2])) return null
        if (side !in SIDES) return null
        return AsymRepository.Entry(n[0], n[1], n[2], n[3], n[4], side, band)
    }
}
