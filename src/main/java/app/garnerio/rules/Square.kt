package app.garnerio.rules

/**
 * One of the 64 board squares. [index] is `rank * 8 + file`; file and rank are 0-based, with
 * rank 0 White's back rank.
 */
@JvmInline
value class Square(val index: Int) {
    init {
        require(index in 0..63) { "square index $index" }
    }

    val file: Int get() = index % 8

    val rank: Int get() = index / 8

    /** Algebraic name, e.g. "d4". */
    val algebraic: String get() = "${'a' + file}${rank + 1}"

    override fun toString(): String = algebraic

    companion object {
        fun of(file: Int, rank: Int): Square {
            require(file in 0..7 && rank in 0..7) { "square $file,$rank" }
            return Square(rank * 8 + file)
        }

        /** Parses "d4"; throws [IllegalArgumentException] on anything else. */
        fun fromAlgebraic(s: String): Square {
            require(s.length == 2 && s[0] in 'a'..'h' && s[1] in '1'..'8') { "square \"$s\"" }
            return of(s[0] - 'a', s[1] - '1')
        }
    }
}
