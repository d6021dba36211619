package app.garnerio.protocol

import kotlinx.serialization.json.Json

/**
 * Shared protocol constants.
 */
object Protocol {
    const val PHRASE_COUNT = 15

    // Matchmaking pools: 300+3 is blitz, every other time control is rapid
    const val POOL_BLITZ = "blitz"
    const val POOL_RAPID = "rapid"
    /**
     * Any control other than exactly "300+3" falls into the rapid pool, including strings not in
     * this list.
     */
    val MATCHMAKING_TIME_CONTROLS = listOf("300+3", "600+5", "900+10")

    const val GAME_RETENTION_DAYS = 30

    // API and WebSocket paths
    const val API_BASE_PATH = "/api/v1"
    const val WS_MATCHMAKING_PATH = "/ws/matchmaking"
    const val WS_GAMES_PATH = "/ws/games"
    const val WS_SPECTATE_PATH = "/ws/spectate"

    /** Canonical pool for a time control. */
    fun poolForTimeControl(timeControl: String): String =
        if (timeControl == "300+3") POOL_BLITZ else POOL_RAPID

    // Wire codec: ignores unknown keys and always encodes default values.
    val json = Json {
        ignoreUnknownKeys = true
        // Without this, defaults such as PushTokenRequest.platform would be left off the wire.
        encodeDefaults = true
    }
}
