/*
 * Turns a BestMoveTrainer.Verdict into a Readout of sentences in the player's language. It picks
 * fixed templates from per-language tables and fills their placeholders with the verdict's moves,
 * figures and motif phrases. The entry point `of` settles the language once, falling back to
 * English when the headline table lacks it, and passes that key to headline, frame and joinMotifs.
 * The headline, motif and frame tables each hold one string per language, cut on `|`, and a piece
 * is found by the position of its key in the matching public order list, so each table and its
 * order list must stay aligned. Motif lists are worded one phrase at a time through motif and
 * joined by joinWords with commas and a per-language conjunction.
 */
package app.garnerio.rules

import app.garnerio.rules.MoveQuality.Quality

/**
 * Words a best-move round's verdict as sentences in the player's language: the headline, the best
 * move and why it is best, what the player's move cost, the free choice, and both moves' lines.
 *
 * Every figure is [BestMoveTrainer]'s, rounded by [ChessEval.pawns]; this object only words them.
 *
 * Each table holds one `|`-separated string per language, indexed by the matching order list.
 */
object TrainerCommentary {

    /**
     * The text `of` compares the rounded loss against, as a plain string. The zero-loss check only
     * matches when ChessEval.pawns formats a loss that rounds to nothing exactly as written here.
     */
    private const val ZERO_PAWNS = "0.0"

    /** The languages [ChessGlossary] supports. */
    val SUPPORTED: List<String> = ChessGlossary.SUPPORTED

    /** The headline ladder, by the verdict's quality. */
    val HEADLINE_ORDER = listOf(
        "found_best", "equal_best", "good", "inaccuracy", "mistake", "blunder",
    )
    /**
     * Each value holds six `|`-separated headlines whose positions follow HEADLINE_ORDER, so the
     * third segment is the "good" text. A new ladder step needs a key in HEADLINE_ORDER and a
     * segment at the same position in every language. This map's key set also decides which
     * languages `of` accepts rather than replacing with English.
     */
    private val HEADLINE = mapOf(
        "en" to "You found the best move.|As good as the best move.|" +
            "A decent move.|Inaccuracy.|Mistake.|Serious mistake.",
        "ru" to "\u0412\u044b \u043d\u0430\u0448\u043b\u0438 \u043b\u0443\u0447\u0448\u0438\u0439 \u0445\u043e\u0434.|\u041d\u0435 \u0445\u0443\u0436\u0435 \u043b\u0443\u0447\u0448\u0435\u0433\u043e \u0445\u043e\u0434\u0430.|" +
            "\u041d\u0435\u043f\u043b\u043e\u0445\u043e\u0439 \u0445\u043e\u0434.|\u041d\u0435\u0442\u043e\u0447\u043d\u043e\u0441\u0442\u044c.|\u041e\u0448\u0438\u0431\u043a\u0430.|\u0413\u0440\u0443\u0431\u0430\u044f \u043e\u0448\u0438\u0431\u043a\u0430.",
        "es" to "Encontraste la mejor jugada.|Tan buena como la mejor.|" +
            "Una jugada aceptable.|Imprecisión.|Error.|Error grave.",
        "pt" to "Você encontrou o melhor lance.|Tão bom quanto o melhor.|" +
            "Um lance aceitável.|Imprecisão.|Erro.|Erro grave.",
        "fr" to "Vous avez trouvé le meilleur coup.|Aussi bon que le meilleur coup.|" +
            "Un coup correct.|Imprécision.|Erreur.|Grave erreur.",
        "de" to "Du hast den besten Zug gefunden.|So gut wie der beste Zug.|" +
            "Ein brauchbarer Zug.|Ungenauigkeit.|Fehler.|Schwerer Fehler.",
        "zh" to "\u4f60\u627e\u5230\u4e86\u6700\u4f73\u7740\u6cd5\u3002|\u4e0e\u6700\u4f73\u7740\u6cd5\u540c\u6837\u597d\u3002|\u8fd8\u4e0d\u9519\u7684\u4e00\u7740\u3002|\u4e0d\u7cbe\u786e\u3002|\u9519\u8bef\u3002|\u4e25\u91cd\u9519\u8bef\u3002",
        "ja" to "\u6700\u5584\u624b\u3092\u898b\u3064\u3051\u307e\u3057\u305f\u3002|\u6700\u5584\u624b\u3068\u540c\u3058\u304f\u3089\u3044\u826f\u3044\u624b\u3067\u3059\u3002|" +
            "\u60aa\u304f\u306a\u3044\u624b\u3067\u3059\u3002|\u4e0d\u6b63\u78ba\u3002|\u30df\u30b9\u3002|\u91cd\u5927\u306a\u30df\u30b9\u3002",
        "hi" to "\u0906\u092a\u0928\u0947 \u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 \u092a\u093e\u0908\u0964|\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 \u0915\u0947 \u092c\u0930\u093e\u092c\u0930\u0964|\u0920\u0940\u0915-\u0920\u093e\u0915 \u091a\u093e\u0932\u0964|\u0905\u0936\u0941\u0926\u094d\u0927\u093f\u0964|\u0917\u0932\u0924\u0940\u0964|\u0917\u0902\u092d\u0940\u0930 \u0917\u0932\u0924\u0940\u0964",
        "ar" to "\u0648\u062c\u062f\u062a \u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629.|\u062c\u064a\u062f\u0629 \u0643\u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629.|\u0646\u0642\u0644\u0629 \u0645\u0642\u0628\u0648\u0644\u0629.|\u0646\u0642\u0644\u0629 \u063a\u064a\u0631 \u062f\u0642\u064a\u0642\u0629.|\u062e\u0637\u0623.|\u062e\u0637\u0623 \u062c\u0633\u064a\u0645.",
    )

