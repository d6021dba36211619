package app.garnerio.rules

import kotlin.comparisons.compareValues

// Orders piece types by descending material value.
class MaterialCapturedComparator<T>(private val material: Material) : Comparator<PieceType> {
	/**
	 * Operands are swapped, so the higher valueCp sorts first.
	 */
	override fun compare(a: PieceType, b: PieceType) =
		compareValues(material.valueCp(b), material.valueCp(a))
}
