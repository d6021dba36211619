/*
 * Draws every setting as one scrolling column. It reads the view model's ui state once per
 * composition, and each control takes its current value from that snapshot. Changes go back
 * through a setter object that is remembered per view model. The label maps for the enum pills are
 * built once. Both sliders keep a local drag value and report only when the drag ends. The later
 * sections get the view model and the state holder itself and read from them on their own. The
 * music volume and music theme controls exist only while music is on.
 */
package app.garnerio.chess960.ui.screens.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import app.garnerio.chess960.R
import app.garnerio.chess960.core.MusicTheme
import app.garnerio.chess960.core.SoundPack
import app.garnerio.chess960.ui.components.BoardThemePicker
import app.garnerio.chess960.ui.components.ChoicePills
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.KingHighlight
import app.garnerio.chess960.ui.components.NotationStyle
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors
import app.garnerio.chess960.ui.theme.ThemeMode

/**
 * Bounds for the solution pace slider in milliseconds, shown on screen as 0.5 to 4.0 seconds.
 */
private const val SOLUTION_STEP_MIN_MS = 500f
private const val SOLUTION_STEP_MAX_MS = 4000f
/**
 * Divisor that turns the stored milliseconds into the seconds shown under the pace label.
 */
private const val MS_PER_SECOND = 1000f

