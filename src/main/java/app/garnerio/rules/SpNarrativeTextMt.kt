/*
 * Holds a Chess960 starting-position narrative as sentence templates in eight languages. The
 * sentences cover piece placement, how castling plays out, second-rank pawn defence, corner
 * pieces, the mirror family and the engine's first move. Each private table maps a template key to
 * one sentence with named placeholders in braces. TEMPLATES nests the tables under their language
 * code, so a lookup goes language first, then key. All maps are read-only Map values built once
 * when the object initializes. A language code or key that is not present makes Map.get return
 * null rather than throw.
 */
package app.garnerio.rules

/** Narrative template tables for es, pt, fr, de, zh, ja, hi and ar.
 *  Squares stay in Latin coordinate notation in every language. */
object SpNarrativeTextMt {

    /**
     * Spanish table. The 26 keys group by topic: setup, nine castling cases, four pawn-defence
     * cases plus the f2 special case, corner and paired bishops, corner knight, queen in the
     * corner or beside the king, three mirror-family cases and four engine-move cases.
     * Placeholders are {ks}, {qs}, {rq} and {rk} for the king, queen and two rook squares, plus
     * topic-specific names such as {list}, {n}, {mv}, {san} and {family}. Every one is a plain
     * brace-wrapped token with no format specifiers.
     */
    private val ES: Map<String, String> = mapOf(
        "spn_setup" to "El rey empieza en {ks}, las torres en {rq} y {rk}, la dama en {qs}.",
        "spn_castle_plain" to "El enroque termina donde siempre: rey a g1 y torre a f1 por el flanco corto, rey a c1 y torre a d1 por el largo.",
        "spn_castle_short_swap" to "El enroque corto simplemente intercambia las dos piezas: el rey de {ks} y la torre de {rk} cambian de casilla.",
        "spn_castle_long_swap" to "El enroque largo simplemente intercambia las dos piezas: el rey de {ks} y la torre de {rq} cambian de casilla.",
        "spn_castle_short_king_stays" to "El rey ya está en su casilla de enroque, así que en el enroque corto solo se mueve la torre, de {rk} a f1.",
        "spn_castle_long_king_stays" to "El rey ya está en c1, así que en el enroque largo solo se mueve la torre, de {rq} a d1.",
        "spn_castle_far_short" to "Desde {ks} el rey hace el trayecto más largo que permite Chess960 al enrocar corto: cinco casillas hasta g1.",
        "spn_castle_short_rook_stays" to "La torre del flanco de rey ya está en f1, así que en el enroque corto solo se mueve el rey, de {ks} a g1.",
        "spn_castle_long_rook_stays" to "La torre del flanco de dama ya está en d1, así que en el enroque largo solo se mueve el rey, de {ks} a c1.",
        "spn_pawns_safe" to "Todos los peones de la segunda fila están defendidos desde la primera jugada.",
        "spn_pawns_king_only" to "El peón de {list} solo lo defiende el rey: el mismo punto débil que es f2 en la posición clásica.",
        "spn_pawns_one_open" to "Un peón de la segunda fila empieza sin ningún defensor: {list}.",
        "spn_pawns_many_open" to "La segunda fila tiene {n} peones sin ningún defensor: {list}.",
        "spn_bishop_corner" to "Un alfil empieza en la esquina, en {sq}: tiene una sola diagonal, que abre el peón {p} y llega hasta {far}.",
        "spn_bishops_pair" to "Los alfiles están en {b1} y {b2}; sus diagonales largas alcanzan {f1} y {f2} en cuanto se apartan los peones {p1} y {p2}.",
        "spn_knight_rim" to "Un caballo empieza en la esquina, en {sq}, lo que le deja exactamente una primera jugada: {mv}.",
        "spn_queen_rim" to "La dama empieza en la esquina, en {sq}, lo más lejos del centro que puede estar.",
        "spn_queen_by_king" to "La dama de {sq} empieza justo al lado del rey de {ks}.",
        "spn_family" to "La disposición pertenece a la familia {family}; leída de derecha a izquierda se convierte en la posición {n}.",
        "spn_family_self" to "La disposición pertenece a la familia {family} y se lee igual en ambos sentidos: es su propio espejo.",
        "spn_family_classic" to "Esta es la posición inicial clásica, la número 518 de las 960, de la familia {family}; su espejo es la posición {n}.",
        "spn_engine_center" to "La línea principal del motor empieza con {san}, que planta un peón directamente en el centro.",
        "spn_engine_frees" to "La línea principal del motor empieza con {san}, que libera {freed} de {freedsq}.",
        "spn_engine_develop" to "La línea principal del motor empieza con {san}, sacando {piece} a {sq}.",
        "spn_engine_plain" to "La línea principal del motor empieza con {san}.",
        "spn_pawns_king_only_f2" to "El peón de f2 solo lo defiende el rey: el punto débil clásico de la posición estándar.")

