/*
 * Lays out the local-game setup form in a column: a title, a picker for the two sides, features, a
 * time-control choice and a start button. LocalGameSetupNarrowContent wraps the caller's state
 * holders in a LocalGameSetupContent and runs its Content inside the caller's ColumnScope. Values
 * are read from each MutableState when the form composes and written back through lambdas, so the
 * caller owns all the state.
 */
package app.garnerio.chess960.ui.screens.setup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.ui.components.SetupPicker

/**
 * Stores only references to the caller's holders and callbacks, so building a new instance on
 * every composition loses no state.
 */
class LocalGameSetupContent(
    private val whiteText: MutableState<String>,
    private val blackText: MutableState<String>,
    private val white: Int?, private val black: Int?,
    private val onSetup: (String, String) -> Unit,
    private val presets: List<TcOption>,
    private val selectedTc: MutableState<Int>,
    private val customMinutes: MutableState<String>,
    private val customIncrement: MutableState<String>,
    private val start: () -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        TitleSection()
        Spacer(Modifier.height(24.dp))
        SetupPicker(whiteText.value, blackText.value, onSetup)
        FeaturesSection(white, black)
        Spacer(Modifier.height(24.dp))
        // Each lambda writes into the caller's MutableState, and that write makes this form
        // compose again with the new value.
        TcSection(presets, selectedTc.value, customMinutes.value, customIncrement.value,
            { i -> selectedTc.value = i },
            { v -> customMinutes.value = v },
            { v -> customIncrement.value = v })
        Spacer(Modifier.height(32.dp))
        // The flag is true only when both sides are non-null, so white 3 with black null passes
        // false.
        StartButton(white != null && black != null, start)
    }
}

/** The single-column setup form, over the caller's state holders. */
@Composable
internal fun ColumnScope.LocalGameSetupNarrowContent(
    onSetup: (String, String) -> Unit,
    white: Int?,
    black: Int?,
    presets: List<TcOption>,
    selectedTc: MutableState<Int>,
    customMinutes: MutableState<String>,
    customIncrement: MutableState<String>,
    start: () -> Unit,
    whiteText: MutableState<String>,
    blackText: MutableState<String>,
) {
    LocalGameSetupContent(
        whiteText, blackText, white, black, onSetup, presets, selectedTc, customMinutes, customIncrement, start,
    ).run { Content() }
}
