/*
 * Holds the sentence templates for explaining a starting setup as two read-only maps from string
 * keys to text, one English and one Russian. Both maps carry the same 26 keys in the same order,
 * and for each key the two texts use the same brace slots. A caller can therefore pick a language
 * map, fetch a template by key and fill the slots the same way for either language. A key absent
 * from a map yields null from a plain get, so any key a caller uses has to exist in both maps.
 */
package app.garnerio.rules

/**
 * The text inventory of the explanation, in English and Russian. A placeholder in braces is a
 * slot to be filled in, such as a piece, a square or a number. Lookup is by key.
 */
object SpNarrativeText {
    /**
     * English templates. Several keys come in pairs that split one case by count or by square.
     * spn_pawns_one_open is singular, while spn_pawns_many_open says {n} pawns, so the latter
     * reads right only for two or more. spn_pawns_king_only_f2 fixes the square as f2, while
     * spn_pawns_king_only takes it in {list}. spn_castle_far_short states five squares outright;
     * that count fits a king on b1, since b to g spans five files. spn_family_classic likewise
     * writes 518 into the text. spn_castle_plain and spn_pawns_safe carry no slots at all. mapOf
     * keeps the last entry for a repeated key, and no key repeats here.
     */
    val EN: Map<String, String> = mapOf(
        "spn_setup" to
            "The king starts on {ks}, the rooks on {rq} and {rk}, the queen on {qs}.",
        "spn_castle_plain" to
            "Castling ends where it always does: king to g1 and rook to f1 on the short side, " +
            "king to c1 and rook to d1 on the long one.",
        "spn_castle_short_swap" to
            "Castling short simply swaps the two pieces: the king on {ks} and the rook on " +
            "{rk} trade places.",
        "spn_castle_long_swap" to
            "Castling long simply swaps the two pieces: the king on {ks} and the rook on {rq} " +
            "trade places.",
        "spn_castle_short_king_stays" to
            "The king already stands on its castled square, so castling short moves only the " +
            "rook, from {rk} to f1.",
        "spn_castle_long_king_stays" to
            "The king already stands on c1, so castling long moves only the rook, from {rq} to d1.",
        "spn_castle_far_short" to
            "From {ks} the king makes the longest journey Chess960 allows when castling short: " +
            "five squares to g1.",
        "spn_castle_short_rook_stays" to
            "The kingside rook already stands on f1, so castling short moves only the king, from " +
            "{ks} to g1.",
        "spn_castle_long_rook_stays" to
            "The queenside rook already stands on d1, so castling long moves only the king, from " +
            "{ks} to c1.",
        "spn_pawns_safe" to
            "Every pawn on the second rank is defended from the very first move.",
        "spn_pawns_king_only" to
            "The pawn on {list} is defended by the king alone — the same soft spot f2 is in the " +
            "classical setup.",
        "spn_pawns_one_open" to
            "One second-rank pawn starts with no defender at all: {list}.",
        "spn_pawns_many_open" to
            "The second rank carries {n} pawns with no defender at all: {list}.",
        "spn_bishop_corner" to
            "A bishop starts in the corner on {sq}: it has a single diagonal, which the {p}-pawn " +
            "unlocks, running out to {far}.",
        "spn_bishops_pair" to
            "The bishops stand on {b1} and {b2}; their long diagonals reach {f1} and {f2} " +
            "once the {p1}- and {p2}-pawns step aside.",
        "spn_knight_rim" to
            "A knight starts in the corner on {sq}, which leaves it exactly one first move: {mv}.",
        "spn_queen_rim" to
            "The queen starts in the corner on {sq}, the farthest she can be from the centre.",
        "spn_queen_by_king" to
            "The queen on {sq} starts right beside the king on {ks}.",
        "spn_family" to
            "The setup belongs to the {family} family; read right to left it becomes " +
            "position {n}.",
        "spn_family_self" to
            "The setup belongs to the {family} family and reads the same in both directions — " +
            "it is its own mirror.",
        "spn_family_classic" to
            "This is the classical starting position, number 518 of the 960, in the {family} " +
            "family; its mirror is position {n}.",
        "spn_engine_center" to
            "The engine's main line opens with {san}, putting a pawn straight into the centre.",
        "spn_engine_frees" to
            "The engine's main line opens with {san}, which unlocks the {freed} on {freedsq}.",
        "spn_engine_develop" to
            "The engine's main line opens with {san}, bringing the {piece} out to {sq}.",
        "spn_engine_plain" to
            "The engine's main line opens with {san}.",
        "spn_pawns_king_only_f2" to
            "The pawn on f2 is defended by the king alone — the classic soft spot of the " +
            "standard setup.",
    )