    /**
     * Portuguese table. All eight tables define the same 26 keys in the same order, and each key
     * uses the same set of placeholder names in every language. A new key or placeholder therefore
     * has to be added to all eight maps. Otherwise one language silently lacks a sentence, or
     * leaves a literal {name} in the output. Kotlin's mapOf keeps the last value for a repeated
     * key, so a copy-paste duplicate would overwrite an earlier entry without any error.
     */
    private val PT: Map<String, String> = mapOf(
        "spn_setup" to "O rei começa em {ks}, as torres em {rq} e {rk}, a dama em {qs}.",
        "spn_castle_plain" to "O roque termina onde sempre: rei em g1 e torre em f1 do lado curto, rei em c1 e torre em d1 do lado longo.",
        "spn_castle_short_swap" to "O roque curto apenas troca as duas peças: o rei de {ks} e a torre de {rk} trocam de casa.",
        "spn_castle_long_swap" to "O roque longo apenas troca as duas peças: o rei de {ks} e a torre de {rq} trocam de casa.",
        "spn_castle_short_king_stays" to "O rei já está na sua casa de roque, portanto no roque curto move-se apenas a torre, de {rk} para f1.",
        "spn_castle_long_king_stays" to "O rei já está em c1, portanto no roque longo move-se apenas a torre, de {rq} para d1.",
        "spn_castle_far_short" to "De {ks} o rei faz o trajeto mais longo que o Chess960 permite ao rocar curto: cinco casas até g1.",
        "spn_castle_short_rook_stays" to "A torre do lado do rei já está em f1, portanto no roque curto move-se apenas o rei, de {ks} para g1.",
        "spn_castle_long_rook_stays" to "A torre do lado da dama já está em d1, portanto no roque longo move-se apenas o rei, de {ks} para c1.",
        "spn_pawns_safe" to "Todos os peões da segunda fileira estão defendidos desde o primeiro lance.",
        "spn_pawns_king_only" to "O peão de {list} é defendido só pelo rei — o mesmo ponto fraco que f2 é na posição clássica.",
        "spn_pawns_one_open" to "Um peão da segunda fileira começa sem defensor algum: {list}.",
        "spn_pawns_many_open" to "A segunda fileira tem {n} peões sem defensor algum: {list}.",
        "spn_bishop_corner" to "Um bispo começa no canto, em {sq}: tem uma única diagonal, aberta pelo peão {p}, que vai até {far}.",
        "spn_bishops_pair" to "Os bispos estão em {b1} e {b2}; suas diagonais longas alcançam {f1} e {f2} assim que os peões {p1} e {p2} saem do caminho.",
        "spn_knight_rim" to "Um cavalo começa no canto, em {sq}, o que lhe deixa exatamente um primeiro lance: {mv}.",
        "spn_queen_rim" to "A dama começa no canto, em {sq}, o mais longe do centro que pode estar.",
        "spn_queen_by_king" to "A dama de {sq} começa bem ao lado do rei de {ks}.",
        "spn_family" to "A disposição pertence à família {family}; lida da direita para a esquerda, torna-se a posição {n}.",
        "spn_family_self" to "A disposição pertence à família {family} e lê-se igual nos dois sentidos — é o seu próprio espelho.",
        "spn_family_classic" to "Esta é a posição inicial clássica, número 518 das 960, da família {family}; seu espelho é a posição {n}.",
        "spn_engine_center" to "A linha principal do motor abre com {san}, colocando um peão direto no centro.",
        "spn_engine_frees" to "A linha principal do motor abre com {san}, que libera {freed} de {freedsq}.",
        "spn_engine_develop" to "A linha principal do motor abre com {san}, levando {piece} para {sq}.",
        "spn_engine_plain" to "A linha principal do motor abre com {san}.",
        "spn_pawns_king_only_f2" to "O peão de f2 é defendido só pelo rei — o ponto fraco clássico da posição padrão.")

