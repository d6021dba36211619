/*
 * Decodes a packed binary table of per-pair estimates. parse checks the header signature, position
 * count and total length, reads the per-stage node scale and the mirror table, and keeps the raw
 * bytes with the offset where the cells begin. estimate finds the cell for a pair, unpacks signed
 * cp, side, stage and mirror flag, and adds the stage's node count and both positions' mirrors.
 * Instances come only from parse, so estimate relies on its length check.
 */
package app.garnerio.chess960.data

/**
 * Ассет оценок пар — плотная таблица 960×960 по 3 байта на клетку:
 * cp (int16 LE) + байт метаданных (stage | сторона<<4 | зеркало<<6 |
 * присутствие<<7). Перед таблицей вшиты шкала узлов по стадиям и
 * зеркало [mirrorOf] для каждой расстановки.
 */
class AsymScreen private constructor(
    private val bytes: ByteArray,
    /** Число узлов по номеру стадии. */
    private val nodesByStage: LongArray,
    private val mirrorOf: IntArray,
    private val cellsOffset: Int,
) {
    /**
     * Прикидка перекоса пары или null — пара вне диапазона расстановок
     * или клетка таблицы не заполнена.
     */
    fun estimate(w: Int, b: Int): Estimate? {
        if (w !in 0 until POSITIONS || b !in 0 until POSITIONS) return null
        // Cells are row-major by w. For example, w=1 and b=2 sit (960+2)*3 = 2886 bytes past
        // cellsOffset.
        val at = cellsOffset + (w * POSITIONS + b) * CELL_BYTES
        val meta = bytes[at + 2].toInt() and BYTE
        if (meta and PRESENT == 0) return null
        // The high byte is sign-extended and shifted, and then truncated to a short. For example,
        // bytes 0x38 and 0xFF give -256 or 0x38 = -200.
        val cp = (bytes[at].toInt() and BYTE) or (bytes[at + 1].toInt() shl 8).toShort().toInt()
        // Side is two bits, so both 0 and 3 fall to "even".
        val side = when ((meta shr SIDE_SHIFT) and SIDE_MASK) {
            SIDE_WHITE -> "white"
            SIDE_BLACK -> "black"
            else -> "even"
        }
        val stage = meta and STAGE_MASK
        // A stage number beyond the stored scale reports 0 nodes and does not throw.
        val estimated = nodesByStage.getOrElse(stage) { 0L }
        return Estimate(
            cp = cp,
            nodes = estimated,
            side = side,
            viaMirror = meta and MIRROR != 0,
            mirrorW = mirrorOf[w],
            mirrorB = mirrorOf[b],
        )
    }

    data class Estimate(
        val cp: Int,
        val nodes: Long,
        val side: String,
        val viaMirror: Boolean,
        val mirrorW: Int,
        val mirrorB: Int,
    )

    companion object {
        const val POSITIONS = 960

        private const val BYTE = 0xFF
        private const val CELL_BYTES = 3
        private const val SIDE_WHITE = 1
        private const val SIDE_BLACK = 2
        private const val MIRROR = 0x40
        private const val PRESENT = 0x80
        private const val SIDE_SHIFT = 4
        private const val SIDE_MASK = 3
        private const val STAGE_MASK = 15
        private val MAGIC = "CH960AS1".toByteArray(Charsets.US_ASCII)

        /** Разбирает ассет; на битом файле — IllegalArgumentException (репозиторий глотает). */
        fun parse(bytes: ByteArray): AsymScreen {
            require(bytes.size > MAGIC.size && bytes.copyOfRange(0, MAGIC.size).contentEquals(MAGIC)) {
                "не ассет оценок пар"
            }
            var at = MAGIC.size
            val positions = bytes.readUnsignedShort(at).also { at += 2 }
            require(positions == POSITIONS) { "расстановок $positions" }
            val stages = bytes.readUnsignedShort(at).also { at += 2 }
            // Each stage's node count is an unsigned 32-bit little-endian value, widened to Long
            // so it stays non-negative.
            val nodes = LongArray(stages) { bytes.readUnsignedInt(at + it * 4) }
            at += stages * 4
            val mirror = IntArray(POSITIONS) { bytes.readUnsignedShort(at + it * 2) }
            at += POSITIONS * 2
            // An exact-length match guarantees that every cell index estimate can compute for
            // in-range w and b lies inside the array.
            require(bytes.size == at + POSITIONS * POSITIONS * CELL_BYTES) { "размер ${bytes.size}" }
            return AsymScreen(bytes, nodes, mirror, at)
        }

        private fun ByteArray.readUnsignedShort(at: Int): Int =
            (this[at].toInt() and BYTE) or ((this[at + 1].toInt() and BYTE) shl 8)

        /**
         * The low half is read first, which matches little-endian order.
         */
        private fun ByteArray.readUnsignedInt(at: Int): Long =
            readUnsignedShort(at).toLong() or (readUnsignedShort(at + 2).toLong() shl 16)
    }
}
