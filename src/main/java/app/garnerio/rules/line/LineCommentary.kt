/*
 * Turns the computed explanation of one step of an opening line, or the scored summary of a
 * finished line, into localized display text. Each language's sentences are stored as one
 * '|'-joined string, and a lookup splits that string and indexes it by the key's position in the
 * matching order list (FRAME_ORDER, TACTIC_ORDER, GRADE_ORDER, SEVERITY_ORDER), so list order and
 * entry order must stay aligned. The requested language goes through code, so an unknown one reads
 * the "en" tables. step picks and orders sentences by the verdict's outcome and fills
 * {placeholders} with plain string replace, while summary builds the grade, counts, breakdown and
 * end-position lines. The only shared state is these read-only tables.
 */
package app.garnerio.rules.line

import app.garnerio.rules.ChessEval
import app.garnerio.rules.ChessGlossary
import app.garnerio.rules.MoveQuality
import app.garnerio.rules.TrainerCommentary

/**
 * Trainer commentary for the opening-line course: fills localized frames with the
 * verdict, the tactics and the line that [LineExplainer] computed, building on the
 * readouts of [TrainerCommentary]. Unknown languages fall back to the default one.
 */
object LineCommentary {

    /** The languages supported by [TrainerCommentary]. */
    val SUPPORTED: List<String> = TrainerCommentary.SUPPORTED

    /** Keys of the '|'-separated entries of each [FRAME] value, in order. */
    val FRAME_ORDER: List<String> = listOf(
        "prompt_white", "prompt_black", "tactics", "only_move", "plan", "eval",
        "equal_yours", "course_main", "reply", "reply_tactics", "reply_material",
        "play_main", "not_main", "sum_title", "sum_loss", "sum_counts",
        "sum_breakdown", "sum_end",
    )