    /**
     * French table. Several castling sentences hard-code their destination squares rather than
     * taking them as placeholders. Examples are spn_castle_plain (g1/f1 and c1/d1), the king_stays
     * pair (rook to f1 or d1) and the rook_stays pair (king to g1 or c1). Only the starting
     * squares {ks}, {rk} and {rq} vary. The swap variants name both pieces' origins because the
     * king and rook simply exchange squares. Each side has its own key, so short uses {rk} and
     * long uses {rq}, never both.
     */
    private val FR: Map<String, String> = mapOf(
        "spn_setup" to "Le roi commence en {ks}, les tours en {rq} et {rk}, la dame en {qs}.",
        "spn_castle_plain" to "Le roque se termine là où toujours : roi en g1 et tour en f1 du petit côté, roi en c1 et tour en d1 du grand.",
        "spn_castle_short_swap" to "Le petit roque échange simplement les deux pièces : le roi de {ks} et la tour de {rk} permutent.",
        "spn_castle_long_swap" to "Le grand roque échange simplement les deux pièces : le roi de {ks} et la tour de {rq} permutent.",
        "spn_castle_short_king_stays" to "Le roi occupe déjà sa case de roque : au petit roque, seule la tour bouge, de {rk} à f1.",
        "spn_castle_long_king_stays" to "Le roi occupe déjà c1 : au grand roque, seule la tour bouge, de {rq} à d1.",
        "spn_castle_far_short" to "Depuis {ks}, le roi effectue le plus long trajet que permette le Chess960 au petit roque : cinq cases jusqu'à g1.",
        "spn_castle_short_rook_stays" to "La tour côté roi occupe déjà f1 : au petit roque, seul le roi bouge, de {ks} à g1.",
        "spn_castle_long_rook_stays" to "La tour côté dame occupe déjà d1 : au grand roque, seul le roi bouge, de {ks} à c1.",
        "spn_pawns_safe" to "Tous les pions de la deuxième rangée sont défendus dès le premier coup.",
        "spn_pawns_king_only" to "Le pion en {list} n'est défendu que par le roi — exactement le point faible qu'est f2 dans la position classique.",
        "spn_pawns_one_open" to "Un pion de la deuxième rangée commence sans aucun défenseur : {list}.",
        "spn_pawns_many_open" to "La deuxième rangée compte {n} pions sans aucun défenseur : {list}.",
        "spn_bishop_corner" to "Un fou commence dans le coin, en {sq} : il n'a qu'une diagonale, ouverte par le pion {p}, et qui file jusqu'à {far}.",
        "spn_bishops_pair" to "Les fous sont en {b1} et {b2} ; leurs grandes diagonales atteignent {f1} et {f2} dès que les pions {p1} et {p2} s'écartent.",
        "spn_knight_rim" to "Un cavalier commence dans le coin, en {sq}, ce qui ne lui laisse qu'un seul premier coup : {mv}.",
        "spn_queen_rim" to "La dame commence dans le coin, en {sq}, aussi loin du centre qu'elle puisse l'être.",
        "spn_queen_by_king" to "La dame en {sq} commence juste à côté du roi en {ks}.",
        "spn_family" to "La disposition appartient à la famille {family} ; lue de droite à gauche, elle devient la position {n}.",
        "spn_family_self" to "La disposition appartient à la famille {family} et se lit de la même façon dans les deux sens : elle est son propre miroir.",
        "spn_family_classic" to "C'est la position initiale classique, la numéro 518 sur 960, de la famille {family} ; son miroir est la position {n}.",
        "spn_engine_center" to "La ligne principale du moteur commence par {san}, qui plante un pion en plein centre.",
        "spn_engine_frees" to "La ligne principale du moteur commence par {san}, qui libère {freed} en {freedsq}.",
        "spn_engine_develop" to "La ligne principale du moteur commence par {san}, sortant {piece} en {sq}.",
        "spn_engine_plain" to "La ligne principale du moteur commence par {san}.",
        "spn_pawns_king_only_f2" to "Le pion en f2 n'est défendu que par le roi — le point faible classique de la position standard.")

