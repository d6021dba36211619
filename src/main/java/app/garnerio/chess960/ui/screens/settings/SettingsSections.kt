/*
 * Shared building blocks for the settings list: headings, switch rows and link rows, plus sections
 * for analytics, the course reminder, app language and commentary. The sections take current
 * values and callbacks and leave storing to the caller. The one exception is the language section,
 * which reads and writes AppCompat's application locales itself and keeps its own selection state.
 * Every row reports a requested value, and the caller's new value flows back in on the next
 * composition.
 */
package app.garnerio.chess960.ui.screens.settings

import android.app.TimePickerDialog
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.core.os.LocaleListCompat
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.ChoicePills
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/** A character that can comment games, as the commentator picker lists it. */
data class CommentatorOption(val id: String, val name: String, val emoji: String)

/** Sub-heading inside the settings list. */
@Composable
internal fun SubTitle(text: String) {
    /**
     * The accent color and the larger top gap than Label mark the start of a group.
     */
    Text(
        text,
        modifier = Modifier.padding(top = Dimens.spaceL, bottom = Dimens.spaceXs),
        color = LocalRsColors.current.primary,
        style = MaterialTheme.typography.titleSmall,
    )
}

/** A titled switch; [description] adds a muted line under the title. */
@Composable
internal fun ToggleRow(
    title: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    description: String? = null,
) {
    val colors = LocalRsColors.current
    // Clicks on the whole row and on the Switch both report the flipped value. Because checked
    // comes from the caller, repeated taps before the caller updates send the same value each
    // time.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Dimens.settingRowHeight)
            .clickable { onChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the text all the width the Switch leaves, which keeps the Switch at the
        // row's end.
        Column(modifier = Modifier.weight(1f).padding(end = Dimens.spaceS)) {
            Text(title, color = colors.ink, style = MaterialTheme.typography.bodyLarge)
            // A null description leaves a single-line row with no empty gap.
            if (description != null) {
                Text(description, color = colors.inkSoft, style = MaterialTheme.typography.bodySmall)
            }
        }
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

/** A row that opens something else (another screen, a page, a picker). */
@Composable
internal fun LinkRow(text: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area also counts as part of the tap target.
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Dimens.settingRowHeight)
            .clickable(onClick = onClick)
            .padding(vertical = Dimens.spaceL),
        color = LocalRsColors.current.primary,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/** Usage-data opt-in, the analytics id reset and the privacy policy. */
@Composable
internal fun AnalyticsSection(enabled: Boolean, onEnabledChange: (Boolean) -> Unit, onReset: () -> Unit) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the click lambda.
    val resetDone = stringResource(R.string.settings_analytics_reset_done)
    SubTitle(stringResource(R.string.settings_analytics))
    ToggleRow(
        stringResource(R.string.settings_analytics_enabled),
        enabled,
        onEnabledChange,
        description = stringResource(R.string.settings_analytics_desc),
    )
    // onReset returns nothing, so the confirmation toast appears right after the call, whatever
    // the reset did.
    LinkRow(stringResource(R.string.settings_analytics_reset)) {
        onReset()
        Toast.makeText(context, resetDone, Toast.LENGTH_SHORT).show()
    }
    LinkRow(stringResource(R.string.settings_analytics_privacy)) {
        // Opens the privacy policy through the platform's URI handler.
        uriHandler.openUri("https://publisher.example/privacy")
    }
}

/** The daily course reminder: on/off and its time of day ([minute] of the day). */
@Composable
internal fun CourseReminderSection(
    enabled: Boolean,
    minute: Int,
    onEnabledChange: (Boolean) -> Unit,
    onMinuteChange: (Int) -> Unit,
) {
    val context = LocalContext.current
    val colors = LocalRsColors.current
    SubTitle(stringResource(R.string.settings_course_reminder))
    ToggleRow(stringResource(R.string.course_reminder_enabled), enabled, onEnabledChange)
    // The time row appears only while the reminder is on. The stored minute remains when it is
    // hidden.
    if (enabled) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = Dimens.settingRowHeight)
                .clickable {
                    // The minute of day is split into the picker's start values and rebuilt from
                    // the answer. For example, 450 opens at 7:30, and picking 21:05 reports 21 *
                    // 60 + 5 = 1265. The picker's clock style follows the device's 24-hour
                    // setting.
                    TimePickerDialog(
                        context,
                        { _, hour, min -> onMinuteChange(hour * 60 + min) },
                        minute / 60,
                        minute % 60,
                        android.text.format.DateFormat.is24HourFormat(context),
                    ).show()
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                stringResource(R.string.settings_course_reminder_time),
                modifier = Modifier.weight(1f),
                color = colors.ink,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                "%02d:%02d".format(minute / 60, minute % 60),
                color = colors.primary,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/** App language: the system one or one of R.array.language_tags, applied through AppCompat. */
@Composable
internal fun LanguageSection(onLanguageSwitched: (String) -> Unit) {
    // tags and names are read as parallel arrays: the name for a tag sits at that tag's index.
    val tags = stringArrayResource(R.array.language_tags).toList()
    val names = stringArrayResource(R.array.language_native_names)
    val systemName = stringResource(R.string.settings_language_system)
    // An empty tag stands for "follow the system", which is an empty application locale list.
    var current by remember {
        // Only the first application locale's language code is read. An empty locale list becomes
        // "", which is the system option.
        mutableStateOf(AppCompatDelegate.getApplicationLocales().takeIf { !it.isEmpty }?.get(0)?.language.orEmpty())
    }
    SubTitle(stringResource(R.string.settings_language))
    ChoicePills(
        options = listOf("") + tags,
        selected = current.takeIf { it in tags }.orEmpty(),
        label = { tag -> if (tag.isEmpty()) systemName else names[tags.indexOf(tag)] },
        onSelect = { tag ->
            current = tag
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
            onLanguageSwitched(tag)
        },
        modifier = Modifier.fillMaxWidth(),
    )
}

/** Game commentary: on/off, lessons only, and the commentating character. */
@Composable
internal fun CommentarySection(
    commentaryEnabled: Boolean,
    commentaryLearnOnly: Boolean,
    commentator: String,
    commentators: List<CommentatorOption>,
    onCommentaryEnabled: (Boolean) -> Unit,
    onCommentaryLearnOnly: (Boolean) -> Unit,
    onCommentator: (String) -> Unit,
) {
    SubTitle(stringResource(R.string.settings_commentary))
    ToggleRow(stringResource(R.string.settings_commentary_enabled), commentaryEnabled, onCommentaryEnabled)
    // The lessons-only switch and the character picker appear only while commentary is on.
    if (commentaryEnabled) {
        ToggleRow(stringResource(R.string.settings_commentary_learn_only), commentaryLearnOnly, onCommentaryLearnOnly)
        // With an empty list, both the heading and the picker are skipped rather than shown as
        // empty.
        if (commentators.isNotEmpty()) {
            Text(
                stringResource(R.string.settings_commentary_character),
                modifier = Modifier.padding(vertical = Dimens.spaceS),
                color = LocalRsColors.current.ink,
                style = MaterialTheme.typography.bodyLarge,
            )
            ChoicePills(
                options = commentators.map { it.id },
                selected = commentator,
                label = { id -> commentators.first { it.id == id }.let { "${it.emoji} ${it.name}" } },
                onSelect = onCommentator,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