    /** The motif phrases' order: [MoveMotifs.Motif]'s entries by name. */
    val MOTIF_ORDER = MoveMotifs.Motif.entries.map { it.name }

    /**
     * Segment i of each value is the phrase for the i-th Motif entry in declaration order. Adding
     * or reordering Motif entries therefore shifts every phrase unless each language's string
     * changes in step. The English phrases are verb phrases that read after "it" or "also" in the
     * frames.
     */
    private val MOTIF = mapOf(
        "en" to "takes the centre|develops a piece|frees the trapped bishop|" +
            "makes castling possible|castles, taking the king out of the centre|" +
            "adds control of the centre|puts a rook on an open file|" +
            "puts a rook on a half-open file",
        "ru" to "\u0437\u0430\u043d\u0438\u043c\u0430\u0435\u0442 \u0446\u0435\u043d\u0442\u0440|\u0432\u044b\u0432\u043e\u0434\u0438\u0442 \u0444\u0438\u0433\u0443\u0440\u0443|\u043e\u0441\u0432\u043e\u0431\u043e\u0436\u0434\u0430\u0435\u0442 \u0437\u0430\u043f\u0435\u0440\u0442\u043e\u0433\u043e \u0441\u043b\u043e\u043d\u0430|" +
            "\u0434\u0435\u043b\u0430\u0435\u0442 \u0440\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0443 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0439|\u0440\u043e\u043a\u0438\u0440\u0443\u0435\u0442\u0441\u044f, \u0443\u0432\u043e\u0434\u044f \u043a\u043e\u0440\u043e\u043b\u044f \u0438\u0437 \u0446\u0435\u043d\u0442\u0440\u0430|" +
            "\u0443\u0441\u0438\u043b\u0438\u0432\u0430\u0435\u0442 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u044c \u043d\u0430\u0434 \u0446\u0435\u043d\u0442\u0440\u043e\u043c|\u0441\u0442\u0430\u0432\u0438\u0442 \u043b\u0430\u0434\u044c\u044e \u043d\u0430 \u043e\u0442\u043a\u0440\u044b\u0442\u0443\u044e \u043b\u0438\u043d\u0438\u044e|" +
            "\u0441\u0442\u0430\u0432\u0438\u0442 \u043b\u0430\u0434\u044c\u044e \u043d\u0430 \u043f\u043e\u043b\u0443\u043e\u0442\u043a\u0440\u044b\u0442\u0443\u044e \u043b\u0438\u043d\u0438\u044e",
        "es" to "ocupa el centro|desarrolla una pieza|libera al alfil encerrado|" +
            "hace posible el enroque|enroca y saca al rey del centro|" +
            "refuerza el control del centro|coloca una torre en una columna abierta|" +
            "coloca una torre en una columna semiabierta",
        "pt" to "ocupa o centro|desenvolve uma peça|liberta o bispo preso|" +
            "torna o roque possível|roca e tira o rei do centro|" +
            "reforça o controle do centro|coloca uma torre numa coluna aberta|" +
            "coloca uma torre numa coluna semiaberta",
        "fr" to "occupe le centre|développe une pièce|libère le fou enfermé|" +
            "rend le roque possible|roque et sort le roi du centre|" +
            "renforce le contrôle du centre|place une tour sur une colonne ouverte|" +
            "place une tour sur une colonne semi-ouverte",
        "de" to "besetzt das Zentrum|entwickelt eine Figur|befreit den eingesperrten Läufer|" +
            "macht die Rochade möglich|rochiert und bringt den König aus dem Zentrum|" +
            "stärkt die Kontrolle über das Zentrum|stellt einen Turm auf eine offene Linie|" +
            "stellt einen Turm auf eine halboffene Linie",
        "zh" to "\u5360\u636e\u4e2d\u5fc3|\u51fa\u52a8\u4e00\u5b50|\u89e3\u653e\u88ab\u56f0\u7684\u8c61|\u4f7f\u6613\u4f4d\u6210\u4e3a\u53ef\u80fd|\u6613\u4f4d\uff0c\u628a\u738b\u5e26\u79bb\u4e2d\u5fc3|" +
            "\u52a0\u5f3a\u5bf9\u4e2d\u5fc3\u7684\u63a7\u5236|\u628a\u8f66\u653e\u5230\u5f00\u653e\u7ebf\u4e0a|\u628a\u8f66\u653e\u5230\u534a\u5f00\u653e\u7ebf\u4e0a",
        "ja" to "\u4e2d\u592e\u3092\u5360\u3081\u308b|\u99d2\u3092\u5c55\u958b\u3059\u308b|\u9589\u3058\u8fbc\u3081\u3089\u308c\u305f\u30d3\u30b7\u30e7\u30c3\u30d7\u3092\u89e3\u653e\u3059\u308b|" +
            "\u30ad\u30e3\u30b9\u30ea\u30f3\u30b0\u3092\u53ef\u80fd\u306b\u3059\u308b|\u30ad\u30e3\u30b9\u30ea\u30f3\u30b0\u3057\u3066\u30ad\u30f3\u30b0\u3092\u4e2d\u592e\u304b\u3089\u96e2\u3059|" +
            "\u4e2d\u592e\u3078\u306e\u652f\u914d\u3092\u5f37\u3081\u308b|\u30eb\u30fc\u30af\u3092\u30aa\u30fc\u30d7\u30f3\u30d5\u30a1\u30a4\u30eb\u306b\u7f6e\u304f|" +
            "\u30eb\u30fc\u30af\u3092\u30bb\u30df\u30aa\u30fc\u30d7\u30f3\u30d5\u30a1\u30a4\u30eb\u306b\u7f6e\u304f",
        "hi" to "\u0915\u0947\u0902\u0926\u094d\u0930 \u092a\u0930 \u0915\u093c\u092c\u094d\u091c\u093c\u093e \u0915\u0930\u0924\u0940 \u0939\u0948|\u090f\u0915 \u092e\u094b\u0939\u0930\u093e \u0935\u093f\u0915\u0938\u093f\u0924 \u0915\u0930\u0924\u0940 \u0939\u0948|\u092b\u0901\u0938\u0947 \u090a\u0901\u091f \u0915\u094b \u0906\u091c\u093c\u093e\u0926 \u0915\u0930\u0924\u0940 \u0939\u0948|" +
            "\u0915\u093e\u0938\u094d\u0932\u093f\u0902\u0917 \u0938\u0902\u092d\u0935 \u092c\u0928\u093e\u0924\u0940 \u0939\u0948|\u0915\u093e\u0938\u094d\u0932\u093f\u0902\u0917 \u0915\u0930\u0924\u0940 \u0939\u0948 \u0914\u0930 \u0930\u093e\u091c\u093e \u0915\u094b \u0915\u0947\u0902\u0926\u094d\u0930 \u0938\u0947 \u0939\u091f\u093e\u0924\u0940 \u0939\u0948|" +
            "\u0915\u0947\u0902\u0926\u094d\u0930 \u092a\u0930 \u0928\u093f\u092f\u0902\u0924\u094d\u0930\u0923 \u092c\u0922\u093c\u093e\u0924\u0940 \u0939\u0948|\u0939\u093e\u0925\u0940 \u0915\u094b \u0916\u0941\u0932\u0940 \u092b\u093c\u093e\u0907\u0932 \u092a\u0930 \u0930\u0916\u0924\u0940 \u0939\u0948|" +
            "\u0939\u093e\u0925\u0940 \u0915\u094b \u0905\u0930\u094d\u0927-\u0916\u0941\u0932\u0940 \u092b\u093c\u093e\u0907\u0932 \u092a\u0930 \u0930\u0916\u0924\u0940 \u0939\u0948",
        "ar" to "\u064a\u062d\u062a\u0644 \u0627\u0644\u0645\u0631\u0643\u0632|\u064a\u0637\u0648\u0651\u0631 \u0642\u0637\u0639\u0629|\u064a\u062d\u0631\u0651\u0631 \u0627\u0644\u0641\u064a\u0644 \u0627\u0644\u0645\u062d\u0635\u0648\u0631|" +
            "\u064a\u062c\u0639\u0644 \u0627\u0644\u062a\u0628\u064a\u064a\u062a \u0645\u0645\u0643\u0646\u064b\u0627|\u064a\u0628\u064a\u0651\u062a \u0648\u064a\u0628\u0639\u062f \u0627\u0644\u0645\u0644\u0643 \u0639\u0646 \u0627\u0644\u0645\u0631\u0643\u0632|" +
            "\u064a\u0639\u0632\u0651\u0632 \u0627\u0644\u0633\u064a\u0637\u0631\u0629 \u0639\u0644\u0649 \u0627\u0644\u0645\u0631\u0643\u0632|\u064a\u0636\u0639 \u0627\u0644\u0631\u062e \u0639\u0644\u0649 \u0639\u0645\u0648\u062f \u0645\u0641\u062a\u0648\u062d|" +
            "\u064a\u0636\u0639 \u0627\u0644\u0631\u062e \u0639\u0644\u0649 \u0639\u0645\u0648\u062f \u0646\u0635\u0641 \u0645\u0641\u062a\u0648\u062d",
    )

