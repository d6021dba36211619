/*
 * Hosts the app's navigation: it builds one nav controller, registers every route with its typed
 * arguments, and draws a bottom tab bar under the graph when the current route belongs to a tab.
 * Startup runs in a fixed order. The stored onboarding flag is read first, and onboarding is
 * pushed over the home start screen if it has not been completed. A pending deep link is routed
 * only after that flag is known to be true. Each back stack change is reported to analytics.
 */
package app.garnerio.chess960.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

import app.garnerio.chess960.analytics.AnalyticsViewModel
import app.garnerio.chess960.ui.components.RsBarItem
import app.garnerio.chess960.ui.components.RsBottomBar
import app.garnerio.chess960.ui.screens.home.HomeTab
import app.garnerio.chess960.ui.screens.home.navigateTab
import app.garnerio.chess960.ui.screens.about.AboutScreen
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel
import app.garnerio.chess960.ui.screens.stats.PersonalStatsScreen

/** Корневой навигатор приложения: граф экранов, нижний бар и обработка диплинков. */
@Composable
fun RsNavHost(
    pendingDeepLinkPath: String? = null,
    onDeepLinkConsumed: () -> Unit = {},
    onboardingViewModel: OnboardingViewModel = hiltViewModel(),
    deepLinkViewModel: DeepLinkViewModel = hiltViewModel(),
    analyticsViewModel: AnalyticsViewModel = hiltViewModel(),
) {
    val nav = rememberNavController()
    // Keyed on the controller, so collection starts once and follows every back stack change. Only
    // the route's prefix before the first '/' is reported, for example "learn/{chapterId}" becomes
    // "learn", and a null route becomes "unknown".
    LaunchedEffect(nav) {
        nav.currentBackStackEntryFlow.collect { entry ->
            analyticsViewModel.onScreenView(entry.destination.route?.substringBefore('/') ?: "unknown")
        }
    }
    // null — флаг завершения онбординга ещё не прочитан.
    var onboardingDone by remember { mutableStateOf<Boolean?>(null) }
    // Runs once per composition. Until this read finishes, onboardingDone stays null and the deep
    // link effect below does nothing. When onboarding is not done, its screen is pushed on top of
    // the "home" start destination.
    LaunchedEffect(Unit) {
        val done = onboardingViewModel.isDone()
        onboardingDone = done
        if (!done) nav.navigate("onboarding")
    }

    // Отложенный диплинк обрабатывается, только когда онбординг пройден.
    LaunchedEffect(pendingDeepLinkPath, onboardingDone) {
        // Both keys restart this effect, so a link that arrives before the flag is read is handled
        // once the flag turns true. The link is reported as consumed before parsing, so a path
        // that DeepLinkRouter cannot parse is dropped without navigating.
        if (pendingDeepLinkPath != null && onboardingDone == true) {
            onDeepLinkConsumed()
            DeepLinkRouter.parse(pendingDeepLinkPath)?.let { dl ->
                navigateDeepLink(nav, dl, deepLinkViewModel)
            }
        }
    }

    // Reading the back stack as state recomposes this host on every navigation. The route is the
    // declared pattern, such as "game/{sp}/{initialSec}/{incrementSec}?blackSp={blackSp}", not the
    // filled-in values.
    val backStack = nav.currentBackStackEntryAsState().value
    val route = backStack?.destination?.route
    val activeTab = HomeTab.of(route)

    // weight(1f) gives the graph all the height the bottom bar does not take, and the bar keeps
    // its natural height below it.
    Column(Modifier.fillMaxSize()) {
        Box(
            Modifier
                .weight(1f)
                .then(
                    // На таб-экранах инсеты навигационной панели поглощаются.
                    if (activeTab != null) Modifier.consumeWindowInsets(WindowInsets.navigationBars) else Modifier
                ),
        ) {
            // Setting the flag to true here restarts the deep link effect, so a link that was held
            // back during onboarding is opened afterwards.
            RsNavGraph(nav = nav, onOnboardingDone = { onboardingDone = true })
        }
        // «Назад» с экранов, у которых есть целевая вкладка, ведёт на эту вкладку.
        BackHandler(enabled = HomeTab.backTarget(route) != null) {
            // The target is looked up again with the same route. When backTarget returns null the
            // handler is disabled, and the default back behaviour pops the stack.
            HomeTab.backTarget(route)?.let { nav.navigateTab(it) }
        }
        // The items are built from HomeTab.entries in declaration order, so index i in onSelect
        // and the selected ordinal refer to the same tab.
        if (activeTab != null) {
            RsBottomBar(
                items = HomeTab.entries.map { RsBarItem(stringResource(it.label), it.glyph) },
                selectedIndex = activeTab.ordinal,
                onSelect = { i -> nav.navigateTab(HomeTab.entries[i]) },
            )
        }
    }
}

