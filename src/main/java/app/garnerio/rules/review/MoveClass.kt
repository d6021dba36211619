/*
 * Lists the classes a reviewed move can receive; each carries a commentKey equal to its lowercase
 * name.
 */
package app.garnerio.rules.review

/** Класс хода в разборе партии. */
enum class MoveClass(val commentKey: String) {
    BRILLIANT("brilliant"),
    GREAT("great"),
    BEST("best"),
    GOOD("good"),
    BOOK("book"),
    INACCURACY("inaccuracy"),
    MISTAKE("mistake"),
    BLUNDER("blunder"),
    MISS("miss"),
}