    /**
     * Russian templates, matching the English map key for key and with the same slot names, so one
     * set of filled-in values serves both maps. Slot values land inside inflected sentences. In
     * spn_engine_frees, {freed} is the object of отпирает. In spn_engine_develop, {piece} is the
     * subject of выходит. In spn_bishop_corner, {p} follows пешка. A word inserted into any of
     * these slots has to suit that grammatical role. spn_pawns_many_open places {n} after a dash
     * that follows the genitive plural Пешек, a construction that reads the same for any count.
     * The em dashes are literal characters in the text.
     */
    val RU: Map<String, String> = mapOf(
        "spn_setup" to
            "Король стартует на {ks}, ладьи — на {rq} и {rk}, ферзь — на {qs}.",
        "spn_castle_plain" to
            "Рокировка заканчивается там же, где всегда: король на g1 и ладья на f1 в " +
            "короткую сторону, король на c1 и ладья на d1 — в длинную.",
        "spn_castle_short_swap" to
            "Короткая рокировка просто меняет две фигуры местами: король с {ks} и ладья с " +
            "{rk} переставляются.",
        "spn_castle_long_swap" to
            "Длинная рокировка просто меняет две фигуры местами: король с {ks} и ладья с " +
            "{rq} переставляются.",
        "spn_castle_short_king_stays" to
            "Король уже стоит на своём рокировочном поле, поэтому при короткой рокировке " +
            "ходит только ладья — с {rk} на f1.",
        "spn_castle_long_king_stays" to
            "Король уже стоит на c1, поэтому при длинной рокировке ходит только ладья — " +
            "с {rq} на d1.",
        "spn_castle_far_short" to
            "С {ks} король проделывает самый длинный путь, какой возможен в Chess960 " +
            "при короткой рокировке: пять полей до g1.",
        "spn_castle_short_rook_stays" to
            "Королевская ладья уже стоит на f1, поэтому при короткой рокировке ходит " +
            "только король — с {ks} на g1.",
        "spn_castle_long_rook_stays" to
            "Ферзевая ладья уже стоит на d1, поэтому при длинной рокировке ходит " +
            "только король — с {ks} на c1.",
        "spn_pawns_safe" to
            "Каждая пешка второго ряда защищена с первого же хода.",
        "spn_pawns_king_only" to
            "Пешку {list} защищает только король — то самое слабое место, каким в классике " +
            "является f2.",
        "spn_pawns_one_open" to
            "Одна пешка второго ряда не защищена вообще никем: {list}.",
        "spn_pawns_many_open" to
            "Пешек второго ряда без единого защитника — {n}: {list}.",
        "spn_bishop_corner" to
            "Слон стартует в углу, на {sq}: у него единственная диагональ, её отпирает " +
            "пешка {p}, и уходит она до {far}.",
        "spn_bishops_pair" to
            "Слоны стоят на {b1} и {b2}; их длинные диагонали доходят до {f1} и {f2}, " +
            "как только сдвинутся пешки {p1} и {p2}.",
        "spn_knight_rim" to
            "Конь стартует в углу, на {sq}, и первый ход у него ровно один: {mv}.",
        "spn_queen_rim" to
            "Ферзь стартует в углу, на {sq} — дальше от центра ему не встать.",
        "spn_queen_by_king" to
            "Ферзь на {sq} стоит вплотную к королю на {ks}.",
        "spn_family" to
            "Расстановка принадлежит семейству {family}; прочитанная справа налево, она " +
            "превращается в позицию {n}.",
        "spn_family_self" to
            "Расстановка принадлежит семейству {family} и читается одинаково в обе стороны — " +
            "она сама себе зеркало.",
        "spn_family_classic" to
            "Это классическая начальная позиция, номер 518 из 960, семейство {family}; " +
            "её зеркало — позиция {n}.",
        "spn_engine_center" to
            "Главный вариант движка начинается ходом {san} — пешка сразу занимает центр.",
        "spn_engine_frees" to
            "Главный вариант движка начинается ходом {san}, который отпирает {freed} на {freedsq}.",
        "spn_engine_develop" to
            "Главный вариант движка начинается ходом {san} — {piece} выходит на {sq}.",
        "spn_engine_plain" to
            "Главный вариант движка начинается ходом {san}.",
        "spn_pawns_king_only_f2" to
            "Пешку f2 защищает только король — классическое слабое место стандартной расстановки.",
    )
}