/**
 * Declares every destination with its route pattern and argument types and defaults. Destinations
 * are matched by pattern, so any string passed to navigate must fit one of these patterns.
 */
@Composable
private fun RsNavGraph(
    nav: NavHostController,
    onOnboardingDone: () -> Unit,
) {
    // Home is always the start destination, and onboarding is only ever pushed above it.
    NavHost(navController = nav, startDestination = "home") {
        // The onboarding route returns to home (or opens learn) and reports the flag as done.
        composable("onboarding") { entry -> OnboardingRoute(nav, onOnboardingDone)(this, entry) }
        composable("home", content = RsNavHomeComposable(nav))
        // tab-learn, learn, learn/{chapterId}, lesson/{chapterId}/{lessonId}, online-search
        HomeRoute(nav)
        LearnMapRoute(nav)
        ChapterRoute(nav)
        LessonRoute(nav)
        OnlineSearchRoute(nav)
        composable("tab-profile") { entry -> HomeDestination(nav)(this, entry) }
        composable("asym-encyclopedia") { entry -> with(AsymEncyclopediaDestination(nav)) { invoke(entry) } }
        // Both w and b are required integer path segments. A path whose segments are not integers
        // matches no destination.
        composable(
            "asym-pair/{w}/{b}",
            arguments = listOf(
                navArgument("w") { type = NavType.IntType },
                navArgument("b") { type = NavType.IntType },
            ),
        ) { entry -> with(AsymPairDestination(nav)) { invoke(entry) } }
        composable("balance") { entry -> with(BalanceDestination(nav)) { invoke(entry) } }
        composable("settings") { entry -> SettingsRoute(nav)(this, entry) }
        composable("stats") {
            PersonalStatsScreen()
        }
        composable("course") { entry -> CourseRoute(nav)(this, entry) }
        composable("flow") { entry -> FlowRoute(nav)(this, entry) }
        composable("first-move") { entry -> FirstMoveRoute(nav)(this, entry) }
        // sp is an optional query argument. A bare "deep-line" navigation yields sp =
        // NO_PRESELECTED_SP, which is -1.
        composable(
            "deep-line?sp={sp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
            ),
        ) { entry -> DeepLineRoute(nav)(this, entry) }
        composable("about") {
            AboutScreen()
        }
        // Both sp and blackSp default to -1 when omitted, so pairArg returns null for either one.
        composable(
            "local-setup?sp={sp}&blackSp={blackSp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
                pairArgument("blackSp"),
            ),
        ) { entry -> LocalGameSetupRoute(nav)(this, entry) }
        // The three path integers are required, and blackSp is optional. For example,
        // "game/518/300/5" gives blackSp = -1.
        composable(
            "game/{sp}/{initialSec}/{incrementSec}?blackSp={blackSp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType },
                navArgument("initialSec") { type = NavType.IntType },
                navArgument("incrementSec") { type = NavType.IntType },
                navArgument("blackSp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
            ),
            content = RsNavGameComposable(nav),
        )
        composable("analysis", content = RsNavAnalysisComposable(nav))
        composable("engine-game", content = RsNavEngineGameComposable(nav))
        // Both arguments are optional and default to -1 through pairArgument.
        composable(
            "training?sp={sp}&blackSp={blackSp}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
            ),
            content = RsNavTrainingComposable(nav),
        )
        // characterId has no declared argument, so it is read as a String.
        composable(
            "sparring/{characterId}?sp={sp}&blackSp={blackSp}&rating={rating}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
                pairArgument("rating"),
            ),
            content = RsNavSparringComposable(nav),
        )
        // gameId is undeclared and is read as a String. navigateDeepLink compares it with a
        // challenge link's gameId.
        composable("online-game/{gameId}") { entry -> with(RsNavGraphOnlineGameDestination(nav)) { Content(entry) } }
        // friend and friendNick are nullable and stay null when the query omits them.
        composable(
            "challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
                optionalString("friend"),
                optionalString("friendNick"),
            ),
        ) { entry -> with(RsNavGraphChallengeDestination(nav)) { Content(entry) } }
        // Beyond explicit navigation, Navigation also opens this destination when an incoming
        // intent URI matches Routes.CHALLENGE_DEEP_LINK.
        composable(
            "join/{gameId}",
            deepLinks = listOf(navDeepLink { uriPattern = Routes.CHALLENGE_DEEP_LINK }),
        ) { entry -> with(RsNavGraphJoinChallengeDestination(nav)) { Content(entry) } }
        composable("arenas") { entry -> with(RsNavGraphArenaListDestination(nav)) { Content(entry) } }
        composable("arena/{arenaId}") { entry -> with(RsNavGraphArenaLobbyDestination(nav)) { Content(entry) } }
        composable("spectate/{gameId}") { entry -> SpectateDestination(nav)(this, entry) }
        composable("morning") { entry -> MorningDestination(nav)(this, entry) }
        composable("profile") { entry -> ProfileDestination(nav)(this, entry) }
        // code is nullable, so "app-auth" with no query still matches.
        composable(
            "app-auth?code={code}",
            arguments = listOf(optionalString("code")),
        ) { entry -> AppAuthDestination(nav)(this, entry) }
        composable("friends") { entry -> with(FriendsDestination(nav)) { invoke(entry) } }
        // When the query omits ply, it defaults to Routes.REPLAY_PLY_FINAL.
        composable(
            "replay/{gameId}?ply={ply}",
            arguments = listOf(navArgument("ply") { type = NavType.IntType; defaultValue = Routes.REPLAY_PLY_FINAL }),
        ) { entry -> with(ReplayDestination(nav)) { invoke(entry) } }
        composable("puzzles") { entry -> with(PuzzleHubDestination(nav)) { invoke(entry) } }
        // mode is a required path segment, and puzzleId is an optional string query argument.
        composable(
            "puzzle-solve/{mode}?puzzleId={puzzleId}",
            arguments = listOf(navArgument("puzzleId") { type = NavType.StringType; defaultValue = "" }),
        ) { entry -> with(PuzzleSolveDestination(nav)) { invoke(entry) } }
    }
}