    /**
     * Each value holds one sentence per FRAME_ORDER key, in that order, and frame finds a sentence
     * by splitting on '|'. A sentence that contained '|' would therefore shift every later key by
     * one. A language listing fewer entries would throw on its later keys. code checks only this
     * map, so a language added here must also be added to TACTIC, GRADE and SEVERITY, or their
     * getValue calls throw. Placeholders such as {gap}, {plan}, {played} and {eval} are filled by
     * replace, which leaves sentences without the placeholder unchanged.
     */
    private val FRAME: Map<String, String> = mapOf(
        "en" to listOf(
            "White to move: find the best move.",
            "Black to move: find the best reply.",
            "The move also {tactics}.",
            "This is the only good move: every other one loses at least {gap} of a pawn.",
            "Next in the line you will play {plan}.",
            "Evaluation after the move: {eval}.",
            "Your {played} is strong too: evaluation {eval}.",
            "The course follows the main line — the best move by our count.",
            "After {played} the opponent answers {reply}.",
            "After {played} the opponent answers {reply}, which {tactics}.",
            "With best play the opponent comes out ahead in material.",
            "Now play the main move: {main}.",
            "That is not the main move. Play {main}.",
            "Line complete",
            "Average loss: {loss} of a pawn per move.",
            "Accurate: {exact} · strong: {strong} · erroneous: {weaker}",
            "Of the erroneous: {parts}.",
            "Position after the line: {eval}.",
        ).joinToString("|"),
        "ru" to listOf(
            "Ход белых: найдите лучший ход.",
            "Ход чёрных: найдите лучший ответ.",
            "Заодно ход {tactics}.",
            "Это единственный хороший ход: любой другой теряет не меньше {gap} пешки.",
            "Дальше по линии вы сыграете {plan}.",
            "Оценка после хода: {eval}.",
            "Ваш ход {played} тоже сильный: оценка {eval}.",
            "Курс идёт по главной линии — лучшему ходу по нашему счёту.",
            "После {played} соперник отвечает {reply}.",
            "После {played} соперник отвечает {reply}: {tactics}.",
            "По лучшей игре соперник выигрывает материал.",
            "Теперь сыграйте основной ход: {main}.",
            "Это не основной ход. Сыграйте {main}.",
            "Линия пройдена",
            "Средняя потеря: {loss} пешки за ход.",
            "Точных: {exact} · сильных: {strong} · ошибочных: {weaker}",
            "Из ошибочных: {parts}.",
            "Позиция после линии: {eval}.",
        ).joinToString("|"),
        "es" to listOf(
            "Juegan las blancas: encuentra la mejor jugada.",
            "Juegan las negras: encuentra la mejor respuesta.",
            "Además, la jugada {tactics}.",
            "Es la única buena jugada: cualquier otra pierde al menos {gap} de peón.",
            "Después, en la línea, jugarás {plan}.",
            "Evaluación tras la jugada: {eval}.",
            "Tu {played} también es fuerte: evaluación {eval}.",
            "El curso sigue la línea principal: la mejor jugada según nuestro cálculo.",
            "Tras {played} el rival responde {reply}.",
            "Tras {played} el rival responde {reply}, que {tactics}.",
            "Con el mejor juego, el rival gana material.",
            "Ahora juega la jugada principal: {main}.",
            "Esa no es la jugada principal. Juega {main}.",
            "Línea completada",
            "Pérdida media: {loss} de peón por jugada.",
            "Precisas: {exact} · fuertes: {strong} · erróneas: {weaker}",
            "De las erróneas: {parts}.",
            "Posición tras la línea: {eval}.",
        ).joinToString("|"),
        "pt" to listOf(
            "Vez das brancas: encontre o melhor lance.",
            "Vez das pretas: encontre a melhor resposta.",
            "Além disso, o lance {tactics}.",
            "É o único lance bom: qualquer outro perde pelo menos {gap} de peão.",
            "Depois, na linha, você vai jogar {plan}.",
            "Avaliação após o lance: {eval}.",
            "Seu {played} também é forte: avaliação {eval}.",
            "O curso segue a linha principal — o melhor lance pelo nosso cálculo.",
            "Depois de {played} o adversário responde {reply}.",
            "Depois de {played} o adversário responde {reply}, que {tactics}.",
            "Com o melhor jogo, o adversário ganha material.",
            "Agora jogue o lance principal: {main}.",
            "Esse não é o lance principal. Jogue {main}.",
            "Linha concluída",
            "Perda média: {loss} de peão por lance.",
            "Precisos: {exact} · fortes: {strong} · errados: {weaker}",
            "Dos errados: {parts}.",
            "Posição após a linha: {eval}.",
        ).joinToString("|"),
        "fr" to listOf(
            "Aux Blancs de jouer : trouvez le meilleur coup.",
            "Aux Noirs de jouer : trouvez la meilleure réponse.",
            "En outre, le coup {tactics}.",
            "C'est le seul bon coup : tout autre perd au moins {gap} de pion.",
            "Ensuite, dans la ligne, vous jouerez {plan}.",
            "Évaluation après le coup : {eval}.",
            "Votre {played} est fort aussi : évaluation {eval}.",
            "Le cours suit la ligne principale — le meilleur coup selon notre calcul.",
            "Après {played}, l'adversaire répond {reply}.",
            "Après {played}, l'adversaire répond {reply}, qui {tactics}.",
            "Avec le meilleur jeu, l'adversaire gagne du matériel.",
            "Jouez maintenant le coup principal : {main}.",
            "Ce n'est pas le coup principal. Jouez {main}.",
            "Ligne terminée",
            "Perte moyenne : {loss} de pion par coup.",
            "Précis : {exact} · forts : {strong} · erronés : {weaker}",
            "Parmi les erronés : {parts}.",
            "Position après la ligne : {eval}.",
        ).joinToString("|"),
        "de" to listOf(
            "Weiß am Zug: Finde den besten Zug.",
            "Schwarz am Zug: Finde die beste Antwort.",
            "Zudem: Der Zug {tactics}.",
            "Das ist der einzige gute Zug: Jeder andere verliert mindestens {gap} Bauern.",
            "Danach spielst du in der Linie {plan}.",
            "Bewertung nach dem Zug: {eval}.",
            "Dein {played} ist auch stark: Bewertung {eval}.",
            "Der Kurs folgt der Hauptlinie — dem besten Zug nach unserer Rechnung.",
            "Nach {played} antwortet der Gegner {reply}.",
            "Nach {played} antwortet der Gegner {reply} — der Zug {tactics}.",
            "Bei bestem Spiel gewinnt der Gegner Material.",
            "Spiele jetzt den Hauptzug: {main}.",
            "Das ist nicht der Hauptzug. Spiele {main}.",
            "Linie abgeschlossen",
            "Durchschnittlicher Verlust: {loss} Bauern pro Zug.",
            "Genau: {exact} · stark: {strong} · fehlerhaft: {weaker}",
            "Unter den fehlerhaften: {parts}.",
            "Stellung nach der Linie: {eval}.",
        ).joinToString("|"),
        "zh" to listOf(
            "白方走：找出最佳着法。",
            "黑方走：找出最佳应着。",
            "这步棋还{tactics}。",
            "这是唯一的好棋：其他任何着法至少损失 {gap} 个兵。",
            "接下来在这条主线中你将走 {plan}。",
            "走完后的评估：{eval}。",
            "你的 {played} 也很强：评估 {eval}。",
            "本课程沿主线进行——按我们的计算这是最佳着法。",
            "{played} 之后，对手应以 {reply}。",
            "{played} 之后，对手应以 {reply}，{tactics}。",
            "在双方最佳着法下，对手将赢得子力。",
            "现在请走主线着法：{main}。",
            "这不是主线着法。请走 {main}。",
            "主线完成",
            "平均损失：每步 {loss} 个兵。",
            "精确：{exact} · 强：{strong} · 失误：{weaker}",
            "失误中：{parts}。",
            "主线结束后的局面：{eval}。",
        ).joinToString("|"),
        "ja" to listOf(
            "白番：最善手を見つけてください。",
            "黒番：最善の応手を見つけてください。",
            "さらにこの手は{tactics}手です。",
            "これが唯一の良い手です：他の手はどれも少なくとも {gap} ポーン分を失います。",
            "このラインでは次に {plan} を指します。",
            "指した後の評価：{eval}。",
            "あなたの {played} も強い手です：評価 {eval}。",
            "このコースは本線に沿って進みます——私たちの計算での最善手です。",
            "{played} の後、相手は {reply} と応じます。",
            "{played} の後、相手は {reply} と応じます（{tactics}）。",
            "最善の応手が続くと、相手が駒得します。",
            "では本線の手を指してください：{main}。",
            "それは本線の手ではありません。{main} を指してください。",
            "ライン完了",
            "平均損失：1手あたり {loss} ポーン。",
            "正確：{exact} · 強い手：{strong} · 誤り：{weaker}",
            "誤りの内訳：{parts}。",
            "ライン後の局面：{eval}。",
        ).joinToString("|"),
        "hi" to listOf(
            "सफ़ेद की चाल: सबसे अच्छी चाल खोजें।",
            "काले की चाल: सबसे अच्छा जवाब खोजें।",
            "साथ ही यह चाल {tactics}।",
            "यह एकमात्र अच्छी चाल है: कोई भी दूसरी चाल कम से कम {gap} प्यादे का नुकसान करती है।",
            "आगे लाइन में आप {plan} चलेंगे।",
            "चाल के बाद मूल्यांकन: {eval}।",
            "आपकी {played} भी मज़बूत है: मूल्यांकन {eval}।",
            "कोर्स मुख्य लाइन पर चलता है — हमारी गणना में सबसे अच्छी चाल।",
            "{played} के बाद प्रतिद्वंद्वी {reply} से जवाब देता है।",
            "{played} के बाद प्रतिद्वंद्वी {reply} से जवाब देता है — यह चाल {tactics}।",
            "सबसे अच्छे खेल में प्रतिद्वंद्वी सामग्री जीतता है।",
            "अब मुख्य चाल चलें: {main}।",
            "यह मुख्य चाल नहीं है। {main} चलें।",
            "लाइन पूरी हुई",
            "औसत नुकसान: प्रति चाल {loss} प्यादा।",
            "सटीक: {exact} · मज़बूत: {strong} · ग़लत: {weaker}",
            "ग़लत चालों में: {parts}।",
            "लाइन के बाद स्थिति: {eval}।",
        ).joinToString("|"),
        "ar" to listOf(
            "دور الأبيض: اعثر على أفضل نقلة.",
            "دور الأسود: اعثر على أفضل رد.",
            "وفوق ذلك {tactics}.",
            "هذه هي النقلة الجيدة الوحيدة: أي نقلة أخرى تخسر {gap} من البيدق على الأقل.",
            "بعد ذلك في الخط ستلعب {plan}.",
            "التقييم بعد النقلة: {eval}.",
            "نقلتك {played} قوية أيضًا: التقييم {eval}.",
            "تسير الدورة على الخط الرئيسي — أفضل نقلة حسب حسابنا.",
            "بعد {played} يرد الخصم بـ {reply}.",
            "بعد {played} يرد الخصم بـ {reply} و{tactics}.",
            "مع أفضل لعب يكسب الخصم مادة.",
            "الآن العب النقلة الرئيسية: {main}.",
            "هذه ليست النقلة الرئيسية. العب {main}.",
            "اكتمل الخط",
            "متوسط الخسارة: {loss} من البيدق لكل نقلة.",
            "دقيقة: {exact} · قوية: {strong} · خاطئة: {weaker}",
            "من الخاطئة: {parts}.",
            "الوضع بعد الخط: {eval}.",
        ).joinToString("|"),
    )

