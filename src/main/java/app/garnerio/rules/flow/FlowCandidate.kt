package app.garnerio.rules.flow

/**
 * Кандидат в «Течение».
 *
 * @param groups темы позиции. Не пуст.
 * @param primaryType главный тип приёма либо null, если позиция не типизирована.
 *   FlowEngine использует его только для антитренда «один и тот же тип три задачи подряд».
 */
data class FlowCandidate(
    val id: String,
    val rating: Int,
    val groups: Set<String>,
    val primaryType: String? = null,
) {
    init {
        // An empty set would leave labelFor with no group to choose, and nextInt(0) throws.
        require(groups.isNotEmpty()) { "кандидат без групп сломает ротацию: $id" }
    }
}
