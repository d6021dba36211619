package app.garnerio.rules

/**
 * Names the family of a Chess960 starting position.
 *
 * Families combine the king's stance (its file) with whether either starting knight stands on
 * the a- or h-file.
 */
object PositionFamilyId {

    fun of(sp: Int): String {
        val back = Chess960.startingArrangement(sp)
        val kingFile = back.indexOf(PieceType.KING) // board file index of the king (0..7)
        val king = when (kingFile) {
            3, 4 -> "Throne"   // d/e file
            2, 5 -> "Bastion"  // c/f file
            else -> "Rampart"  // b/g or a/h file
        }
        // Only the a- and h-files count as the rim. A knight on b or g still gives "Guard".
        val knightsOnRim = back.indices.any { it -> back[it] == PieceType.KNIGHT && (it == 0 || it == 7) }
        // For example, a king on the e-file with a knight on the a-file gives "ThroneScout".
        return king + if (knightsOnRim) "Scout" else "Guard"
    }
}
