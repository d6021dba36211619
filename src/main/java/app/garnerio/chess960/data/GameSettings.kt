package app.garnerio.chess960.data

import app.garnerio.chess960.core.Constants
import app.garnerio.chess960.core.MusicTheme
import app.garnerio.chess960.core.SoundPack
import app.garnerio.chess960.ui.components.BoardTheme
import app.garnerio.chess960.ui.components.FacingMode
import app.garnerio.chess960.ui.components.KingHighlight
import app.garnerio.chess960.ui.components.NotationStyle
import app.garnerio.chess960.ui.theme.ThemeMode

/**
 * User's game settings: visual and interaction options, sounds, notifications,
 * reminders and feature toggles. Every option has a default, so a fresh instance
 * holds the default behaviour.
 */
data class GameSettings(
    // --- Game ---
    /** Pawn promotion picks a queen without asking. */
    val autoQueen: Boolean = false,
    /** Animation on captures. */
    val captureAnimations: Boolean = true,

    // --- Sound / vibration ---
    /** Master sound on/off. */
    val sound: Boolean = true,
    val soundVolume: Float = Constants.SOUND_VOLUME_UPGRADE_DEFAULT,
    /** Which move/capture sounds ([SoundPack]). */
    val soundPack: SoundPack = SoundPack.WOOD,
    /** Background music on/off — off by default. */
    val music: Boolean = false,
    val musicVolume: Float = Constants.MUSIC_VOLUME_DEFAULT,
    /** Music pack ([MusicTheme]). */
    val musicTheme: MusicTheme = MusicTheme.CLASSICS,
    /** Vibration on key events — on by default. */
    val haptics: Boolean = true,
    /** Haptic tap on every move — off by default. */
    val moveHaptics: Boolean = false,
    /** Lively sounds — on by default. */
    val soundLively: Boolean = true,

    // --- Notifications ---
    val notifyMorning: Boolean = true,
    val notifyEvening: Boolean = true,
    val notifyArena: Boolean = true,

    // --- Visual tweaks ---
    /** Extra visual marking of the king ([KingHighlight]). */
    val kingHighlight: KingHighlight = KingHighlight.STANDARD,
    /** Arrow of the last move on the board. */
    val lastMoveArrow: Boolean = true,

    // --- Chess commentator ---
    /** Commentary on/off. */
    val commentaryEnabled: Boolean = true,
    /** Commentary limited to learning only. */
    val commentaryLearnOnly: Boolean = false,
    /** Key of the commentator who speaks. */
    val commentator: String = "pesha",

    // --- Updates ---
    /** Automatic check for a new version. */
    val autoUpdateCheck: Boolean = true,

    // --- Alerts / notation / reminder / analytics ---
    /** Call alerts on/off. */
    val callAlerts: Boolean = true,
    /** How moves are displayed ([NotationStyle]). */
    val moveNotation: NotationStyle = NotationStyle.ICONS,
    /** Course reminder on/off. */
    val courseReminderEnabled: Boolean = true,
    /** Reminder time as minute of the day — 19:00 by default. */
    val courseReminderMinute: Int = Constants.COURSE_REMINDER_DEFAULT_MINUTE,
    /** Whether the user has already been asked about the reminder. */
    val courseReminderAsked: Boolean = false,
    /** Usage analytics on/off — on by default. */
    val analyticsEnabled: Boolean = true,

    // --- Play mode ---
    /** Which way the board faces ([FacingMode]). */
    val facingMode: FacingMode = FacingMode.FACE_TO_FACE,

    // --- The game flow ---
    /** Whether onboarding has been completed. */
    val flowOnboardingDone: Boolean = false,
    /** Timer during the game — on by default. */
    val flowTimerEnabled: Boolean = true,
    /** Delay between solution steps, in milliseconds. */
    val solutionStepMs: Long = Constants.SOLUTION_REPLAY_STEP_DEFAULT_MS,

    // --- Mentor ---
    /** Move-quality labels in review. */
    val moveQuality: Boolean = true,
    /** Mentor plan and tips after the game. */
    val mentorPostHints: Boolean = true,
    /** Whether new games are hidden by default. */
    val hideGamesDefault: Boolean = false,
    /** App theme mode and board theme. */
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val boardTheme: BoardTheme = BoardTheme.CLASSIC,
    /** Reduced animations. */
    val reduceAnimations: Boolean = false,
    /** Rating the adaptive mentor adjusts to. */
    val adaptiveMentorRating: Int = 0,
    /** How many times the review prompt was shown, and the time of the last one in ms. */
    val reviewPromptCount: Int = 0,
    val reviewLastPromptMs: Long = 0L,
)
