/*
 * Admits or drops a sound by comparing it with the last admitted one. admit is synchronized so
 * lastAt and lastPriority change together across threads.
 */
package app.garnerio.chess960.core

// Rate-limiter для звуков: admit() возвращает разрешение воспроизвести.
// ДЕКОРАТИВНЫЙ (decorative=true) звук с приоритетом НИЖЕ последнего в окне [windowMs]
// скрадывается; остальные звуки проходят всегда и задают новое окно.
class SoundGate(private val windowMs: Long = Constants.SOUND_OVERLAP_MS) {
    // Половина минимума, чтобы nowMs - lastAt не переполнялось.
    private var lastAt = Long.MIN_VALUE / 2
    private var lastPriority = 0

    @Synchronized
    fun admit(priority: Int, decorative: Boolean, nowMs: Long): Boolean {
        // Example with windowMs 120: after priority 3 is admitted at 0, a decorative priority 1 at
        // 50 is dropped, while one at 130 passes. Equal priority always passes, and dropped calls
        // leave the window unchanged.
        val throttled = decorative && nowMs - lastAt < windowMs && priority < lastPriority
        if (throttled) return false
        lastAt = nowMs
        lastPriority = priority
        return true
    }
}
