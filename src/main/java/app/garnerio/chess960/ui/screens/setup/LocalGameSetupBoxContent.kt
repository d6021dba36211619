/*
 * Lays out the local game setup screen inside a BoxWithConstraints, using two side-by-side columns
 * when the available width exceeds the height and a single scrolling column otherwise. The class
 * holds hoisted MutableState objects and callbacks. invoke reads each state's value during
 * composition, and child sections write back through lambdas, so edits cause recomposition here.
 * Both layouts are fed from the same state objects, so neither branch owns any of it.
 */
package app.garnerio.chess960.ui.screens.setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.SetupPicker

/**
 * onSetup receives the two strings coming out of SetupPicker, while the nullable white and black
 * values decide whether starting is allowed.
 */
private class LocalGameSetupBoxContent(
    private val onSetup: (String, String) -> Unit,
    private val white: Int?,
    private val black: Int?,
    private val whiteText: MutableState<String>,
    private val blackText: MutableState<String>,
    private val presets: List<TcOption>,
    private val selectedTc: MutableState<Int>,
    private val customMinutes: MutableState<String>,
    private val customIncrement: MutableState<String>,
    private val start: () -> Unit,
) {
    /**
     * Declared as an operator so an instance can be called directly with the constraints scope.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Wider than tall: show setup and time control side by side
        if (scope.maxWidth > scope.maxHeight) {
            // The comparison is strict, so a square box of 400dp by 400dp falls to the narrow
            // branch, while 800dp by 400dp lands here.
            Row(
                modifier = Modifier.fillMaxSize().padding(20.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each column takes weight 1f, so the two split the row width evenly after the
                // 24dp gap, and each has its own scroll state so they scroll independently.
                Column(
                    modifier = Modifier.weight(1f).fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleSection()
                    Spacer(Modifier.height(24.dp))
                    // Only current text values go in; edits leave solely through onSetup, and what
                    // is shown is whatever whiteText and blackText hold.
                    SetupPicker(
                        whiteText = whiteText.value,
                        blackText = blackText.value,
                        onChange = onSetup
                    )
                    FeaturesSection(white, black)
                }
                Column(
                    modifier = Modifier.weight(1f).fillMaxSize().verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Preset selection and custom minutes or increment are written straight into
                    // the hoisted states by these lambdas.
                    TcSection(
                        presets = presets,
                        selectedTc = selectedTc.value,
                        customMinutes = customMinutes.value,
                        customIncrement = customIncrement.value,
                        onSelect = { selectedTc.value = it },
                        onMinutes = { customMinutes.value = it },
                        onIncrement = { customIncrement.value = it }
                    )
                    Spacer(Modifier.height(32.dp))

                    // Start stays disabled while either white or black is null; both must be
                    // non-null to enable it.
                    StartButton(
                        enabled = (white != null && black != null),
                        onStart = start
                    )
                }
            }
        } else {
            // Padding comes after verticalScroll in the chain, so it sits inside the scrolled
            // content rather than around the viewport.
            ContentColumn(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.Center
            ) {
                // Receives the MutableState objects themselves rather than their values, so the
                // narrow content reads and writes the same state as the wide layout.
                LocalGameSetupNarrowContent(
                    onSetup = onSetup,
                    white = white,
                    black = black,
                    presets = presets,
                    selectedTc = selectedTc,
                    customMinutes = customMinutes,
                    customIncrement = customIncrement,
                    start = start,
                    whiteText = whiteText,
                    blackText = blackText
                )
            }
        }
    }
}