/**
 * Must stay equal to the -1 used by pairArgument and pairArg, so that every "no start position"
 * value is read back as null.
 */
private const val NO_PRESELECTED_SP = -1

/**
 * Each case pushes one route onto the current back stack, except the Challenge case, which may
 * push nothing. Route strings come from Routes builders or literals that must match the patterns
 * in RsNavGraph.
 */
private fun navigateDeepLink(
    nav: NavController,
    dl: DeepLink,
    deepLinkVm: DeepLinkViewModel,
) {
    // For Learn, a null chapterId opens the chapter list. For Lesson, the chapter comes from the
    // view model, and if no chapter is found it also falls back to "learn".
    when (dl) {
        is DeepLink.Profile -> nav.navigate("profile")
        is DeepLink.Game -> nav.navigate(Routes.replay(dl.gameId, dl.ply))
        DeepLink.Course -> nav.navigate("course")
        DeepLink.Daily -> nav.navigate(Routes.puzzleSolve("daily"))
        is DeepLink.Puzzle -> nav.navigate(Routes.puzzleSolve("mix", dl.puzzleId))
        is DeepLink.Learn -> { if (dl.chapterId != null) nav.navigate(Routes.chapter(dl.chapterId)) else nav.navigate("learn") }
        is DeepLink.Lesson -> { val ch = deepLinkVm.chapterIdFor(dl.lessonId); if (ch != null) nav.navigate(Routes.lesson(ch, dl.lessonId)) else nav.navigate("learn") }
        is DeepLink.AppAuth -> nav.navigate(Routes.appAuth(dl.code))
        is DeepLink.LocalSetup -> nav.navigate(Routes.localSetup(dl.sp))
        is DeepLink.Challenge -> {
            // Ссылка на челлендж не уводит с экрана этой же онлайн-партии
            // и с экрана создания челленджа.
            val cur = nav.currentBackStackEntry
            val curRoute = cur?.destination?.route
            // Compares route patterns, not filled routes. substringBefore('?') reduces the
            // challenge pattern to "challenge", so any current route that begins with it counts.
            // For example, if the current route is "online-game/{gameId}" with gameId "abc" and
            // the link carries "abc", nothing is pushed, while "xyz" opens join/xyz.
            val alreadyThere = (curRoute == "online-game/{gameId}" && cur?.arguments?.getString("gameId") == dl.gameId) ||
                (curRoute?.startsWith("challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}".substringBefore('?')) == true)
            if (!alreadyThere) nav.navigate(Routes.joinChallenge(dl.gameId))
        }
        DeepLink.AsymEncyclopedia -> nav.navigate("asym-encyclopedia")
        is DeepLink.AsymPair -> nav.navigate(Routes.asymPair(dl.w, dl.b))
    }
}

/**
 * Used for sp, blackSp and rating. The -1 default is the "not set" marker that pairArg turns into
 * null.
 */
private fun pairArgument(name: String) =
    navArgument(name) { type = NavType.IntType; defaultValue = -1 }

/**
 * Both nullable and defaulting to null, so the query parameter may be left out entirely.
 */
private fun optionalString(name: String) =
    navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null }

// Целочисленный аргумент маршрута; -1 означает «не задан».
internal fun androidx.navigation.NavBackStackEntry.pairArg(name: String): Int? {
    // v is null only when the entry has no arguments bundle. A stored -1 is also mapped to null,
    // so -1 gives null and 3 gives 3.
    val v = arguments?.getInt(name)
    return if (v != null && v != -1) v else null
}