    /**
     * German table. spn_castle_far_short fixes the distance at five squares, which matches a king
     * starting on b1: from file b to file g is g − b = 7 − 2 = 5 files. Chess960 requires the king
     * to stand between the rooks, so b1 is its leftmost possible square. This gives the longest
     * short-castling walk and is why the number is written into the text instead of being a
     * placeholder. In the German text, {p} is glued to "-Bauer" with a hyphen, so the inserted
     * token forms a compound word.
     */
    private val DE: Map<String, String> = mapOf(
        "spn_setup" to "Der König steht auf {ks}, die Türme auf {rq} und {rk}, die Dame auf {qs}.",
        "spn_castle_plain" to "Die Rochade endet wie immer: König nach g1 und Turm nach f1 auf der kurzen Seite, König nach c1 und Turm nach d1 auf der langen.",
        "spn_castle_short_swap" to "Die kurze Rochade tauscht schlicht zwei Figuren: König von {ks} und Turm von {rk} wechseln die Felder.",
        "spn_castle_long_swap" to "Die lange Rochade tauscht schlicht zwei Figuren: König von {ks} und Turm von {rq} wechseln die Felder.",
        "spn_castle_short_king_stays" to "Der König steht bereits auf seinem Rochadefeld, bei der kurzen Rochade zieht also nur der Turm, von {rk} nach f1.",
        "spn_castle_long_king_stays" to "Der König steht bereits auf c1, bei der langen Rochade zieht also nur der Turm, von {rq} nach d1.",
        "spn_castle_far_short" to "Von {ks} legt der König den längsten Weg zurück, den Chess960 bei kurzer Rochade zulässt: fünf Felder bis g1.",
        "spn_castle_short_rook_stays" to "Der Königsturm steht bereits auf f1, bei der kurzen Rochade zieht also nur der König, von {ks} nach g1.",
        "spn_castle_long_rook_stays" to "Der Damenturm steht bereits auf d1, bei der langen Rochade zieht also nur der König, von {ks} nach c1.",
        "spn_pawns_safe" to "Jeder Bauer auf der zweiten Reihe ist vom ersten Zug an gedeckt.",
        "spn_pawns_king_only" to "Den Bauern auf {list} deckt allein der König — dieselbe Schwachstelle, die f2 in der klassischen Aufstellung ist.",
        "spn_pawns_one_open" to "Ein Bauer der zweiten Reihe startet ganz ohne Deckung: {list}.",
        "spn_pawns_many_open" to "Auf der zweiten Reihe stehen {n} Bauern ganz ohne Deckung: {list}.",
        "spn_bishop_corner" to "Ein Läufer startet in der Ecke auf {sq}: Er hat nur eine Diagonale, die der {p}-Bauer öffnet und die bis {far} reicht.",
        "spn_bishops_pair" to "Die Läufer stehen auf {b1} und {b2}; ihre langen Diagonalen reichen bis {f1} und {f2}, sobald die Bauern {p1} und {p2} beiseitegehen.",
        "spn_knight_rim" to "Ein Springer startet in der Ecke auf {sq} und hat damit genau einen ersten Zug: {mv}.",
        "spn_queen_rim" to "Die Dame startet in der Ecke auf {sq} — weiter vom Zentrum entfernt geht es nicht.",
        "spn_queen_by_king" to "Die Dame auf {sq} startet direkt neben dem König auf {ks}.",
        "spn_family" to "Die Aufstellung gehört zur Familie {family}; von rechts nach links gelesen wird sie zu Stellung {n}.",
        "spn_family_self" to "Die Aufstellung gehört zur Familie {family} und liest sich in beide Richtungen gleich — sie ist ihr eigenes Spiegelbild.",
        "spn_family_classic" to "Das ist die klassische Grundstellung, Nummer 518 von 960, Familie {family}; ihr Spiegelbild ist Stellung {n}.",
        "spn_engine_center" to "Die Hauptvariante der Engine beginnt mit {san} und stellt einen Bauern direkt ins Zentrum.",
        "spn_engine_frees" to "Die Hauptvariante der Engine beginnt mit {san}, was {freed} auf {freedsq} freistellt.",
        "spn_engine_develop" to "Die Hauptvariante der Engine beginnt mit {san} und bringt {piece} nach {sq}.",
        "spn_engine_plain" to "Die Hauptvariante der Engine beginnt mit {san}.",
        "spn_pawns_king_only_f2" to "Den Bauern auf f2 deckt allein der König — die klassische Schwachstelle der Standardaufstellung.")

