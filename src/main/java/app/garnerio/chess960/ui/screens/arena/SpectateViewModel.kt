package app.garnerio.chess960.ui.screens.arena

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.garnerio.chess960.core.SoundPlayer
import app.garnerio.chess960.data.online.OnlineRepository
import app.garnerio.protocol.CountryFlag
import app.garnerio.protocol.ServerMsg
import app.garnerio.rules.Color
import app.garnerio.rules.Fen
import app.garnerio.rules.Move
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Watches an online game through a spectator socket. Moves and state stream in live; when the
 * socket yields no game, game-info decides whether to hand off to the replay viewer via [replay],
 * mark the game as expired ([CODE_EXPIRED]) or mark it as gone. Read-only: no move leaves the device.
 */
@HiltViewModel
class SpectateViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val online: OnlineRepository,
    private val soundPlayer: SoundPlayer,
) : ViewModel() {

    /**
     * A missing nav argument throws IllegalArgumentException while the view model is being built.
     */
    val gameId: String = requireNotNull(savedStateHandle["gameId"])

    private val _uiState = MutableStateFlow(SpectateUiState())
    val uiState: StateFlow<SpectateUiState> = _uiState.asStateFlow()

    /** Game id to open in the replay viewer once game-info reports a result for it. */
    private val _replay = MutableSharedFlow<String>(replay = 1)
    val replay = _replay.asSharedFlow()

    init {
        viewModelScope.launch {
            // A failed open yields null, which leads straight to resolveGone.
            val socket = runCatching { online.openSpectate(gameId) }.getOrNull()
            if (socket != null) collectSpectate(socket)

            // Only when the socket failed or closed without delivering a game does the screen
            // ask game-info what became of it.
            if (_uiState.value.game == null) resolveGone()
        }
    }

    /** The spectator socket yielded no game: ask game-info which case this is. */
    private suspend fun resolveGone() {
        val gone = runCatching {
            val session = online.ensureSession()
            online.gameInfo(gameId, session)
        }
        // Only an ApiException carrying CODE_EXPIRED counts as expired; any other exception, or a
        // successful reply without a result, ends as gone.
        val expired = (gone.exceptionOrNull() as? OnlineRepository.ApiException)?.code == CODE_EXPIRED
        val info = gone.getOrNull()
        when {
            // The game has a result: hand it off to the replay viewer.
            info?.result != null -> _replay.emit(gameId)
            expired -> _uiState.update { it.copy(expired = true) }
            // Any other failure: "no live game".
            else -> _uiState.update { it.copy(error = true) }
        }
    }

    private suspend fun collectSpectate(socket: OnlineRepository.GameSocket) {
        // Stream errors are swallowed so the init coroutine still reaches its check for a missing
        // game.
        runCatching {
            socket.incoming.collect { msg ->
                when (msg) {
                    is ServerMsg.State -> applyState(msg)
                    is ServerMsg.MoveApplied -> applyMove(msg)
                    is ServerMsg.GameOver -> _uiState.update {
                        it.copy(result = msg.result, reason = msg.reason)
                    }
                    is ServerMsg.Spectators -> _uiState.update { it.copy(spectators = msg.count) }
                    is ServerMsg.RematchCreated -> _uiState.update {
                        it.copy(rematchId = msg.gameId)
                    }
                    is ServerMsg.Undone -> _uiState.update {
                        it.copy(
                            whiteTokens = msg.whiteTokens,
                            blackTokens = msg.blackTokens,
                            lastUndo = SpectateUndo(sideOf(msg.by), System.currentTimeMillis()),
                        )
                    }
                    else -> Unit   // other messages are not rendered for a spectator
                }
            }
        }
    }

    /** Rebuild the board from `state`'s start FEN plus the move list it carries. */
    private fun applyState(msg: ServerMsg.State) {
        // Any bad FEN or illegal move discards the whole message, and the previous board stays on
        // screen.
        val game = runCatching {
            var g = Fen.parse(msg.startFen)
            msg.movesUci.forEach { g = g.play(Move.fromUci(it)) }
            g
        }.getOrNull() ?: return
        _uiState.update {
            it.copy(
                game = game,
                lastMove = msg.movesUci.lastOrNull()?.let { uci -> Move.fromUci(uci) },
                whiteNick = CountryFlag.withNick(msg.whiteNick.orEmpty(), msg.whiteCountry),
                blackNick = CountryFlag.withNick(msg.blackNick.orEmpty(), msg.blackCountry),
                result = if (msg.status == "over") msg.result else it.result,
                reason = if (msg.status == "over") msg.endReason else it.reason,
                delayed = msg.spectatorDelay > 0,
                spectators = msg.spectators,
                undoTokens = msg.undoTokens,
                whiteTokens = msg.whiteTokens,
                blackTokens = msg.blackTokens,
            )
        }
    }

    private fun applyMove(msg: ServerMsg.MoveApplied) {
        // A move that arrives before the first State has no board to apply to and is dropped.
        val game = _uiState.value.game ?: return
        val move = runCatching { Move.fromUci(msg.uci) }.getOrNull() ?: return
        // An illegal move leaves the state unchanged and plays no sound.
        val next = game.tryPlay(move) ?: return
        _uiState.update { it.copy(game = next, lastMove = move) }
        // The sound player gets the position both before and after the move.
        soundPlayer.onMove(game, move, next)
    }

    private companion object {
        /** Error code game-info returns for an expired game. */
        const val CODE_EXPIRED = "expired"

        /** Maps the side name sent by the server to a [Color]; anything but "black" is white. */
        fun sideOf(name: String): Color =
            if (name == "BLACK".lowercase(Locale.ROOT)) Color.BLACK else Color.WHITE
    }
}