    /** Fact keys of [LineExplainer.TACTICAL], matching the entries of each [TACTIC] value. */
    val TACTIC_ORDER: List<String> = LineExplainer.TACTICAL

    /**
     * Move facts in [TACTIC_ORDER] order, with {piece} slots filled from the
     * glossary (accusative form for promotion, object form otherwise).
     */
    private val TACTIC: Map<String, String> = mapOf(
        "en" to listOf(
            "gives checkmate", "gives check", "takes {piece}",
            "promotes to {piece}", "attacks {piece}", "defends {piece}",
        ).joinToString("|"),
        "ru" to listOf(
            "ставит мат", "даёт шах", "забирает {piece}",
            "превращает пешку в {piece}", "нападает на {piece}", "защищает {piece}",
        ).joinToString("|"),
        "es" to listOf(
            "da jaque mate", "da jaque", "captura {piece}",
            "corona {piece}", "ataca {piece}", "defiende {piece}",
        ).joinToString("|"),
        "pt" to listOf(
            "dá xeque-mate", "dá xeque", "captura {piece}",
            "promove a {piece}", "ataca {piece}", "defende {piece}",
        ).joinToString("|"),
        "fr" to listOf(
            "fait échec et mat", "donne échec", "prend {piece}",
            "promeut en {piece}", "attaque {piece}", "défend {piece}",
        ).joinToString("|"),
        "de" to listOf(
            "setzt matt", "gibt Schach", "schlägt {piece}",
            "verwandelt in {piece}", "greift {piece} an", "deckt {piece}",
        ).joinToString("|"),
        "zh" to listOf(
            "将死对方", "将军", "吃掉{piece}",
            "升变为{piece}", "攻击{piece}", "保护{piece}",
        ).joinToString("|"),
        "ja" to listOf(
            "チェックメイトする", "チェックをかける", "{piece}を取る",
            "{piece}に昇格させる", "{piece}を攻撃する", "{piece}を守る",
        ).joinToString("|"),
        "hi" to listOf(
            "मात देती है", "शह देती है", "{piece} लेती है",
            "{piece} में पदोन्नत करती है", "{piece} पर हमला करती है", "{piece} की रक्षा करती है",
        ).joinToString("|"),
        "ar" to listOf(
            "يعطي كش مات", "يعطي كشًا", "يأخذ {piece}",
            "يرقّي إلى {piece}", "يهاجم {piece}", "يحمي {piece}",
        ).joinToString("|"),
    )

