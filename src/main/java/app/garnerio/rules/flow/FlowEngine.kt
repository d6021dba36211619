package app.garnerio.rules.flow

import kotlin.math.abs
import kotlin.math.max
import kotlin.random.Random

/**
 * Сессионный движок «Течение»: выбор следующей позиции и обновление [FlowState].
 * Случайность используется только в финальном выборе [FlowEngine.select] и
 * передаётся через [Random].
 */
object FlowEngine {

    /** «Быстрый» порог ответа: 8 c плюс 6.214 c за каждый полуход, сверху 60 c. */
    fun fastThresholdMs(plies: Int): Long =
        (FlowTuning.FAST_BASE_MS + FlowTuning.FAST_PER_PLY_MS * plies.coerceAtLeast(1))
            .coerceAtMost(FlowTuning.FAST_CAP_MS)

    /** Лимит решения: двукратный быстрый порог в пределах 25–90 c. */
    fun timerLimitMs(plies: Int): Long =
        (fastThresholdMs(plies) * FlowTuning.TIMER_FACTOR)
            .toLong()
            .coerceIn(FlowTuning.TIMER_MIN_MS, FlowTuning.TIMER_MAX_MS)

    /**
     * Классификация ответа; приоритет: ошибка > пропуск > быстрый/медленный.
     */
    fun outcomeOf(
        mistake: Boolean,
        skipped: Boolean,
        elapsedMs: Long,
        plies: Int,
    ): FlowOutcome = when {
        // A mistake outranks a skip when both are set.
        mistake -> FlowOutcome.FAIL
        skipped -> FlowOutcome.SKIP
        // Equal to the threshold still counts as FAST. For example, 3 plies give 26642 ms.
        elapsedMs <= fastThresholdMs(plies) -> FlowOutcome.FAST
        else -> FlowOutcome.SLOW
    }

    /** Маленькие асимметричные ступени: быстрый > медленный > пропуск/просрочка > провал. */
    fun deltaFor(outcome: FlowOutcome): Int = when (outcome) {
        // Every step is within ±30, so the coerceIn below does not change these values.
        FlowOutcome.FAIL -> FlowTuning.DELTA_FAIL
        FlowOutcome.SKIP -> FlowTuning.DELTA_SKIP
        FlowOutcome.TIMEOUT -> FlowTuning.DELTA_TIMEOUT
        // REVEAL штрафуется как просрочка.
        FlowOutcome.REVEAL -> FlowTuning.DELTA_REVEAL
        FlowOutcome.SLOW -> FlowTuning.DELTA_SLOW
        FlowOutcome.FAST -> FlowTuning.DELTA_FAST
    }.coerceIn(-FlowTuning.DELTA_MAX, FlowTuning.DELTA_MAX)

    /** Поблажка после трёх провалов подряд либо после шести обычных подач. */
    fun comfortNeeded(state: FlowState): Boolean =
        state.failStreak >= FlowTuning.FAIL_STREAK_COMFORT ||
            state.sinceComfort >= 6

    /** Диапазон рейтингов: обычный — вокруг текущего рейтинга, поблажка — заметно ниже. */
    fun band(rating: Int, comfort: Boolean): IntRange =
        if (comfort) {
            (rating - FlowTuning.COMFORT_DEEP)..(rating - FlowTuning.COMFORT_NEAR)
        } else {
            (rating - FlowTuning.BAND_LOW)..(rating + FlowTuning.BAND_HIGH)
        }

    /** Ротация обязательна, если до конца окна из 10 показов не набрать 5 разных групп иначе. */
    fun rotationForced(state: FlowState): Boolean {
        val uniqueNeeded = FlowTuning.ROTATION_MIN_GROUPS - state.windowGroups.size
        val remaining = FlowTuning.ROTATION_WINDOW - state.windowPos
        // Example: with 3 groups seen at windowPos 7, 2 are needed in 3 shows, so not forced; at
        // windowPos 8, 2 remain and rotation is forced.
        return uniqueNeeded > 0 && uniqueNeeded >= remaining
    }