    /**
     * Chinese table. Word order differs by language, so placeholder order inside a sentence is not
     * fixed. Here spn_engine_frees puts {freedsq} before {freed}, while the Spanish, Portuguese,
     * French and German entries put {freed} first. Any substitution must replace placeholders by
     * name, not by position. In the zh and ja entries, {freed} and {piece} sit directly against
     * the surrounding characters with no space, unlike the square placeholders, which are spaced.
     */
    private val ZH: Map<String, String> = mapOf(
        "spn_setup" to "王起始于 {ks}，两车在 {rq} 与 {rk}，后在 {qs}。",
        "spn_castle_plain" to "王车易位的终点一如既往：短易位王到 g1、车到 f1；长易位王到 c1、车到 d1。",
        "spn_castle_short_swap" to "短易位只是两子对调：{ks} 的王与 {rk} 的车互换位置。",
        "spn_castle_long_swap" to "长易位只是两子对调：{ks} 的王与 {rq} 的车互换位置。",
        "spn_castle_short_king_stays" to "王已经站在易位后的格子上，所以短易位只动车：由 {rk} 到 f1。",
        "spn_castle_long_king_stays" to "王已经站在 c1，所以长易位只动车：由 {rq} 到 d1。",
        "spn_castle_far_short" to "从 {ks} 出发，王走出 Chess960 短易位所能有的最长路程：五格到 g1。",
        "spn_castle_short_rook_stays" to "王翼车已经站在 f1，所以短易位只动王：由 {ks} 到 g1。",
        "spn_castle_long_rook_stays" to "后翼车已经站在 d1，所以长易位只动王：由 {ks} 到 c1。",
        "spn_pawns_safe" to "第二横线上的每个兵，从第一手起就有子力保护。",
        "spn_pawns_king_only" to "{list} 的兵只有王在保护——正是古典开局中 f2 那样的弱点。",
        "spn_pawns_one_open" to "有一个第二横线的兵开局时完全无人保护：{list}。",
        "spn_pawns_many_open" to "第二横线上有 {n} 个兵完全无人保护：{list}。",
        "spn_bishop_corner" to "一只象起始于角落 {sq}：它只有一条斜线，由 {p} 线兵打开，直通 {far}。",
        "spn_bishops_pair" to "两只象位于 {b1} 与 {b2}；只要 {p1} 线兵与 {p2} 线兵让路，它们的长斜线便可直达 {f1} 与 {f2}。",
        "spn_knight_rim" to "一只马起始于角落 {sq}，因此第一手只有唯一一步：{mv}。",
        "spn_queen_rim" to "后起始于角落 {sq}，这是离中心最远的位置。",
        "spn_queen_by_king" to "{sq} 的后紧挨着 {ks} 的王。",
        "spn_family" to "该摆法属于 {family} 家族；从右往左读，它就成为第 {n} 号局面。",
        "spn_family_self" to "该摆法属于 {family} 家族，正读反读完全相同——它是自己的镜像。",
        "spn_family_classic" to "这是古典初始局面，960 局中的第 518 号，属 {family} 家族；其镜像为第 {n} 号。",
        "spn_engine_center" to "引擎主变以 {san} 开始，一步把兵推入中心。",
        "spn_engine_frees" to "引擎主变以 {san} 开始，这一步为 {freedsq} 的{freed}让开了路。",
        "spn_engine_develop" to "引擎主变以 {san} 开始，把{piece}出动到 {sq}。",
        "spn_engine_plain" to "引擎主变以 {san} 开始。",
        "spn_pawns_king_only_f2" to "f2 的兵只有王在保护——这正是标准开局的经典弱点。")

