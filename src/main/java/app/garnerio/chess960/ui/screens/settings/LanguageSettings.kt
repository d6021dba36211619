/*
 * Shows the language picker and passes each language switch to the view model's onLanguageSwitched
 * handler, which is held by remember keyed on the view model.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** In-app language picker. */
@Composable
internal fun ColumnScope.LanguageSettings(viewModel: SettingsViewModel) {
    val onLanguageSwitched = remember(viewModel) { viewModel::onLanguageSwitched }
    LanguageSection(onLanguageSwitched)
}