    /** The frame keys, in the order of each language's `|`-separated frames. */
    val FRAME_ORDER = listOf(
        "best", "best_why", "yours", "yours_equal", "missed", "choice",
        "line", "line_yours",
    )

    /** `{best}` `{why}` `{played}` `{loss}` `{total}` `{n}` `{line}`, filled in by [of]. */
    private val FRAME = mapOf(
        "en" to "The best move is {best}.|The best move is {best} — it {why}." +
            "|Your {played} loses {loss} of a pawn." +
            "|The difference from the best is {loss} of a pawn — " +
            "indistinguishable at our search budget.|The best move also {why}; yours does not." +
            "|Here {n} moves out of {total} are as good as the best — the choice was free." +
            "|Line of the best move {best}: {line}.|Line of your move {played}: {line}.",
        "ru" to "\u041b\u0443\u0447\u0448\u0438\u0439 \u0445\u043e\u0434 \u2014 {best}.|\u041b\u0443\u0447\u0448\u0438\u0439 \u0445\u043e\u0434 \u2014 {best}: \u043e\u043d {why}." +
            "|\u0412\u0430\u0448 \u0445\u043e\u0434 {played} \u0442\u0435\u0440\u044f\u0435\u0442 {loss} \u043f\u0435\u0448\u043a\u0438." +
            "|\u0420\u0430\u0437\u043d\u0438\u0446\u0430 \u0441 \u043b\u0443\u0447\u0448\u0438\u043c \u2014 {loss} \u043f\u0435\u0448\u043a\u0438: \u043d\u0430 \u043d\u0430\u0448\u0435\u043c \u0441\u0447\u0451\u0442\u0435 \u044d\u0442\u043e \u043d\u0435\u0440\u0430\u0437\u043b\u0438\u0447\u0438\u043c\u043e." +
            "|\u041b\u0443\u0447\u0448\u0438\u0439 \u0445\u043e\u0434 \u043f\u0440\u0438 \u044d\u0442\u043e\u043c {why}, \u0430 \u0432\u0430\u0448 \u2014 \u043d\u0435\u0442." +
            "|\u0425\u043e\u0434\u043e\u0432 \u043d\u0435 \u0445\u0443\u0436\u0435 \u043b\u0443\u0447\u0448\u0435\u0433\u043e \u0437\u0434\u0435\u0441\u044c {n} \u0438\u0437 {total} \u2014 \u0432\u044b\u0431\u043e\u0440 \u0431\u044b\u043b \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u044b\u043c." +
            "|\u041b\u0438\u043d\u0438\u044f \u043b\u0443\u0447\u0448\u0435\u0433\u043e \u0445\u043e\u0434\u0430 {best}: {line}.|\u041b\u0438\u043d\u0438\u044f \u0432\u0430\u0448\u0435\u0433\u043e \u0445\u043e\u0434\u0430 {played}: {line}.",
        "es" to "La mejor jugada es {best}.|La mejor jugada es {best}: {why}." +
            "|Tu {played} pierde {loss} de peón." +
            "|La diferencia con la mejor es de {loss} de peón: " +
            "indistinguible con nuestro cálculo.|La mejor jugada además {why}; la tuya no." +
            "|Aquí {n} jugadas de {total} son tan buenas como la mejor: la elección era libre." +
            "|Línea de la mejor jugada {best}: {line}.|Línea de tu jugada {played}: {line}.",
        "pt" to "O melhor lance é {best}.|O melhor lance é {best}: {why}." +
            "|Seu {played} perde {loss} de peão." +
            "|A diferença para o melhor é de {loss} de peão — " +
            "indistinguível no nosso cálculo.|O melhor lance ainda {why}; o seu não." +
            "|Aqui {n} lances de {total} são tão bons quanto o melhor — " +
            "a escolha era livre.|Linha do melhor lance {best}: {line}." +
            "|Linha do seu lance {played}: {line}.",
        "fr" to "Le meilleur coup est {best}.|Le meilleur coup est {best} : il {why}." +
            "|Votre {played} perd {loss} de pion." +
            "|L'écart avec le meilleur est de {loss} de pion : " +
            "indiscernable à notre budget de calcul.|Le meilleur coup {why} en plus ; le vôtre non." +
            "|Ici {n} coups sur {total} valent le meilleur — le choix était libre." +
            "|Ligne du meilleur coup {best} : {line}.|Ligne de votre coup {played} : {line}.",
        "de" to "Der beste Zug ist {best}.|Der beste Zug ist {best}: er {why}." +
            "|Dein {played} verliert {loss} Bauern." +
            "|Der Unterschied zum besten Zug beträgt {loss} Bauern — " +
            "bei unserem Rechenbudget nicht unterscheidbar." +
            "|Der beste Zug {why} zusätzlich; deiner nicht." +
            "|Hier sind {n} von {total} Zügen so gut wie der beste — die Wahl war frei." +
            "|Linie des besten Zugs {best}: {line}.|Linie deines Zugs {played}: {line}.",
        "zh" to "\u6700\u4f73\u7740\u6cd5\u662f {best}\u3002|\u6700\u4f73\u7740\u6cd5\u662f {best}\uff1a\u5b83{why}\u3002|\u4f60\u7684 {played} \u635f\u5931 {loss} \u4e2a\u5175\u3002" +
            "|\u4e0e\u6700\u4f73\u7740\u6cd5\u7684\u5dee\u8ddd\u4e3a {loss} \u4e2a\u5175 \u2014\u2014 \u5728\u6211\u4eec\u7684\u8ba1\u7b97\u91cf\u4e0b\u65e0\u6cd5\u533a\u5206\u3002" +
            "|\u6700\u4f73\u7740\u6cd5\u8fd8{why}\uff0c\u4f60\u7684\u7740\u6cd5\u6ca1\u6709\u3002" +
            "|\u8fd9\u91cc {total} \u4e2a\u7740\u6cd5\u4e2d\u6709 {n} \u4e2a\u4e0e\u6700\u4f73\u540c\u6837\u597d \u2014\u2014 \u9009\u62e9\u662f\u81ea\u7531\u7684\u3002" +
            "|\u6700\u4f73\u7740\u6cd5 {best} \u7684\u53d8\u5316\uff1a{line}\u3002|\u4f60\u7684\u7740\u6cd5 {played} \u7684\u53d8\u5316\uff1a{line}\u3002",
        "ja" to "\u6700\u5584\u624b\u306f {best} \u3067\u3059\u3002|\u6700\u5584\u624b\u306f {best}\uff1a{why}\u3002" +
            "|\u3042\u306a\u305f\u306e {played} \u306f {loss} \u30dd\u30fc\u30f3\u5206\u3092\u5931\u3044\u307e\u3059\u3002" +
            "|\u6700\u5584\u624b\u3068\u306e\u5dee\u306f {loss} \u30dd\u30fc\u30f3 \u2014 \u3053\u306e\u8a08\u7b97\u91cf\u3067\u306f\u533a\u5225\u3067\u304d\u307e\u305b\u3093\u3002" +
            "|\u6700\u5584\u624b\u306f\u3055\u3089\u306b{why}\u304c\u3001\u3042\u306a\u305f\u306e\u624b\u306f\u3057\u307e\u305b\u3093\u3002" +
            "|\u3053\u3053\u3067\u306f {total} \u624b\u306e\u3046\u3061 {n} \u624b\u304c\u6700\u5584\u3068\u540c\u3058\u304f\u3089\u3044\u826f\u3044\u624b\u3067\u3059 \u2014 \u9078\u629e\u306f\u81ea\u7531\u3067\u3057\u305f\u3002" +
            "|\u6700\u5584\u624b {best} \u306e\u5909\u5316\uff1a{line}\u3002|\u3042\u306a\u305f\u306e\u624b {played} \u306e\u5909\u5316\uff1a{line}\u3002",
        "hi" to "\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 {best} \u0939\u0948\u0964|\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 {best} \u0939\u0948: \u092f\u0939 {why}\u0964" +
            "|\u0906\u092a\u0915\u0940 {played} {loss} \u092a\u094d\u092f\u093e\u0926\u0947 \u0915\u093e \u0928\u0941\u0915\u0938\u093e\u0928 \u0915\u0930\u0924\u0940 \u0939\u0948\u0964" +
            "|\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 \u0938\u0947 \u0905\u0902\u0924\u0930 {loss} \u092a\u094d\u092f\u093e\u0926\u093e \u0939\u0948 \u2014 \u0939\u092e\u093e\u0930\u0940 \u0917\u0923\u0928\u093e \u092e\u0947\u0902 \u092f\u0939 \u0905\u0932\u0917 \u0928\u0939\u0940\u0902 \u0915\u093f\u092f\u093e \u091c\u093e \u0938\u0915\u0924\u093e\u0964" +
            "|\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 {why}, \u0906\u092a\u0915\u0940 \u0928\u0939\u0940\u0902\u0964" +
            "|\u092f\u0939\u093e\u0901 {total} \u092e\u0947\u0902 \u0938\u0947 {n} \u091a\u093e\u0932\u0947\u0902 \u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u0915\u0947 \u092c\u0930\u093e\u092c\u0930 \u0939\u0948\u0902 \u2014 \u091a\u0941\u0928\u093e\u0935 \u092e\u0941\u0915\u094d\u0924 \u0925\u093e\u0964" +
            "|\u0938\u092c\u0938\u0947 \u0905\u091a\u094d\u091b\u0940 \u091a\u093e\u0932 {best} \u0915\u0940 \u092a\u0902\u0915\u094d\u0924\u093f: {line}\u0964|\u0906\u092a\u0915\u0940 \u091a\u093e\u0932 {played} \u0915\u0940 \u092a\u0902\u0915\u094d\u0924\u093f: {line}\u0964",
        "ar" to "\u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629 \u0647\u064a {best}.|\u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629 \u0647\u064a {best}: {why}." +
            "|\u0646\u0642\u0644\u062a\u0643 {played} \u062a\u062e\u0633\u0631 {loss} \u0645\u0646 \u0627\u0644\u0628\u064a\u062f\u0642." +
            "|\u0627\u0644\u0641\u0627\u0631\u0642 \u0639\u0646 \u0627\u0644\u0623\u0641\u0636\u0644 {loss} \u0645\u0646 \u0627\u0644\u0628\u064a\u062f\u0642 \u2014 \u0644\u0627 \u064a\u0645\u0643\u0646 \u062a\u0645\u064a\u064a\u0632\u0647 \u0639\u0646\u062f \u0645\u064a\u0632\u0627\u0646\u064a\u0629 \u062d\u0633\u0627\u0628\u0646\u0627." +
            "|\u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629 \u0643\u0630\u0644\u0643 {why}\u060c \u0623\u0645\u0627 \u0646\u0642\u0644\u062a\u0643 \u0641\u0644\u0627." +
            "|\u0647\u0646\u0627 {n} \u0646\u0642\u0644\u0627\u062a \u0645\u0646 {total} \u0628\u062c\u0648\u062f\u0629 \u0627\u0644\u0623\u0641\u0636\u0644 \u2014 \u0643\u0627\u0646 \u0627\u0644\u0627\u062e\u062a\u064a\u0627\u0631 \u062d\u0631\u064b\u0627." +
            "|\u062e\u0637 \u0623\u0641\u0636\u0644 \u0646\u0642\u0644\u0629 {best}: {line}.|\u062e\u0637 \u0646\u0642\u0644\u062a\u0643 {played}: {line}.",
    )