    /**
     * Japanese table. The pawn keys split on count. spn_pawns_one_open takes only {list}, while
     * spn_pawns_many_open also takes the count {n}, so the singular sentence never needs a number.
     * spn_pawns_king_only compares the pawn on {list} with f2 in the classical setup.
     * spn_pawns_king_only_f2 hard-codes f2 and drops that comparison, since comparing f2 with
     * itself would be circular. spn_pawns_safe takes no placeholders at all.
     */
    private val JA: Map<String, String> = mapOf(
        "spn_setup" to "キングは {ks}、ルークは {rq} と {rk}、クイーンは {qs} から始まります。",
        "spn_castle_plain" to "キャスリングの着地点はいつも同じです。ショートならキングが g1、ルークが f1、ロングなら キングが c1、ルークが d1。",
        "spn_castle_short_swap" to "ショートキャスリングは 2 枚を入れ替えるだけです。{ks} のキングと {rk} のルークが場所を交換します。",
        "spn_castle_long_swap" to "ロングキャスリングは 2 枚を入れ替えるだけです。{ks} のキングと {rq} のルークが場所を交換します。",
        "spn_castle_short_king_stays" to "キングはすでにキャスリング後のマスにいるので、ショートでは {rk} から f1 へルークだけが動きます。",
        "spn_castle_long_king_stays" to "キングはすでに c1 にいるので、ロングでは {rq} から d1 へルークだけが動きます。",
        "spn_castle_far_short" to "{ks} からのキングは、Chess960 のショートキャスリングで最も長い距離を進みます — g1 まで 5 マスです。",
        "spn_castle_short_rook_stays" to "キングサイドのルークはすでに f1 にいるので、ショートでは {ks} から g1 へキングだけが動きます。",
        "spn_castle_long_rook_stays" to "クイーンサイドのルークはすでに d1 にいるので、ロングでは {ks} から c1 へキングだけが動きます。",
        "spn_pawns_safe" to "第 2 ランクのポーンは、初手の時点ですべて守られています。",
        "spn_pawns_king_only" to "{list} のポーンを守るのはキングだけ — 古典配置における f2 と同じ弱点です。",
        "spn_pawns_one_open" to "第 2 ランクのポーンが 1 つ、守り手なしで始まります：{list}。",
        "spn_pawns_many_open" to "第 2 ランクには守り手のないポーンが {n} つあります：{list}。",
        "spn_bishop_corner" to "ビショップが隅の {sq} から始まります。斜筋は 1 本だけで、{p} のポーンが開け、{far} まで伸びます。",
        "spn_bishops_pair" to "ビショップは {b1} と {b2}。{p1} と {p2} のポーンが動けば、長い斜筋は {f1} と {f2} まで届きます。",
        "spn_knight_rim" to "ナイトが隅の {sq} から始まるため、初手は {mv} のただ一手だけです。",
        "spn_queen_rim" to "クイーンは隅の {sq} から始まります — 中央から最も遠い位置です。",
        "spn_queen_by_king" to "{sq} のクイーンは {ks} のキングのすぐ隣から始まります。",
        "spn_family" to "この配置は {family} ファミリーに属します。右から読むと {n} 番の局面になります。",
        "spn_family_self" to "この配置は {family} ファミリーに属し、左右どちらから読んでも同じ — それ自身が鏡像です。",
        "spn_family_classic" to "これは古典的な初期配置、960 のうちの 518 番で、{family} ファミリーです。鏡像は {n} 番。",
        "spn_engine_center" to "エンジンの主変化は {san} で始まり、ポーンをそのまま中央へ進めます。",
        "spn_engine_frees" to "エンジンの主変化は {san} で始まり、{freedsq} の{freed}の道を開きます。",
        "spn_engine_develop" to "エンジンの主変化は {san} で始まり、{piece}を {sq} へ繰り出します。",
        "spn_engine_plain" to "エンジンの主変化は {san} で始まります。",
        "spn_pawns_king_only_f2" to "f2 のポーンを守るのはキングだけ — 標準配置における古典的な弱点です。")

