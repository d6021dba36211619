package app.garnerio.protocol

/**
 * Keys and values of the data push payload.
 */
object PushContract {
    /** Push type for an incoming call. */
    const val TYPE_CALL = "call"

    /**
     * The value under this key selects the push kind, such as TYPE_CALL.
     */
    const val KEY_TYPE = "type"
    const val KEY_GAME_ID = "gameId"
    const val KEY_NICK = "nick"

    const val KEY_RING_MS = "ringMs"

    /** Maximum length of a device push token. */
    const val TOKEN_MAX_LENGTH = 4096
}