    /** Names of the [LineScore.Grade] entries, in declaration order. */
    val GRADE_ORDER: List<String> = LineScore.Grade.entries.map { it.name }

    /** Grade names along [GRADE_ORDER]. */
    private val GRADE: Map<String, String> = mapOf(
        "en" to listOf("Brilliant", "Excellent", "Good", "Fair", "Worth another try").joinToString("|"),
        "ru" to listOf("Блестяще", "Отлично", "Хорошо", "Неплохо", "Стоит пройти ещё раз").joinToString("|"),
        "es" to listOf("Brillante", "Excelente", "Bien", "Aceptable", "Vale la pena repetirla").joinToString("|"),
        "pt" to listOf("Brilhante", "Excelente", "Bom", "Razoável", "Vale a pena repetir").joinToString("|"),
        "fr" to listOf("Brillant", "Excellent", "Bien", "Correct", "À refaire").joinToString("|"),
        "de" to listOf("Brillant", "Ausgezeichnet", "Gut", "Ordentlich", "Noch einmal versuchen").joinToString("|"),
        "zh" to listOf("精彩", "优秀", "良好", "尚可", "值得再练一次").joinToString("|"),
        "ja" to listOf("見事", "優秀", "良好", "まずまず", "もう一度挑戦しよう").joinToString("|"),
        "hi" to listOf("शानदार", "उत्कृष्ट", "अच्छा", "ठीक-ठाक", "एक बार फिर कोशिश करें").joinToString("|"),
        "ar" to listOf("رائع", "ممتاز", "جيد", "مقبول", "تستحق محاولة أخرى").joinToString("|"),
    )

