/*
 * Three-valued game result, so a when over all three values needs no else branch.
 */
package app.garnerio.chess960.core

enum class GameOutcome { WIN, LOSE, DRAW }
