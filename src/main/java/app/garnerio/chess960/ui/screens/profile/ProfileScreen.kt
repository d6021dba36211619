/*
 * Renders the player's profile. While the view model's state reports loading, it shows a centered
 * spinner. Otherwise it shows a lazy list with a header, one tappable card per past game and a
 * bottom spacer. Account deletion passes through a local confirmation flag: the header raises it,
 * the dialog's confirm button clears it and asks the view model to delete, and a collector on the
 * view model's deleted stream then calls onDeleted. accountUrl builds a website link whose path
 * prefix follows the device language.
 */
package app.garnerio.chess960.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.chessStringResource
import app.garnerio.protocol.GameSummary
import java.util.Locale

/**
 * These are the languages that accountUrl checks for membership; English is treated as the
 * unprefixed default.
 */
private val SITE_LANGS = setOf("en", "ru", "es", "zh", "hi", "ar", "pt", "fr", "de", "ja")

@Composable
fun ProfileScreen(
    onReplay: (String) -> Unit,
    onFriends: () -> Unit,
    onDeleted: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen's lifecycle is below started, so state updates are not
    // gathered while the screen is hidden.
    val s by viewModel.uiState.collectAsStateWithLifecycle()
    // This flag lives only in remember, so an open dialog does not survive activity recreation.
    var confirmDelete by remember { mutableStateOf(false) }

    // Because the key is Unit, the collector starts once when the screen enters composition and is
    // not restarted on recomposition; every emission on deleted calls onDeleted.
    LaunchedEffect(Unit) {
        viewModel.deleted.collect { onDeleted() }
    }

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        if (s.loading) {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
            ) { CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally)) }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp),
            ) {
                item {
                    // The header gets a setter lambda rather than the flag, so it can open the
                    // dialog while this screen keeps ownership of the state.
                    ProfileScreenHeader(s, viewModel, onFriends, confirmDelete = { confirmDelete = it })
                }

                // Keying by gameId keeps item identity across list changes, and LazyColumn
                // requires every key in s.games to be unique.
                items(s.games, key = { it.gameId }) { game -> HistoryCard(game) { onReplay(game.gameId) } }

                item { Spacer(modifier = Modifier.height(24.dp)) }
            }
        }
    }

    // Confirm closes the dialog before calling deleteAccount, so the dialog is gone by the time
    // the deleted collector navigates away.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete = false; viewModel.deleteAccount() }) {
                    Text(stringResource(R.string.profile_delete_confirm))
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text(stringResource(R.string.home_cancel)) } },
            title = { Text(stringResource(R.string.profile_delete_title)) },
            text = { Text(stringResource(R.string.profile_delete_body)) },
        )
    }
}

@Composable
private fun HistoryCard(game: GameSummary, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.Top) {
            // A missing nickname is shown as an empty string on its side of the format.
            Text(
                text = stringResource(R.string.game_players_vs, game.whiteNick ?: "", game.blackNick ?: ""),
                style = MaterialTheme.typography.titleSmall,
            )
            // The result is decided by string comparison: "draw" is checked first, and then a
            // match with yourColor is a win. Any other value, null included, shows as a loss. For
            // example, result "white" with yourColor "white" is a win, and with "black" it is a
            // loss.
            val resultText = when {
                game.result == "draw" -> stringResource(R.string.online_result_draw)
                game.result == game.yourColor -> stringResource(R.string.online_result_win)
                else -> stringResource(R.string.online_result_loss)
            }
            // Rated games use a format that takes one extra trailing argument, the rated label,
            // after the same result, spNumber and timeControl.
            val line = if (game.rated) {
                chessStringResource(R.string.profile_game_summary_rated, resultText, game.spNumber, game.timeControl, stringResource(R.string.profile_rated))
            } else {
                chessStringResource(R.string.profile_game_summary, resultText, game.spNumber, game.timeControl)
            }
            Text(text = line, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Account page on the website; non-English supported languages get a path prefix. */
internal fun accountUrl(): String {
    // Only the language code is read and the region is ignored, so every Portuguese region maps to
    // "pt".
    val lang = Locale.getDefault().language
    // For example, "de" yields "/de/account?app=1", while "en" or an unlisted "it" yields
    // "/account?app=1".
    val prefix = if (lang in SITE_LANGS && lang != "en") "/$lang" else ""
    return "https://board-account.example$prefix/account?app=1"
}