/** Every setting, grouped; each control writes through [SettingsViewModel]. */
@Composable
fun SettingsScreen(
    onAbout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
) {
    val colors = LocalRsColors.current
    // The State holder is kept apart from its value so it can be handed to the section helpers
    // further down. Reading .value here subscribes this composable, so any change to the settings
    // recomposes the whole screen.
    val uiState = viewModel.ui.collectAsState()
    val ui = uiState.value
    // With no keys, the map and its ThemeLabel are built on the first composition and reused
    // afterwards. The pill label lambda calls it once per option.
    val themeLabel = remember {
        ThemeLabel(
            mapOf(
                ThemeMode.SYSTEM to R.string.settings_theme_system,
                ThemeMode.LIGHT to R.string.settings_theme_light,
                ThemeMode.NIGHT to R.string.settings_theme_night,
            ),
        )
    }
    val notationLabel = remember {
        NotationLabel(
            mapOf(
                NotationStyle.ICONS to R.string.settings_notation_icons,
                NotationStyle.LETTERS to R.string.settings_notation_letters,
            ),
        )
    }
    val soundPackLabel = remember {
        SoundPackLabel(
            mapOf(
                SoundPack.WOOD to R.string.settings_sound_pack_wood,
                SoundPack.BUBBLES to R.string.settings_sound_pack_bubbles,
                SoundPack.BELLS to R.string.settings_sound_pack_bells,
            ),
        )
    }
    val musicThemeLabel = remember {
        MusicThemeLabel(
            mapOf(
                MusicTheme.CLASSICS to R.string.settings_music_classics,
                MusicTheme.AMBIENT to R.string.settings_music_ambient,
                MusicTheme.LOFI to R.string.settings_music_lofi,
            ),
        )
    }

    // The inner padding is applied before the scroll modifier, so the scaffold's insets stay fixed
    // while the content scrolls inside them.
    Scaffold(modifier = Modifier.fillMaxSize(), containerColor = colors.background) { innerPadding ->
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Dimens.spaceXl, vertical = Dimens.spaceL),
        ) {
            Text(stringResource(R.string.settings_title), color = colors.ink, style = MaterialTheme.typography.headlineMedium)

            // ── Look ──
            SubTitle(stringResource(R.string.settings_group_look))
            Label(stringResource(R.string.settings_theme))
            // The options are every ThemeMode entry in declaration order. The highlighted pill
            // follows ui.themeMode, not a tap, so it moves only after the view model publishes the
            // new value.
            ChoicePills(
                options = ThemeMode.entries,
                selected = ui.themeMode,
                label = { themeLabel(it) },
                onSelect = remember(viewModel) { ThemeModeSetter(viewModel) },
                modifier = Modifier.fillMaxWidth(),
            )
            Label(stringResource(R.string.settings_board_theme))
            BoardThemePicker(selected = ui.boardTheme, onSelect = remember(viewModel) { BoardThemeSetter(viewModel) })
            Label(stringResource(R.string.settings_king_highlight))
            ChoicePills(
                options = KingHighlight.entries,
                selected = ui.kingHighlight,
                label = {
                    stringResource(
                        when (it) {
                            KingHighlight.OFF -> R.string.settings_king_highlight_off
                            KingHighlight.STANDARD -> R.string.settings_king_highlight_standard
                            KingHighlight.MAX -> R.string.settings_king_highlight_max
                        },
                    )
                },
                onSelect = remember(viewModel) { KingHighlightSetter(viewModel) },
                modifier = Modifier.fillMaxWidth(),
            )
            Label(stringResource(R.string.settings_notation))
            ChoicePills(
                options = NotationStyle.entries,
                selected = ui.moveNotation,
                label = { notationLabel(it) },
                onSelect = remember(viewModel) { MoveNotationSetter(viewModel) },
                modifier = Modifier.fillMaxWidth(),
            )
            ToggleRow(
                stringResource(R.string.settings_last_move_arrow),
                ui.lastMoveArrow,
                remember(viewModel) { LastMoveArrowSetter(viewModel) },
            )
            ToggleRow(
                stringResource(R.string.settings_reduce_animations),
                ui.reduceAnimations,
                remember(viewModel) { ReduceAnimationsSetter(viewModel) },
                description = stringResource(R.string.settings_reduce_animations_desc),
            )

            // ── Sound & music ──
            SubTitle(stringResource(R.string.settings_sound_section))
            ToggleRow(stringResource(R.string.settings_sound), ui.sound, remember(viewModel) { SoundEnabledSetter(viewModel) })
            VolumeSlider(stringResource(R.string.settings_sound_volume), ui.soundVolume, remember(viewModel) { SoundVolumeSetter(viewModel) })
            Label(stringResource(R.string.settings_sound_pack))
            ChoicePills(
                options = SoundPack.entries,
                selected = ui.soundPack,
                label = { soundPackLabel(it) },
                onSelect = remember(viewModel) { SoundPackSetter(viewModel) },
                modifier = Modifier.fillMaxWidth(),
            )
            ToggleRow(
                stringResource(R.string.settings_sound_lively),
                ui.soundLively,
                remember(viewModel) { SoundLivelySetter(viewModel) },
                description = stringResource(R.string.settings_sound_lively_note),
            )
            ToggleRow(stringResource(R.string.settings_move_haptics), ui.moveHaptics, remember(viewModel) { MoveHapticsSetter(viewModel) })
            ToggleRow(
                stringResource(R.string.settings_music),
                ui.music,
                remember(viewModel) { MusicSetter(viewModel) },
                description = stringResource(R.string.settings_music_desc),
            )
            // Hiding these controls leaves the stored music volume and theme as they are. Turning
            // music back on shows the previous values.
            if (ui.music) {
                VolumeSlider(stringResource(R.string.settings_music_volume), ui.musicVolume, remember(viewModel) { MusicVolumeSetter(viewModel) })
                ChoicePills(
                    options = MusicTheme.entries,
                    selected = ui.musicTheme,
                    label = { musicThemeLabel(it) },
                    onSelect = remember(viewModel) { MusicThemeSetter(viewModel) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            // ── Learning ──
            SubTitle(stringResource(R.string.settings_group_learning))
            // The section content is built once per view model and state holder, then invoked
            // straight away with this column's receiver, so its rows land inside the same column.
            remember(viewModel, uiState) { CommentarySectionContent(viewModel, uiState) }(this)
            ToggleRow(
                stringResource(R.string.settings_flow_timer),
                ui.flowTimerEnabled,
                remember(viewModel) { FlowTimerEnabledSetter(viewModel) },
                description = stringResource(R.string.settings_flow_timer_desc),
            )
            // The stored pace is a Long in milliseconds. SolutionPace converts it to Float for the
            // slider and back when the drag ends.
            SolutionPace(ui.solutionStepMs, remember(viewModel) { SolutionStepMsSetter(viewModel) })

            // ── Mentors ──
            SubTitle(stringResource(R.string.settings_mentor))
            ToggleRow(
                stringResource(R.string.settings_move_quality_toggle),
                ui.moveQuality,
                remember(viewModel) { MoveQualitySetter(viewModel) },
                description = stringResource(R.string.settings_move_quality_desc),
            )
            ToggleRow(
                stringResource(R.string.settings_mentor_post_hints),
                ui.mentorPostHints,
                remember(viewModel) { MentorPostHintsSetter(viewModel) },
                description = stringResource(R.string.settings_mentor_post_hints_desc),
            )

            // ── Notifications, privacy, language, updates ──
            SubTitle(stringResource(R.string.settings_group_notifications))
            // These helpers get the State holder rather than the current snapshot and read from it
            // themselves.
            ReminderAndAlertsSettings(viewModel, uiState)
            SubTitle(stringResource(R.string.settings_privacy))
            HideGamesAndAnalyticsSettings(viewModel, uiState)
            LanguageSettings(viewModel)
            UpdatesAndAboutSettings(viewModel, onAbout, uiState)
        }
    }
}

/**
 * A plain heading above a control, set apart from the previous control by the top padding.
 */
@Composable
private fun Label(text: String) {
    Text(
        text,
        modifier = Modifier.padding(top = Dimens.spaceM, bottom = Dimens.spaceS),
        color = LocalRsColors.current.ink,
        style = MaterialTheme.typography.bodyLarge,
    )
}

/** Stores the volume when the drag ends, so one sample plays per change instead of one per step. */
@Composable
private fun VolumeSlider(title: String, value: Float, onChange: (Float) -> Unit) {
    // Keyed on value, the local position resets whenever the stored volume changes. During a drag
    // only this local state moves, so the view model receives one value per gesture. The Slider
    // keeps its default 0 to 1 range, so volumes are fractions in that range.
    var dragged by remember(value) { mutableFloatStateOf(value) }
    Label(title)
    Slider(value = dragged, onValueChange = { dragged = it }, onValueChangeFinished = { onChange(dragged) })
}

/** Pause between solution moves, in seconds on screen and milliseconds in the settings. */
@Composable
private fun SolutionPace(stepMs: Long, onChange: (Long) -> Unit) {
    // Works like VolumeSlider but on milliseconds. A stored 1500 starts the thumb at 1500f.
    var dragged by remember(stepMs) { mutableFloatStateOf(stepMs.toFloat()) }
    Label(stringResource(R.string.settings_solution_pace))
    Text(
        "%.1f %s".format(dragged / MS_PER_SECOND, stringResource(R.string.settings_solution_pace_seconds)),
        color = LocalRsColors.current.inkSoft,
        style = MaterialTheme.typography.bodySmall,
    )
    Slider(
        value = dragged,
        onValueChange = { dragged = it },
        valueRange = SOLUTION_STEP_MIN_MS..SOLUTION_STEP_MAX_MS,
        onValueChangeFinished = { onChange(dragged.toLong()) },
    )
}