    /** The conjunction before the last of the joined phrases, by language. */
    private val AND = mapOf(
        "en" to " and ", "ru" to " и ", "es" to " y ",
        "pt" to " e ", "fr" to " et ", "de" to " und ",
        "zh" to "和", "ja" to "と", "hi" to " और ",
        "ar" to " و",
    )

    /**
     * One verdict as the sentences to read, in order. A field with nothing to say is `""`.
     */
    data class Readout(
        val headline: String,
        val best: String,
        val yours: String,
        val choice: String,
        val line: String,
        val yoursLine: String = "",
    )

    /** The verdict, worded in [lang], or in the fallback language where [lang] has no table. */
    fun of(verdict: BestMoveTrainer.Verdict, lang: String): Readout {
        // The language is checked against HEADLINE only, and the resolved key is then reused for
        // FRAME through getValue, so any language added to HEADLINE needs a FRAME entry too. MOTIF
        // and AND apply their own English fallback. An unlisted tag such as "it" becomes "en".
        val l = if (lang in HEADLINE) lang else "en"
        // Joined phrases of the best move's motifs. An empty motif list yields "", which selects
        // the plain "best" frame below instead of "best_why".
        val why = joinMotifs(verdict.bestMotifs, l)
        // Joined phrases of missedMotifs. When this is empty, the yours sentence is the loss
        // alone; otherwise the missed frame is appended after a single space.
        val missed = joinMotifs(verdict.missedMotifs, l)
        // Rounded once here and reused by the zero check and by both loss frames, so the figure a
        // player reads is the same text the zero test saw.
        val loss = ChessEval.pawns(verdict.lossCp)
        // Each Readout field is built on its own from the verdict. choice is filled only when
        // equalCount exceeds one: for example 3 equal moves out of 20 gives "Here 3 moves out of
        // 20 are as good as the best — the choice was free." line is "" whenever the best move's
        // lineSan is blank.
        return Readout(
            headline = headline(verdict, l),
            best = if (why.isEmpty()) {
                // With no motif phrase the shorter frame is used, so no empty {why} is spliced
                // into the sentence. In English a best move e4 reads "The best move is e4."
                frame("best", l).replace("{best}", verdict.best.san)
            } else {
                // Both placeholders are replaced. With one motif in English this reads "The best
                // move is Nf3 — it develops a piece.", and with two, joinWords supplies "takes the
                // centre and develops a piece" for {why}.
                frame("best_why", l).replace("{best}", verdict.best.san).replace("{why}", why)
            },
            yours = when {
                // A zero loss means the headline already says the best move was found, so no loss
                // sentence follows. This test comes before any quality test, matching the order
                // inside headline.
                verdict.lossCp == 0 -> ""
                // As good as the best and the loss rounds to zero: nothing to report.
                verdict.quality == Quality.EQUAL_BEST && loss == ZERO_PAWNS -> ""
                // An EQUAL_BEST move whose loss still rounds to a nonzero figure gets the sentence
                // naming the gap and calling it indistinguishable at the search budget. Missed
                // motifs are not reported on this branch, even when present.
                verdict.quality == Quality.EQUAL_BEST -> frame("yours_equal", l).replace("{loss}", loss)
                // Every other quality reports the played move's san and the rounded loss. If pawns
                // gave "0.4" for a move Bd3, English reads "Your Bd3 loses 0.4 of a pawn.",
                // followed by the missed sentence when the next branch applies.
                missed.isEmpty() -> frame("yours", l)
                    .replace("{played}", verdict.played.san).replace("{loss}", loss)
                else -> frame("yours", l)
                    .replace("{played}", verdict.played.san).replace("{loss}", loss) + " " +
                    frame("missed", l).replace("{why}", missed)
            },
            choice = if (verdict.equalCount <= 1) "" else frame("choice", l)
                .replace("{n}", verdict.equalCount.toString())
                .replace("{total}", verdict.total.toString()),
            line = if (verdict.best.lineSan.isBlank()) "" else frame("line", l)
                .replace("{best}", verdict.best.san).replace("{line}", verdict.best.lineSan),
            yoursLine = if (verdict.played.uci == verdict.best.uci ||
                verdict.played.lineSan.isBlank()
            ) {
                ""
            } else {
                // Shown only when the played move's uci differs from the best's and its lineSan is
                // not blank. A player who played the best move therefore never sees the same line
                // twice.
                frame("line_yours", l).replace("{played}", verdict.played.san)
                    .replace("{line}", verdict.played.lineSan)
            },
        )
    }