    /** The qualities counted in the summary breakdown, worst last. */
    val SEVERITY_ORDER: List<MoveQuality.Quality> = listOf(
        MoveQuality.Quality.GOOD, MoveQuality.Quality.INACCURACY,
        MoveQuality.Quality.MISTAKE, MoveQuality.Quality.BLUNDER,
    )

    /** Quality names along [SEVERITY_ORDER], plural count words. */
    private val SEVERITY: Map<String, String> = mapOf(
        "en" to listOf("decent moves", "inaccuracies", "mistakes", "serious mistakes").joinToString("|"),
        "ru" to listOf("неплохие ходы", "неточности", "ошибки", "грубые ошибки").joinToString("|"),
        "es" to listOf("jugadas aceptables", "imprecisiones", "errores", "errores graves").joinToString("|"),
        "pt" to listOf("lances aceitáveis", "imprecisões", "erros", "erros graves").joinToString("|"),
        "fr" to listOf("coups corrects", "imprécisions", "erreurs", "erreurs graves").joinToString("|"),
        "de" to listOf("brauchbare Züge", "Ungenauigkeiten", "Fehler", "schwere Fehler").joinToString("|"),
        "zh" to listOf("尚可的着法", "不精确", "错误", "严重错误").joinToString("|"),
        "ja" to listOf("まずまずの手", "不正確", "ミス", "重大なミス").joinToString("|"),
        "hi" to listOf("ठीक-ठाक चालें", "अशुद्धियाँ", "गलतियाँ", "गंभीर गलतियाँ").joinToString("|"),
        "ar" to listOf("نقلات مقبولة", "نقلات غير دقيقة", "أخطاء", "أخطاء جسيمة").joinToString("|"),
    )

