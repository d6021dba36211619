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
import app.garnerio.chess960.ui.screens.onboarding.OnboardingViewModel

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
    LaunchedEffect(nav) {
        // Only the part of the route before the first '/' is reported. "game/{sp}/..." is sent as
        // "game", while a route with no '/', such as "deep-line?sp={sp}", is sent whole. A null
        // route is sent as "unknown".
        nav.currentBackStackEntryFlow.collect { entry ->
            analyticsViewModel.onScreenView(entry.destination.route?.substringBefore('/') ?: "unknown")
        }
    }
    // null — флаг завершения онбординга ещё не прочитан.
    var onboardingDone by remember { mutableStateOf<Boolean?>(null) }
    // The graph always starts on "home". Onboarding is pushed on top only after the stored flag
    // has been read. Until then onboardingDone stays null and deep links wait.
    LaunchedEffect(Unit) {
        val done = onboardingViewModel.isDone()
        onboardingDone = done
        if (!done) nav.navigate("onboarding")
    }

    // Отложенный диплинк обрабатывается, только когда онбординг пройден.
    LaunchedEffect(pendingDeepLinkPath, onboardingDone) {
        // The link is marked consumed before it is parsed, so a path that DeepLinkRouter.parse
        // cannot read is still dropped and not retried. The effect restarts when either the path
        // or onboardingDone changes, so a link that arrives during onboarding runs once the flag
        // becomes true.
        if (pendingDeepLinkPath != null && onboardingDone == true) {
            onDeepLinkConsumed()
            DeepLinkRouter.parse(pendingDeepLinkPath)?.let { dl ->
                navigateDeepLink(nav, dl, deepLinkViewModel)
            }
        }
    }

    // route is the destination's template, for example "arena/{arenaId}", not the path with values
    // filled in.
    val backStack = nav.currentBackStackEntryAsState().value
    val route = backStack?.destination?.route
    val activeTab = HomeTab.of(route)

    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the graph all the height the bottom bar does not use.
        Box(
            Modifier
                .weight(1f)
                .then(
                    // На таб-экранах инсеты навигационной панели поглощаются.
                    if (activeTab != null) Modifier.consumeWindowInsets(WindowInsets.navigationBars) else Modifier
                ),
        ) {
            // Setting the flag to true restarts the deep-link effect, which then handles any link
            // held back during onboarding.
            RsNavGraph(nav = nav, onOnboardingDone = { onboardingDone = true })
        }
        // «Назад» с экранов, у которых есть целевая вкладка, ведёт на эту вкладку.
        BackHandler(enabled = HomeTab.backTarget(route) != null) {
            HomeTab.backTarget(route)?.let { navigateTab(nav, it) }
        }
        if (activeTab != null) {
            // The bar's items come from HomeTab.entries in order, so the selected index and the
            // index passed to onSelect both map to a tab by ordinal.
            RsBottomBar(
                items = HomeTab.entries.map { RsBarItem(stringResource(it.label), it.glyph) },
                selectedIndex = activeTab.ordinal,
                onSelect = { i -> navigateTab(nav, HomeTab.entries[i]) },
            )
        }
    }
}