    /** A motif's phrase in [lang], or `""` for a motif with no phrase. */
    fun motif(motif: MoveMotifs.Motif, lang: String): String {
        // Falls back to English on its own, separately from `of`, so motif can be called directly
        // with any language tag.
        val l = if (lang in MOTIF) lang else "en"
        // The position is looked up by name in MOTIF_ORDER, which is built from the same entries.
        // For any entry of the enum this index equals the entry's declaration position.
        val index = MOTIF_ORDER.indexOf(motif.name)
        // A name missing from MOTIF_ORDER yields "". Inside joinMotifs that empty phrase is still
        // passed to joinWords as one of the words.
        if (index < 0) return ""
        // The table string is split on every call, and the phrase at the motif's position is
        // returned as written. For example, segment 1 of the English string is "develops a piece".
        return MOTIF.getValue(l).split("|")[index]
    }

    /**
     * Maps the verdict to a HEADLINE_ORDER key, then to the segment at that key's position in
     * lang's string. lang must already be a key of HEADLINE, because getValue throws otherwise;
     * `of` ensures this before calling.
     */
    private fun headline(verdict: BestMoveTrainer.Verdict, lang: String): String {
        // The branch order matters: the loss test runs first, then the qualities from best to
        // worst. Any quality not named in a branch falls through to "blunder".
        val key = when {
            // A zero loss wins over the quality, so even a move rated EQUAL_BEST reads as
            // found_best when nothing was lost.
            verdict.lossCp == 0 -> "found_best"
            // Reached only with a nonzero loss, so an EQUAL_BEST move that lost a little reads "As
            // good as the best move." in English.
            verdict.quality == Quality.EQUAL_BEST -> "equal_best"
            verdict.quality == Quality.GOOD -> "good"
            verdict.quality == Quality.INACCURACY -> "inaccuracy"
            verdict.quality == Quality.MISTAKE -> "mistake"
            else -> "blunder"
        }
        // Example: a MISTAKE with a nonzero loss gives the key "mistake" at index 4, so the
        // English result is "Mistake."
        return HEADLINE.getValue(lang).split("|")[HEADLINE_ORDER.indexOf(key)]
    }

