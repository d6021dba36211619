package app.garnerio.chess960.core

import kotlin.random.Random

/**
 * Anti-repetition selection for move-sound variants: never repeat the previous
 * clip for the same variant set, and vary the playback pitch slightly so
 * repeated sounds do not come out identical.
 *
 * No locking; the RNG is injectable so "never repeat consecutively" is
 * verifiable in tests.
 */
class SoundVariantPicker(private val random: Random = Random.Default) {

    /** Per variant-set identity -> index of the last pick, to never repeat it. */
    private val last = HashMap<Int, Int>()

    /**
     * Picks one of [variants], never two in a row from the same set. A
     * "different" pick is kept by re-rolling among the remaining variants
     * rather than cycling to the next one.
     */
    fun <T> pick(variants: List<T>): T {
        // An empty list throws here, since first() needs one element; a single variant is returned
        // without recording it.
        if (variants.size <= 1) return variants.first()
        // Keyed by list identity, so equal lists from separate instances keep separate histories.
        val key = System.identityHashCode(variants)
        val lastIndex = last[key]
        var index = random.nextInt(variants.size)
        if (lastIndex != null && index == lastIndex) {
            // The offset 1..size-1 never lands back on lastIndex: size 4, last 2 gives 3, 0 or 1.
            index = (index + 1 + random.nextInt(variants.size - 1)) % variants.size
        }
        last[key] = index
        return variants[index]
    }

    /**
     * Slight random playback-rate jitter of up to +/-[RATE_JITTER] around 1;
     * when [far] is set the rate is additionally scaled by [FAR_RATE].
     */
    fun jitterRate(far: Boolean = false): Float {
        // nextFloat() is in [0, 1), so the rate is in [0.96, 1.04); far gives [0.864, 0.936).
        val rate = (random.nextFloat() * 2f - 1f) * RATE_JITTER + 1f
        return if (far) FAR_RATE * rate else rate
    }

    companion object {
        /** Playback-rate jitter range. */
        const val RATE_JITTER = 0.04f

        /** "Further away": a slightly slower ~90% playback rate. */
        const val FAR_RATE = 0.90f
    }
}