@Composable
private fun RsNavGraph(
    nav: NavHostController,
    onOnboardingDone: () -> Unit,
) {
    NavHost(navController = nav, startDestination = "home") {
        composable("onboarding") {
            // The onboarding entry is popped inclusively, so back from home cannot return to it.
            OnboardingScreen(onDone = {
                onOnboardingDone()
                nav.navigate("home") { popUpTo("onboarding") { inclusive = true } }
            })
        }
        composable("home") {
            HomeScreen(
                onPlayBot = { sp -> nav.navigate(Routes.localSetup(sp)) },
                onDeepLine = { sp -> nav.navigate("deep-line?sp=$sp") },
                onOpenChallenge = { sp, bl, friendUid, friendNick ->
                    nav.navigate(Routes.challenge(sp, bl, friendUid, friendNick))
                },
                onAsymEncyclopedia = { nav.navigate("asym-encyclopedia") },
                onOpenFlow = { nav.navigate("flow") },
                onOpenArenas = { nav.navigate("arenas") },
                onOpenMorning = { nav.navigate("morning") },
                onOpenPuzzles = { nav.navigate("puzzles") },
                onOpenDaily = { nav.navigate(Routes.puzzleSolve("daily")) },
            )
        }
        composable("tab-learn") {
            LearnScreen(onStart = { nav.navigate(Routes.chapter(it)) })
        }
        composable("tab-profile") {
            ProfileScreen(
                onOpenGame = { id -> nav.navigate(Routes.replay(id)) },
                onOpenStats = { nav.navigate("stats") },
            )
        }
        composable("asym-encyclopedia") {
            AsymEncyclopediaScreen(
                onPlayBot = { sp -> nav.navigate(Routes.localSetup(sp)) },
                onOpenDeepLine = { sp -> nav.navigate("deep-line?sp=$sp") },
                onOpenPair = { sp, bl -> nav.navigate(Routes.asymPair(sp, bl)) },
            )
        }
        // Both w and b are required path segments and must parse as integers.
        composable(
            "asym-pair/{w}/{b}",
            arguments = listOf(
                navArgument("w") { type = NavType.IntType },
                navArgument("b") { type = NavType.IntType },
            ),
        ) {
            AsymPairScreen(
                onPlayBot = { sp, bl -> nav.navigate(Routes.localSetup(sp, bl)) },
                onOpenDeepLine = { sp, _ -> nav.navigate("deep-line?sp=$sp") },
            )
        }
        composable("balance") {
            BalanceDashboardScreen(onBack = { nav.popBackStack() })
        }
        composable("settings") {
            SettingsScreen(onBack = { nav.popBackStack() })
        }
        composable("stats") {
            StatsScreen()
        }
        composable("course") {
            CourseMapScreen(onOpenChapter = { nav.navigate(Routes.chapter(it)) })
        }
        composable("flow") {
            AsymFlowScreen(onBack = { nav.popBackStack() })
        }
        composable("first-move") {
            FirstMoveLabScreen(
                onDeepLine = { sp -> nav.navigate("deep-line?sp=$sp") },
            )
        }
        // sp is optional. When it is left out it takes NO_PRESELECTED_SP.
        composable(
            "deep-line?sp={sp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
            ),
        ) {
            DeepLineScreen(onPlayBot = { sp -> nav.navigate(Routes.localSetup(sp)) })
        }
        composable("about") {
            AboutScreen()
        }
        // Both arguments are optional and default to -1 when they are left out.
        composable(
            "local-setup?sp={sp}&blackSp={blackSp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
                pairArgument("blackSp"),
            ),
        ) {
            LocalSetupScreen(
                onStartGame = { sp, initialSec, incSec, blackSp ->
                    nav.navigate(Routes.game(sp, initialSec, incSec, blackSp))
                },
            )
        }
        composable(
            "game/{sp}/{initialSec}/{incrementSec}?blackSp={blackSp}",
            arguments = listOf(
                navArgument("sp") { type = NavType.IntType },
                navArgument("initialSec") { type = NavType.IntType },
                navArgument("incrementSec") { type = NavType.IntType },
                navArgument("blackSp") { type = NavType.IntType; defaultValue = NO_PRESELECTED_SP },
            ),
        ) {
            GameScreen(
                onBack = { nav.popBackStack() },
                onAvatarClick = { nav.navigate("profile") },
            )
        }
        composable("analysis") {
            AnalysisScreen(onBack = { nav.popBackStack() })
        }
        composable("engine-game") {
            EngineGameScreen(onBack = { nav.popBackStack() })
        }
        composable(
            "training?sp={sp}&blackSp={blackSp}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
            ),
        ) {
            TrainingScreen(
                onStartMatch = { w, b ->
                    nav.navigate(Routes.localSetup(w, b)) {
                        // Without inclusive, everything above "home" is removed, including this
                        // training screen, and home stays below the new setup screen.
                        popUpTo("home")
                    }
                },
            )
        }
        // characterId has no declared argument, so it is read as a String. requireNotNull throws
        // if it is missing.
        composable(
            "sparring/{characterId}?sp={sp}&blackSp={blackSp}&rating={rating}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
                pairArgument("rating"),
            ),
        ) { backStack ->
            val characterId = requireNotNull(backStack.arguments?.getString("characterId")) {
                "characterId is required"
            }
            SparringScreen(
                characterId = characterId,
                onStartGame = { sp, initialSec, incSec, blackSp ->
                    nav.navigate(Routes.game(sp, initialSec, incSec, blackSp))
                },
            )
        }
        composable("learn") {
            LearnScreen(onStart = { nav.navigate(Routes.chapter(it)) })
        }
        composable("learn/{chapterId}") { CourseMapScreen(onOpenChapter = { nav.navigate(Routes.chapter(it)) }) }
        composable("lesson/{chapterId}/{lessonId}") {
            LessonScreen(
                onBack = { nav.popBackStack() },
            )
        }
        composable("online-search") {
            OnlineSearchScreen(
                onOpenGame = { gid -> nav.navigate("online-game/$gid") },
                onFindFriends = { nav.navigate("tab-profile") },
            )
        }
        composable("online-game/{gameId}") {
            OnlineGameScreen(
                onBack = { nav.popBackStack() },
                onOpenGame = { gid -> nav.navigate("online-game/$gid") },
            )
        }
        composable(
            "challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}",
            arguments = listOf(
                pairArgument("sp"),
                pairArgument("blackSp"),
                optionalString("friend"),
                optionalString("friendNick"),
            ),
        ) {
            ChallengeScreen(
                onCreated = { gid -> nav.navigate("online-game/$gid") { popUpTo(nav.graph.id) } },
            )
        }
        composable(
            "join/{gameId}",
            deepLinks = listOf(navDeepLink { uriPattern = "https://links.example/c/{gameId}" }),
        ) {
            JoinChallengeScreen(
                onBack = { nav.popBackStack() },
                onPlayBot = { sp -> nav.navigate(Routes.localSetup(sp)) },
                onStarted = { gid ->
                    nav.navigate("online-game/$gid") {
                        // popUpTo matches the route template, so the join entry is removed
                        // whatever its gameId. Back from the game skips the join screen.
                        popUpTo("join/{gameId}") { inclusive = true }
                    }
                },
            )
        }
        composable("arenas") {
            ArenasScreen(onOpen = { aid -> nav.navigate("arena/$aid") })
        }
        composable("arena/{arenaId}") {
            ArenaScreen(
                onBack = { nav.popBackStack() },
                onOpenGame = { gid -> nav.navigate("online-game/$gid") },
                onLive = { gid -> nav.navigate("spectate/$gid") },
            )
        }
        composable("spectate/{gameId}") {
            ArenaSpectateScreen(
                onBack = { nav.popBackStack() },
            )
        }
        composable("morning") {
            MorningScreen(
                onPlay = { sp ->
                    nav.navigate("game/$sp/${MORNING_GAME_MINUTES * 60}/$MORNING_GAME_INCREMENT")
                },
            )
        }
        composable("profile") {
            ProfileScreen(
                onOpenGame = { id -> nav.navigate(Routes.replay(id)) },
                onOpenStats = { nav.navigate("stats") },
            )
        }
        composable(
            "app-auth?code={code}",
            arguments = listOf(optionalString("code")),
        ) {
            AuthScreen(
                onBack = { nav.popBackStack() },
                onSignedIn = { nav.popBackStack() },
            )
        }
        composable("friends") {
            FriendsScreen(onBack = { nav.popBackStack() })
        }
        composable(
            "replay/{gameId}?ply={ply}",
            arguments = listOf(navArgument("ply") { type = NavType.IntType; defaultValue = -1 }),
        ) {
            ReplayScreen(onBack = { nav.popBackStack() })
        }
        composable("puzzles") {
            PuzzlesScreen(
                onSolve = { puzzleId -> nav.navigate(Routes.puzzleSolve("mix", puzzleId)) },
            )
        }
        composable(
            "puzzle-solve/{mode}?puzzleId={puzzleId}",
            arguments = listOf(navArgument("puzzleId") { type = NavType.StringType; defaultValue = "" }),
        ) {
            PuzzleSolveScreen(onDone = { nav.popBackStack() })
        }
    }
}