    /**
     * Looks up a template by the key's position in FRAME_ORDER; for example "choice" is index 5.
     * Placeholders stay in the returned text for the caller's replace chain, and a placeholder
     * that is never replaced stays visible in the sentence.
     */
    private fun frame(key: String, lang: String): String =
        FRAME.getValue(lang).split("|")[FRAME_ORDER.indexOf(key)]

    /**
     * Words each motif through motif in the verdict's own list order, then joins them. The
     * language tag is already resolved by `of`, and motif re-checks it against MOTIF.
     */
    private fun joinMotifs(motifs: List<MoveMotifs.Motif>, lang: String): String =
        joinWords(motifs.map { motif(it, lang) }, lang)

    /**
     * Phrases joined in the list's own order: commas between all but the last two, and the
     * language's conjunction before the last.
     */
    internal fun joinWords(words: List<String>, lang: String): String = when {
        // No motifs give "", which `of` reads as nothing to say: the shorter best frame, or no
        // missed sentence.
        words.isEmpty() -> ""
        // One phrase needs no separator. For more phrases, ["a", "b", "c"] in "en" gives "a, b and
        // c", and two phrases give "a and b". The "zh" and "ja" conjunctions carry no spaces, so
        // the words they join touch the conjunction directly.
        words.size == 1 -> words.first()
        else -> words.dropLast(1).joinToString(", ") + AND.getValue(if (lang in AND) lang else "en") + words.last()
    }
}