    /** The trainer's move prompt for the side to move. */
    fun prompt(whiteToMove: Boolean, lang: String): String =
        frame(if (whiteToMove) "prompt_white" else "prompt_black", code(lang))

    /** Tells the user the played move is not the main one and names the main move. */
    fun notMain(mainSan: String, lang: String): String =
        frame("not_main", code(lang)).replace("{main}", mainSan)

    /** The readout of one step of the line. */
    data class StepReadout(
        val headline: String,
        val body: List<String>,
        val line: String,
        val prompt: String,
    )

    /**
     * Builds the step readout from the trainer's base readout and the verdict's
     * outcome: the main move, an equally strong move, or a weaker one.
     */
    fun step(explanation: LineExplainer.Explanation, lang: String): StepReadout {
        // Normalizes the language once, so every frame call and helper below gets a key that is
        // known to exist in FRAME.
        val l = code(lang)
        // The verdict supplies both the outcome that picks the branch below and the trainer input
        // for the base readout.
        val v = explanation.verdict
        // The base readout provides the headline, the line text, and the best, yours and choice
        // sentences reused in the branches.
        val base = TrainerCommentary.of(v.trainer, l)
        // Sentences are appended in display order, and blank ones are filtered out at the end, so
        // a base sentence that comes back blank can be added without a check.
        val body = mutableListOf<String>()
        // Computed before the branch but read only on the MAIN path; with a null mate it gives the
        // signed pawn text, otherwise "#n" or "#-n".
        val mainEval = evalText(explanation.mainEvalWhite, explanation.mainMateWhite)
        // Each outcome puts the same building blocks in a different order, which decides what the
        // user reads first.
        when (v.outcome) {
            // Main move played: confirm it, add its tactics, say how unique it is, preview the
            // plan, then give the evaluation.
            LineJudge.Outcome.MAIN -> {
                body += base.best
                // An empty result means no known fact is present, and the tactics sentence is then
                // skipped rather than left with an empty slot.
                val tac = tacticsText(explanation.mainTactics, l)
                if (tac.isNotEmpty()) body += frame("tactics", l).replace("{tactics}", tac)
                // On this path a uniqueness sentence is always added: the exact gap for an only
                // move, otherwise the trainer's choice sentence.
                body += uniqueness(explanation, base, l)
                // plan returns null when the explanation has no planned moves, so nothing is
                // added.
                plan(explanation, l)?.let { body += it }
                // Uses the evaluation after the main move, computed as mainEval above.
                body += frame("eval", l).replace("{eval}", mainEval)
            }
            // Equally strong move: praise the played move with its own evaluation, then explain
            // why the course still follows the main line.
            LineJudge.Outcome.EQUAL -> {
                // The played move first, then the main line the course follows.
                body += frame("equal_yours", l)
                    .replace("{played}", explanation.playedSan)
                    .replace("{eval}", evalText(explanation.playedEvalWhite, explanation.playedMateWhite))
                // An empty yours sentence is skipped here; the final blank filter would also drop
                // it.
                if (base.yours.isNotEmpty()) body += base.yours
                // The best-move sentence names the main move so the user knows what the course
                // expects next.
                body += base.best
                // This closing sentence explains why the course keeps to the main move even though
                // the played one was as strong.
                body += frame("course_main", l)
            }
            // Weaker move: the user's move is described first, then the opponent's refutation,
            // then the better move.
            LineJudge.Outcome.WEAKER -> {
                // Added without a check; if it is blank, the final filter removes it.
                body += base.yours
                // With no reply, the refutation sentences are left out, and only yours, best and
                // possibly the uniqueness sentence remain.
                explanation.reply?.let { r ->
                    val tac = tacticsText(r.tactics, l)
                    // The template is chosen by whether the reply has any speakable tactics. Both
                    // templates still hold {played} and {reply}, which are filled afterwards.
                    val rt = if (tac.isEmpty()) {
                        // Template without the {tactics} slot, used when tacticsText found no
                        // known fact for the reply.
                        frame("reply", l)
                    } else {
                        // Only {tactics} is filled here, so the shared replace below completes
                        // both templates the same way.
                        frame("reply_tactics", l).replace("{tactics}", tac)
                    }
                    // For example, played "Nf3" and reply "d5" with no tactics give, in en, "After
                    // Nf3 the opponent answers d5."
                    body += rt.replace("{played}", explanation.playedSan).replace("{reply}", r.san)
                    // Material loss is a separate sentence, so it appears alongside either reply
                    // template.
                    if (r.winsMaterial) body += frame("reply_material", l)
                }
                // The best-move sentence follows the refutation, so the better move is named after
                // the user sees why theirs fails.
                body += base.best
                // Only the exact-gap sentence can appear here; base.choice is never used on the
                // weaker path because uniqueness returns it only when onlyMove is false.
                if (explanation.onlyMove) body += uniqueness(explanation, base, l)
            }
        }
        // Blank body sentences are dropped. The prompt is empty after the main move and otherwise
        // asks for mainSan, e.g. "Now play the main move: e4."
        return StepReadout(
            headline = base.headline,
            body = body.filter { it.isNotBlank() },
            line = base.line,
            prompt = if (v.outcome == LineJudge.Outcome.MAIN) "" else
                frame("play_main", l).replace("{main}", explanation.mainSan),
        )
    }