    /**
     * Порядок фильтров: dedup → полоса → anti-streak → ротация → тип → курс → рандом.
     * Фильтр, который опустошил бы пул, игнорируется и отмечается в [FlowPick.notes].
     */
    fun select(
        candidates: List<FlowCandidate>,
        state: FlowState,
        lru: Set<String> = emptySet(),
        courseSoon: Set<String> = emptySet(),
        recentTypes: List<String> = emptyList(),
        random: Random = Random.Default,
    ): FlowPick? {
        if (candidates.isEmpty()) return null
        val comfort = comfortNeeded(state)
        val range = band(state.rating, comfort)
        val notes = StringBuilder()

        // dedup: недавно показанные игнорируются, если иначе пул пуст.
        val afterLru = relax(candidates, notes, "lru") { it.id !in lru }
        val pool = inBand(afterLru, range, notes)

        // The group is avoided only after two shows in a row. A candidate passes if any of its
        // groups differs from streakGroup.
        val nonStreak = if (state.streakLen >= FlowTuning.SAME_GROUP_MAX_STREAK) {
            relax(pool, notes, "streak") { c -> c.groups.any { it != state.streakGroup } }
        } else {
            pool
        }
        val rotated = if (rotationForced(state)) {
            relax(nonStreak, notes, "rotation") { c -> c.groups.any { it !in state.windowGroups } }
        } else {
            nonStreak
        }
        // Only the three latest types count.
        val recent = recentTypes.takeLast(FlowTuning.TYPE_WINDOW).toSet()
        val typeOk = if (recent.isNotEmpty()) {
            // Untyped candidates always pass the type filter.
            relax(rotated, notes, "type") { c -> c.primaryType == null || c.primaryType !in recent }
        } else {
            rotated
        }
        // Позиции, которые скоро встретятся в курсе, не выдаются.
        val notLeak = relax(typeOk, notes, "course") { c -> c.id !in courseSoon }

        // notLeak is never empty here: candidates is non-empty, inBand keeps at least one, and
        // every relax returns its input when the filter would empty it.
        val chosen = notLeak[random.nextInt(notLeak.size)]
        // trim drops the trailing space that each note appends.
        return FlowPick(chosen, labelFor(chosen, state, random), comfort, range, notes.toString().trim())
    }

    /** Диагностическая тема: среди групп кандидата — предпочтительно ни в текущем окне,
     *  ни streak-темой; иначе не streak-тема; иначе любая. */
    private fun labelFor(candidate: FlowCandidate, state: FlowState, random: Random): String {
        val fresh = candidate.groups.filter { it !in state.windowGroups && it != state.streakGroup }
        val notStreak = candidate.groups.filter { it != state.streakGroup }
        val choice = fresh.ifEmpty { notStreak.ifEmpty { candidate.groups.toList() } }
        // Sorting fixes the order, so the same Random seed picks the same label regardless of set
        // iteration order.
        return choice.sorted()[random.nextInt(choice.size)]
    }

    /** Состояние после показа позиции: окно ротации из 10 показов, streak по теме. */
    fun onShown(state: FlowState, group: String, comfort: Boolean): FlowState {
        val nextPos = state.windowPos + 1
        // The tenth show resets the window, and its group is not recorded in the new window.
        val rotationClosed = nextPos >= FlowTuning.ROTATION_WINDOW
        return state.copy(
            windowPos = if (rotationClosed) 0 else nextPos,
            windowGroups = if (rotationClosed) emptySet() else state.windowGroups + group,
            streakGroup = group,
            streakLen = if (group == state.streakGroup) state.streakLen + 1 else 1,
            sinceComfort = if (comfort) 0 else state.sinceComfort + 1,
        )
    }

    /** Рейтинг по исходу + счётчик провалов для поблажки. */
    fun applyOutcome(state: FlowState, outcome: FlowOutcome): FlowState {
        // The floor applies after the step. Rating has no upper cap.
        val newRating = (state.rating + deltaFor(outcome)).coerceAtLeast(FlowTuning.MIN_RATING)
        // SKIP is not a failure, so it resets failStreak to 0 just like SLOW and FAST.
        val failed = outcome == FlowOutcome.FAIL || outcome == FlowOutcome.TIMEOUT ||
            outcome == FlowOutcome.REVEAL
        return state.copy(
            rating = newRating,
            bestRating = max(state.bestRating, newRating),
            failStreak = if (failed) state.failStreak + 1 else 0,
        )
    }

    private fun inBand(pool: List<FlowCandidate>, range: IntRange, notes: StringBuilder): List<FlowCandidate> {
        val inBand = pool.filter { it.rating in range }
        if (inBand.isNotEmpty()) return inBand
        notes.append("band-empty ")
        // Пустая полоса: берём ближайшие к центру, не отказ.
        val margin = FlowTuning.BAND_EMPTY_SLACK
        // Integer midpoint. For rating 1000 without comfort, 900..1150 gives center 1025. With the
        // nearest at 300 away, ratings up to 420 away are kept.
        val center = (range.first + range.last) / 2
        val nearest = pool.minOf { abs(it.rating - center) }
        return pool.filter { abs(it.rating - center) <= nearest + margin }
    }

    /** Фильтрует пул; если ничего не осталось, возвращает пул как есть и отмечает `note-ignored`. */
    private inline fun relax(
        pool: List<FlowCandidate>,
        notes: StringBuilder,
        note: String,
        predicate: (FlowCandidate) -> Boolean,
    ): List<FlowCandidate> {
        val filtered = pool.filter(predicate)
        return if (filtered.isNotEmpty()) {
            filtered
        } else {
            notes.append("$note-ignored ")
            pool
        }
    }
}
