package app.garnerio.chess960.ui.screens.setup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.SetupPicker

/**
 * The two setup-number fields with their picker chips; [white] and [black] are the parsed
 * numbers (null while a field is invalid). Two different numbers note that the sides start apart.
 */
@Composable
internal fun SetupNumbersSection(
    whiteText: String,
    blackText: String,
    white: Int?,
    black: Int?,
    onSetup: (String, String) -> Unit,
) {
    SetupPicker(whiteText, blackText, onSetup, Modifier.fillMaxWidth())
    if (white != null && black != null && white != black) {
        Text(stringResource(R.string.setup_pair_supporting), style = MaterialTheme.typography.bodySmall)
    }
}