    /** The readout at the end of the line: grade, average loss, counts and end position. */
    data class SummaryReadout(
        val title: String,
        val grade: String,
        val loss: String,
        val counts: String,
        val breakdown: String,
        val end: String,
    )

    /** The end text is empty when [endEvalWhite] is null. */
    fun summary(
        summary: LineScore.Summary,
        endEvalWhite: Int?,
        endMateWhite: Int?,
        lang: String,
    ): SummaryReadout {
        /**
         * Normalizes the language, so each getValue below finds an entry for a supported or "en"
         * code.
         */
        val l = code(lang)
        /**
         * The count words are indexed by each quality's position in SEVERITY_ORDER.
         */
        val names = SEVERITY.getValue(l).split('|')
        /**
         * Only qualities in SEVERITY_ORDER that have an entry in summary.severity are listed, in
         * that order and not in map order, and an entry with a zero count is still listed. For
         * example, {MISTAKE=2, INACCURACY=1} gives "inaccuracies: 1, mistakes: 2" in en.
         */
        val parts = SEVERITY_ORDER.mapIndexedNotNull { i, q ->
            summary.severity[q]?.let { names[i] + ": " + it }
        }
        /**
         * The grade word is picked by the grade's position among the LineScore.Grade entries, so
         * GRADE lists must follow that declaration order. The breakdown is empty when no severity
         * entry matched.
         */
        return SummaryReadout(
            title = frame("sum_title", l),
            grade = GRADE.getValue(l).split('|')[GRADE_ORDER.indexOf(summary.grade.name)],
            loss = frame("sum_loss", l).replace("{loss}", ChessEval.pawns(summary.averageLossCp)),
            counts = frame("sum_counts", l)
                .replace("{exact}", summary.exact.toString())
                .replace("{strong}", summary.strong.toString())
                .replace("{weaker}", summary.weaker.toString()),
            breakdown = if (parts.isEmpty()) "" else
                frame("sum_breakdown", l).replace("{parts}", parts.joinToString(", ")),
            end = endEvalWhite?.let {
                // The end line is built only when a centipawn evaluation exists; a mate count
                // given with a null evaluation is not shown.
                frame("sum_end", l).replace("{eval}", evalText(it, endMateWhite))
            } ?: "",
        )
    }

