/*
 * Builds the settings screen body as a composable ColumnScope receiver lambda: it reads the
 * current GameSettings from a State and lays out the title followed by the sound, look, game,
 * learning, notification, privacy, language and about groups. Every control shows a field of that
 * snapshot and passes user changes to the matching SettingsViewModel setter, so the view model
 * owns all persisted state. The language group also applies the chosen locale app-wide through
 * AppCompatDelegate. The about group starts outside activities (store page, email, share sheet,
 * web pages) inside runCatching, so a missing handler app is absorbed rather than thrown, and it
 * calls back through onAbout for the in-app about screen.
 */
package app.garnerio.chess960.ui.screens.settings

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat

import app.garnerio.chess960.R
import app.garnerio.chess960.data.BotStrength
import app.garnerio.chess960.data.GameSettings
import app.garnerio.chess960.data.MoveCue
import app.garnerio.chess960.ui.theme.Alpha
import app.garnerio.chess960.ui.theme.Dimens

/**
 * Column content of the scrolling group list.
 */
private class SettingsColumnContent(
    private val viewModel: SettingsViewModel,
    private val uiState: State<GameSettings>,
    private val onAbout: () -> Unit,
) : @Composable ColumnScope.() -> Unit {
    /**
     * A ColumnScope.() -> Unit is implemented as invoke with the receiver passed as its first
     * parameter, so the column scope arrives here as contentColumn rather than as `this`.
     */
    @Composable
    override fun invoke(contentColumn: ColumnScope) {
        // align is an extension only available inside ColumnScope, so with(contentColumn) is
        // needed to centre the title horizontally.
        Text(
            text = stringResource(R.string.settings_title),
            style = MaterialTheme.typography.headlineMedium,
            modifier = with(contentColumn) { Modifier.align(Alignment.CenterHorizontally) },
        )
        // ── Sound & Music ────────────────────────────────────────────────
        SoundGroup(uiState.value, viewModel)
        // ── Look ─────────────────────────────────────────────────────────
        LookGroup(uiState.value, viewModel)
        // ── Game ─────────────────────────────────────────────────────────
        SettingsGroup(title = stringResource(R.string.settings_group_game)) {
            // Reading uiState.value inside composition subscribes this group to recomposition, so
            // every control below redraws when the view model publishes new settings.
            val gs = uiState.value

            SettingRow(
                label = stringResource(R.string.settings_label_ai_strength),
                sub = stringResource(R.string.settings_sub_ai_strength),
            ) {
                // Lists every BotStrength entry in declaration order and highlights the one stored
                // in the settings.
                StringSelector(
                    items = BotStrength.entries,
                    selected = gs.botStrength,
                ) { viewModel.setBotStrength(it) }
            }

            SettingRow(
                label = stringResource(R.string.settings_label_move_suggestion),
                sub = stringResource(R.string.settings_sub_move_suggestion),
            ) {
                StringSelector(
                    items = MoveCue.entries,
                    selected = gs.moveCue,
                    itemLabel = { cue ->
                        stringResource(
                            when (cue) {
                                // This when is used as an expression over an enum, so adding a
                                // MoveCue entry fails to compile here until it is given a label.
                                MoveCue.SQUARES -> R.string.move_cue_squares
                                MoveCue.ARROW -> R.string.move_cue_arrow
                                MoveCue.ARROW_AFTER_DEVIATION -> R.string.move_cue_after_deviation
                            },
                        )
                    },
                ) { viewModel.setMoveCue(it) }
            }

            SettingRow(
                label = stringResource(R.string.settings_label_good_move_feedback),
                sub = stringResource(R.string.settings_sub_good_move_feedback),
            ) {
                // The current autoPlayGoodMove value is shown as one of three states, and the
                // selected state is sent back to the view model unchanged.
                ThreeWaySelector(value = gs.autoPlayGoodMove) { viewModel.setAutoPlayGoodMove(it) }
            }

            // Toggles hand a method reference to the view model, so the new Boolean goes straight
            // to the setter with no local state.
            SettingToggle(
                label = stringResource(R.string.settings_label_undo),
                sub = stringResource(R.string.settings_sub_undo),
                checked = gs.allowUndo,
                onChanged = viewModel::setAllowUndo,
            )

            SettingToggle(
                label = stringResource(R.string.settings_label_eval_bar),
                sub = stringResource(R.string.settings_sub_eval_bar),
                checked = gs.evalBar,
                onChanged = viewModel::setEvalBar,
            )
            SettingToggle(
                label = stringResource(R.string.settings_label_turn_timer),
                sub = stringResource(R.string.settings_sub_turn_timer),
                checked = gs.turnTimer,
                onChanged = viewModel::setTurnTimer,
            )

            SettingToggle(
                label = stringResource(R.string.settings_label_fine_timer),
                sub = stringResource(R.string.settings_sub_fine_timer),
                checked = gs.fineTimer,
                onChanged = viewModel::setFineTimer,
            )
        }
        LearningGroup(uiState.value, viewModel)
        // ── Notifications ────────────────────────────────────────────────
        SettingsGroup(title = stringResource(R.string.settings_group_notifications)) {
            // Reads uiState.value directly rather than through a local, which still subscribes
            // this group to settings changes.
            SettingToggle(
                label = stringResource(R.string.settings_label_streak_reminder),
                sub = stringResource(R.string.settings_sub_streak_reminder),
                checked = uiState.value.dailyReminder,
                onChanged = viewModel::setDailyReminder,
            )
        }
        // ── Privacy ──────────────────────────────────────────────────────
        SettingsGroup(title = stringResource(R.string.settings_privacy)) {
            SettingToggle(
                label = stringResource(R.string.settings_label_share_results),
                sub = stringResource(R.string.settings_sub_share_results),
                checked = uiState.value.shareResults,
                onChanged = viewModel::setShareResults,
            )
        }
        // ── Language ─────────────────────────────────────────────────────
        SettingsGroup(title = stringResource(R.string.settings_language)) {
            // remember with no keys reads the application locales once while this group stays in
            // composition; a locale change is picked up when the activity is recreated.
            val currentLocale = remember { AppCompatDelegate.getApplicationLocales() }
            // Only the primary locale's bare language code is kept, falling back to "en" when no
            // app locale is set. For Brazilian Portuguese the locale gives "pt", not "pt-BR".
            val langTag = currentLocale.takeIf { !it.isEmpty }?.get(0)?.language ?: "en"

            // Keys are language tags passed to LocaleListCompat.forLanguageTags, and values are
            // the string resources shown as their labels.
            val langMap = mapOf(
                "en" to R.string.settings_lang_en,
                "pl" to R.string.settings_lang_pl,
                "pt-BR" to R.string.settings_lang_pt_br,
            )

            // Matching by prefix maps a bare code back to a full tag: "pt" finds "pt-BR". A
            // language not in the map, such as "de", finds nothing and selects "en".
            SettingRow(label = stringResource(R.string.settings_language)) {
                StringSelector(
                    items = langMap.keys.toList(),
                    selected = langMap.keys.find { it.startsWith(langTag) } ?: "en",
                    itemLabel = { tag -> stringResource(langMap[tag] ?: R.string.settings_lang_en) },
                ) { chosenLang ->
                    viewModel.setLanguage(chosenLang)
                    // The choice is first stored through the view model, then applied app-wide;
                    // AppCompat recreates running activities so the new locale takes effect.
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(chosenLang))
                }
            }
        }

        // ── About ────────────────────────────────────────────────────────
        SettingsGroup(title = stringResource(R.string.about_screen_title)) {
            // The context is captured here so the click lambdas below can start activities and
            // read strings outside composition.
            val context = LocalContext.current
            val appVer = remember {
                // getPackageInfo throws if the package cannot be found, which falls back to "?";
                // versionName itself may be null, so appVer is nullable.
                runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrDefault("?")
            }
            // Rate button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .border(
                        androidx.compose.foundation.BorderStroke(
                            Dimens.borderThin,
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = Alpha.FAINT),
                        ),
                        RoundedCornerShape(8.dp),
                    )
                    .clickable {
                        // runCatching absorbs the exception thrown when no installed app can open
                        // the store link, so the tap does nothing instead of crashing.
                        runCatching {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    "https://play.google.com/store/apps/details?id=${context.packageName}".toUri(),
                                ).apply {
                                    // NEW_TASK lets startActivity work even when LocalContext is
                                    // not an Activity context.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                },
                            )
                        }
                    }
                    .padding(horizontal = Dimens.rowPadH, vertical = Dimens.spaceLg),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.settings_rate_button),
                    style = MaterialTheme.typography.labelLarge,
                )
            }

            SettingsRow(
                label = stringResource(R.string.general_contact_feedback_title),
                sub = "",
                onClick = {
                    runCatching {
                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        val sendIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "message/rfc822"
                            // EXTRA_EMAIL expects an array of recipient addresses, even for a
                            // single one.
                            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@studio.example"))
                            putExtra(Intent.EXTRA_SUBJECT, "Royal Shuffle Contact / Feedback")
                            // The body starts with blank lines for the user's message, then adds
                            // the app version, or "Unknown" when versionName is null, and the
                            // default locale's language code.
                            putExtra(Intent.EXTRA_TEXT, "\n\n--- Additional Information ---\nApp Version: ${appVer ?: "Unknown"}\nLocale: ${java.util.Locale.getDefault().language}")
                        }
                        // Wrapping the intent in a chooser lets the user pick the email app each
                        // time; the flag is set on the chooser because that is the intent actually
                        // started.
                        val chooser = Intent.createChooser(sendIntent, context.getString(R.string.general_email_chooser)).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                        context.startActivity(chooser)
                    }
                },
            )

            SettingsRow(
                label = stringResource(R.string.stats_share_stats_button),
                sub = "",
                onClick = {
                    runCatching {
                        // Shares a plain-text invitation whose link is built from this app's
                        // package name, so it points to the installed build's store listing.
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(
                                Intent.EXTRA_TEXT,
                                "I'm practising 960-chess with ♛ ROYAL SHUFFLE ♟ - the rarest chess opening repertoire.\nhttps://play.google.com/store/apps/details?id=${context.packageName}",
                            )
                        }
                        context.startActivity(
                            Intent.createChooser(intent, context.getString(R.string.stats_email_chooser)).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            },
                        )
                    }
                },
            )
            // The in-app about screen is reached through the caller's onAbout callback rather than
            // an intent.
            SettingsRow(
                label = stringResource(R.string.about_screen_title),
                sub = "",
                onClick = onAbout,
            )
            SettingsRow(
                label = stringResource(R.string.settings_eula_header),
                sub = "",
                onClick = {
                    runCatching {
                        // Opens the terms page in whatever app handles web links; runCatching
                        // absorbs the failure when none is installed.
                        context.startActivity(Intent(Intent.ACTION_VIEW, "https://studio.example/terms".toUri()))
                    }
                },
            )
            SettingsRow(
                label = stringResource(R.string.settings_privacy_header),
                sub = "",
                onClick = {
                    runCatching {
                        // Opens the privacy page the same way as the terms row, with the same
                        // runCatching guard.
                        context.startActivity(Intent(Intent.ACTION_VIEW, "https://studio.example/privacy".toUri()))
                    }
                },
            )
        }

        // Leaves space below the last group at the end of the scrolling column.
        Spacer(Modifier.height(Dimens.spaceXl))
    }
}