    /**
     * Hindi table. The three family keys differ in what the mirror (reading the back rank right to
     * left) yields. spn_family names a different position {n}. spn_family_self takes only
     * {family}, because the setup reads the same both ways and there is no other number to give.
     * spn_family_classic hard-codes 518, the standard numbering of the classical start among the
     * 960, and still takes {n} for its mirror.
     */
    private val HI: Map<String, String> = mapOf(
        "spn_setup" to "राजा {ks} से शुरू होता है, हाथी {rq} और {rk} पर, वज़ीर {qs} पर।",
        "spn_castle_plain" to "कैसलिंग वहीं समाप्त होती है जहाँ हमेशा: छोटी ओर राजा g1 और हाथी f1, बड़ी ओर राजा c1 और हाथी d1।",
        "spn_castle_short_swap" to "छोटी कैसलिंग बस दोनों मोहरों की अदला-बदली है: {ks} का राजा और {rk} का हाथी जगह बदल लेते हैं।",
        "spn_castle_long_swap" to "बड़ी कैसलिंग बस दोनों मोहरों की अदला-बदली है: {ks} का राजा और {rq} का हाथी जगह बदल लेते हैं।",
        "spn_castle_short_king_stays" to "राजा पहले से ही अपने कैसलिंग वाले खाने पर है, इसलिए छोटी कैसलिंग में केवल हाथी चलता है — {rk} से f1।",
        "spn_castle_long_king_stays" to "राजा पहले से ही c1 पर है, इसलिए बड़ी कैसलिंग में केवल हाथी चलता है — {rq} से d1।",
        "spn_castle_far_short" to "{ks} से राजा वह सबसे लंबा रास्ता तय करता है जो Chess960 में छोटी कैसलिंग पर संभव है: g1 तक पाँच खाने।",
        "spn_castle_short_rook_stays" to "राजा-पक्ष का हाथी पहले से f1 पर है, इसलिए छोटी कैसलिंग में केवल राजा चलता है — {ks} से g1।",
        "spn_castle_long_rook_stays" to "वज़ीर-पक्ष का हाथी पहले से d1 पर है, इसलिए बड़ी कैसलिंग में केवल राजा चलता है — {ks} से c1।",
        "spn_pawns_safe" to "दूसरी पंक्ति का हर प्यादा पहली चाल से ही सुरक्षित है।",
        "spn_pawns_king_only" to "{list} के प्यादे की रक्षा केवल राजा करता है — ठीक वही कमज़ोरी जो क्लासिक विन्यास में f2 है।",
        "spn_pawns_one_open" to "दूसरी पंक्ति का एक प्यादा बिना किसी रक्षक के शुरू होता है: {list}।",
        "spn_pawns_many_open" to "दूसरी पंक्ति में {n} प्यादे बिना किसी रक्षक के हैं: {list}।",
        "spn_bishop_corner" to "एक ऊँट कोने में {sq} से शुरू होता है: उसकी केवल एक विकर्ण रेखा है, जिसे {p} का प्यादा खोलता है और जो {far} तक जाती है।",
        "spn_bishops_pair" to "ऊँट {b1} और {b2} पर हैं; {p1} और {p2} के प्यादे हटते ही उनकी लंबी विकर्ण रेखाएँ {f1} और {f2} तक पहुँचती हैं।",
        "spn_knight_rim" to "एक घोड़ा कोने में {sq} से शुरू होता है, इसलिए उसकी पहली चाल ठीक एक ही है: {mv}।",
        "spn_queen_rim" to "वज़ीर कोने में {sq} से शुरू होता है — केंद्र से इससे दूर वह नहीं हो सकता।",
        "spn_queen_by_king" to "{sq} का वज़ीर {ks} के राजा के ठीक बगल से शुरू होता है।",
        "spn_family" to "यह विन्यास {family} परिवार का है; दाएँ से बाएँ पढ़ने पर यह स्थिति {n} बन जाता है।",
        "spn_family_self" to "यह विन्यास {family} परिवार का है और दोनों दिशाओं में एक जैसा पढ़ा जाता है — यह स्वयं अपना दर्पण है।",
        "spn_family_classic" to "यह क्लासिक प्रारंभिक स्थिति है, 960 में से संख्या 518, परिवार {family}; इसका दर्पण स्थिति {n} है।",
        "spn_engine_center" to "इंजन की मुख्य लाइन {san} से शुरू होती है — प्यादा सीधे केंद्र में आ जाता है।",
        "spn_engine_frees" to "इंजन की मुख्य लाइन {san} से शुरू होती है, जो {freedsq} के {freed} का रास्ता खोलती है।",
        "spn_engine_develop" to "इंजन की मुख्य लाइन {san} से शुरू होती है — {piece} {sq} पर निकल आता है।",
        "spn_engine_plain" to "इंजन की मुख्य लाइन {san} से शुरू होती है।",
        "spn_pawns_king_only_f2" to "f2 के प्यादे की रक्षा केवल राजा करता है — मानक विन्यास की क्लासिक कमज़ोरी।")