/**
 * Must equal the -1 used by pairArgument and pairArg, since both mean "not set" for the same
 * arguments.
 */
private const val NO_PRESELECTED_SP = -1
private const val MORNING_GAME_MINUTES = 10
private const val MORNING_GAME_INCREMENT = 5

private fun navigateDeepLink(
    nav: NavController,
    dl: DeepLink,
    deepLinkVm: DeepLinkViewModel,
) {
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
            // The route here is the template, not the filled path, so the game id has to be
            // compared through the entry's arguments.
            val alreadyThere = (curRoute == "online-game/{gameId}" && cur?.arguments?.getString("gameId") == dl.gameId) ||
                (curRoute?.startsWith("challenge?sp={sp}&blackSp={blackSp}&friend={friend}&friendNick={friendNick}".substringBefore('?')) == true)
            if (!alreadyThere) nav.navigate(Routes.joinChallenge(dl.gameId))
        }
        DeepLink.AsymEncyclopedia -> nav.navigate("asym-encyclopedia")
        is DeepLink.AsymPair -> nav.navigate(Routes.asymPair(dl.w, dl.b))
    }
}

/**
 * The default -1 must stay equal to the sentinel that pairArg checks and to NO_PRESELECTED_SP.
 */
private fun pairArgument(name: String) =
    navArgument(name) { type = NavType.IntType; defaultValue = -1 }

/**
 * When the argument is left out, it reads as null.
 */
private fun optionalString(name: String) =
    navArgument(name) { type = NavType.StringType; nullable = true; defaultValue = null }

// Целочисленный аргумент маршрута; -1 означает «не задан».
internal fun androidx.navigation.NavBackStackEntry.pairArg(name: String): Int? {
    // The result is null only when the entry has no arguments bundle. A bundle without the key
    // gives 0, not -1.
    val v = arguments?.getInt(name)
    // -1 is the default set by pairArgument, so an argument that was left out reads as null.
    return if (v != null && v != -1) v else null
}