    /** The signed pawn evaluation, or `#n` / `#-n` for a forced mate. */
    fun evalText(cpWhite: Int, mateWhite: Int?): String = when {
        // No forced mate: the centipawn value is formatted by ChessEval.signed.
        mateWhite == null -> ChessEval.signed(cpWhite)
        // A positive count is a mate for White, e.g. 3 gives "#3". Other values take the else
        // branch, where -2 gives "#-2".
        mateWhite > 0 -> "#$mateWhite"
        else -> "#-${-mateWhite}"
    }

    /**
     * The uniqueness sentence: the exact gap for the only good move, otherwise the
     * trainer's own second-choice sentence.
     */
    private fun uniqueness(
        exp: LineExplainer.Explanation,
        base: TrainerCommentary.Readout,
        lang: String,
    ): String = if (exp.onlyMove) {
        // The gap is the centipawn distance to the second-best move, formatted as pawns by
        // ChessEval.pawns and placed into {gap}.
        frame("only_move", lang).replace("{gap}", ChessEval.pawns(exp.secondGapCp))
    } else {
        // When the move is not the only good one, the trainer's own second-choice sentence is
        // reused unchanged.
        base.choice
    }

    /** The moves the user plays next in the line, or null when there are none. */
    private fun plan(exp: LineExplainer.Explanation, lang: String): String? {
        // Returning null, rather than a sentence with an empty {plan}, lets step skip it with
        // ?.let.
        if (exp.plan.isEmpty()) return null
        // The planned moves are joined by TrainerCommentary.joinWords for this language before
        // being placed into the frame.
        val pieces = TrainerCommentary.joinWords(exp.plan, lang)
        // lang here is already normalized by the caller, so frame finds the entry.
        return frame("plan", lang).replace("{plan}", pieces)
    }

    /**
     * Move facts spoken: known facts only, in [TACTIC_ORDER] order, joined with
     * [TrainerCommentary.joinWords].
     */
    fun tacticsText(facts: Map<String, String>, lang: String): String {
        // Normalizes again because this function is public and may be called without step;
        // normalizing twice gives the same code.
        val l = code(lang)
        // Templates are indexed by each fact key's position in TACTIC_ORDER, so every TACTIC value
        // must list them in that order.
        val templates = TACTIC.getValue(l).split('|')
        // Runs through TACTIC_ORDER, not the map, so output order is fixed whatever the order of
        // facts. Keys in facts that are not in TACTIC_ORDER are dropped, and absent keys yield no
        // part.
        val parts = TACTIC_ORDER.mapIndexedNotNull { i, key ->
            val role = facts[key] ?: return@mapIndexedNotNull null
            // The role string is turned into a piece word whose grammatical form depends on the
            // fact. Any other key gets an empty word, which leaves templates without {piece}
            // (mate, check) unchanged.
            val obj = when (key) {
                "attack", "protect" -> ChessGlossary.pieceObject(l, role)
                "promo" -> ChessGlossary.pieceAccusative(l, role)
                "capture" -> ChessGlossary.pieceObject(l, role)
                else -> ""
            }
            // For example, a "capture" fact in en fills "takes {piece}" with the glossary's object
            // form of the captured role.
            templates[i].replace("{piece}", obj)
        }
        // The parts, already in TACTIC_ORDER order, are joined by TrainerCommentary.joinWords for
        // the normalized language.
        return TrainerCommentary.joinWords(parts, l)
    }

    /**
     * Membership is checked against FRAME only, so a language missing here, e.g. "it", falls back
     * to "en".
     */
    private fun code(lang: String): String = if (lang in FRAME) lang else "en"
    /**
     * The string is split on every call with no cache. A key missing from FRAME_ORDER gives index
     * -1, and the list access then throws.
     */
    private fun frame(key: String, lang: String): String =
        FRAME.getValue(lang).split('|')[FRAME_ORDER.indexOf(key)]
}