    /**
     * Arabic table. Its sentences read right to left but keep square names and {san} in Latin
     * notation, so a Latin token falls inside RTL text. Several entries attach {rk}, {b2}, {f2}
     * and {p2} directly to the prefix و with no space. Of the four engine keys, spn_engine_plain
     * is the only one that takes just {san}. The other three add a reason: a centre pawn, a piece
     * freed on {freedsq}, or a {piece} developed to {sq}.
     */
    private val AR: Map<String, String> = mapOf(
        "spn_setup" to "يبدأ الملك على {ks}، والرخّان على {rq} و{rk}، والوزير على {qs}.",
        "spn_castle_plain" to "ينتهي التبييت حيث ينتهي دائمًا: الملك إلى g1 والرخ إلى f1 في الجهة القصيرة، والملك إلى c1 والرخ إلى d1 في الطويلة.",
        "spn_castle_short_swap" to "التبييت القصير هنا مجرد تبادل بين قطعتين: الملك من {ks} والرخ من {rk} يتبادلان المربعين.",
        "spn_castle_long_swap" to "التبييت الطويل هنا مجرد تبادل بين قطعتين: الملك من {ks} والرخ من {rq} يتبادلان المربعين.",
        "spn_castle_short_king_stays" to "الملك يقف أصلًا على مربع تبييته، لذا لا يتحرك في التبييت القصير سوى الرخ، من {rk} إلى f1.",
        "spn_castle_long_king_stays" to "الملك يقف أصلًا على c1، لذا لا يتحرك في التبييت الطويل سوى الرخ، من {rq} إلى d1.",
        "spn_castle_far_short" to "من {ks} يقطع الملك أطول مسافة يسمح بها Chess960 في التبييت القصير: خمسة مربعات حتى g1.",
        "spn_castle_short_rook_stays" to "رخ جهة الملك يقف أصلًا على f1، لذا لا يتحرك في التبييت القصير سوى الملك، من {ks} إلى g1.",
        "spn_castle_long_rook_stays" to "رخ جهة الوزير يقف أصلًا على d1، لذا لا يتحرك في التبييت الطويل سوى الملك، من {ks} إلى c1.",
        "spn_pawns_safe" to "كل بيدق في الصف الثاني محميّ منذ النقلة الأولى.",
        "spn_pawns_king_only" to "البيدق على {list} يحميه الملك وحده — وهو الضعف نفسه الذي يمثله f2 في الوضع الكلاسيكي.",
        "spn_pawns_one_open" to "بيدق واحد في الصف الثاني يبدأ بلا أي حامٍ: {list}.",
        "spn_pawns_many_open" to "في الصف الثاني {n} بيادق بلا أي حامٍ: {list}.",
        "spn_bishop_corner" to "يبدأ فيل في الزاوية على {sq}: له قطر واحد فقط، يفتحه بيدق {p}، ويمتد حتى {far}.",
        "spn_bishops_pair" to "الفيلان على {b1} و{b2}؛ ويبلغ قطراهما الطويلان {f1} و{f2} ما إن يتنحّى بيدقا {p1} و{p2}.",
        "spn_knight_rim" to "يبدأ حصان في الزاوية على {sq}، فلا تبقى له سوى نقلة أولى واحدة: {mv}.",
        "spn_queen_rim" to "يبدأ الوزير في الزاوية على {sq} — وهو أبعد ما يكون عن المركز.",
        "spn_queen_by_king" to "الوزير على {sq} يبدأ ملاصقًا للملك على {ks}.",
        "spn_family" to "ينتمي هذا الترتيب إلى عائلة {family}؛ وإذا قُرئ من اليمين إلى اليسار صار الوضع رقم {n}.",
        "spn_family_self" to "ينتمي هذا الترتيب إلى عائلة {family}، ويُقرأ نفسه في الاتجاهين — فهو مرآة نفسه.",
        "spn_family_classic" to "هذا هو الوضع الابتدائي الكلاسيكي، رقم 518 من 960، من عائلة {family}؛ ومرآته الوضع رقم {n}.",
        "spn_engine_center" to "يبدأ الخط الرئيسي للمحرك بـ {san}، فيدفع بيدقًا إلى قلب المركز.",
        "spn_engine_frees" to "يبدأ الخط الرئيسي للمحرك بـ {san}، وهي نقلة تفتح الطريق أمام {freed} على {freedsq}.",
        "spn_engine_develop" to "يبدأ الخط الرئيسي للمحرك بـ {san}، فيخرج {piece} إلى {sq}.",
        "spn_engine_plain" to "يبدأ الخط الرئيسي للمحرك بـ {san}.",
        "spn_pawns_king_only_f2" to "البيدق على f2 يحميه الملك وحده — نقطة الضعف الكلاسيكية في الوضع القياسي.")

    // Keyed by language code, then by template key.
    val TEMPLATES: Map<String, Map<String, String>> =
        mapOf("es" to ES, "pt" to PT, "fr" to FR, "de" to DE,
            "zh" to ZH, "ja" to JA, "hi" to HI, "ar" to AR)
}
