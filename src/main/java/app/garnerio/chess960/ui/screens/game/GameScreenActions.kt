/*
 * Renders the analyze and exit text buttons, each forwarding its click to the matching callback
 * given to the constructor.
 */
package app.garnerio.chess960.ui.screens.game

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R

/**
 * Кнопки анализа партии и выхода.
 */
internal class GameScreenActions(
    private val onAnalyze: () -> Unit,
    private val onExit: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        TextButton(onClick = onAnalyze) { Text(stringResource(R.string.game_analyze)) }
        TextButton(onClick = onExit) { Text(stringResource(R.string.deepline_exit)) }
    }

}
