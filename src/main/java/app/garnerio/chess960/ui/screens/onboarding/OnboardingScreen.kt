/*
 * A three-page first-start flow that keeps the page and the level answer in composition state; the
 * view model only records analytics and the done flag. The first page leads to the level page, and
 * either answer there moves on to the guest page. The guest page's start button and the Skip
 * button on the first two pages both go through finish, which marks onboarding done before
 * navigating. Only a newcomer who reaches the guest page is sent to the lessons.
 */
package app.garnerio.chess960.ui.screens.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.components.ContentColumn
import app.garnerio.chess960.ui.components.RsButton
import app.garnerio.chess960.ui.theme.Dimens
import app.garnerio.chess960.ui.theme.LocalRsColors

/**
 * These are the page indices held in the saved page state. Any value other than the first two
 * shows the guest page.
 */
private const val PAGE_WHAT = 0
private const val PAGE_LEVEL = 1
private const val PAGE_GUEST = 2

/**
 * First start: what Chess960 is, the player's level, then playing as a guest. A newcomer ends in
 * the lessons ([onOpenLearn]); everyone else, and Skip, go home ([onDismiss]).
 */
@Composable
fun OnboardingScreen(
    onDismiss: () -> Unit,
    onOpenLearn: () -> Unit,
    viewModel: OnboardingViewModel = hiltViewModel(),
) {
    val colors = LocalRsColors.current
    // rememberSaveable keeps the page and the level answer across activity recreation, so a
    // rotation doesn't restart the flow.
    var page by rememberSaveable { mutableIntStateOf(PAGE_WHAT) }
    var newcomer by rememberSaveable { mutableStateOf(false) }
    // It is keyed on Unit, so the started event is tracked when the screen enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) { viewModel.onStarted() }
    // markDone launches the DataStore write and returns without waiting, so navigation happens at
    // once and the returned Job is ignored here.
    val finish = { learn: Boolean ->
        viewModel.markDone()
        if (learn) onOpenLearn() else onDismiss()
    }

    Scaffold(modifier = Modifier.fillMaxSize(), containerColor = colors.background) { innerPadding ->
        ContentColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(Dimens.spaceXl),
            verticalArrangement = Arrangement.spacedBy(Dimens.spaceL),
        ) {
            // This branches on the saved page index, and else catches PAGE_GUEST.
            when (page) {
                PAGE_WHAT -> {
                    Text(stringResource(R.string.onboarding_what_title), color = colors.ink, style = MaterialTheme.typography.headlineMedium)
                    Text(stringResource(R.string.onboarding_what_body), color = colors.inkSoft, style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.height(Dimens.spaceL))
                    RsButton(stringResource(R.string.onboarding_next), onClick = { page = PAGE_LEVEL }, modifier = Modifier.fillMaxWidth())
                }
                PAGE_LEVEL -> {
                    Text(stringResource(R.string.onboarding_level_title), color = colors.ink, style = MaterialTheme.typography.headlineMedium)
                    RsButton(
                        stringResource(R.string.onboarding_level_new),
                        onClick = { newcomer = true; page = PAGE_GUEST },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    RsButton(
                        stringResource(R.string.onboarding_level_played),
                        onClick = { newcomer = false; page = PAGE_GUEST },
                        modifier = Modifier.fillMaxWidth(),
                        color = colors.coral, deep = colors.coralDeep, content = colors.onCoral,
                    )
                }
                else -> {
                    Text(stringResource(R.string.onboarding_guest_title), color = colors.ink, style = MaterialTheme.typography.headlineMedium)
                    Text(stringResource(R.string.onboarding_guest_body), color = colors.inkSoft, style = MaterialTheme.typography.bodyLarge)
                    Spacer(Modifier.height(Dimens.spaceL))
                    RsButton(stringResource(R.string.onboarding_start), onClick = { finish(newcomer) }, modifier = Modifier.fillMaxWidth())
                }
            }
            // The guest page already ends the flow, so Skip appears only on the first two pages.
            // Skip always goes home, even after the player chose newcomer.
            if (page != PAGE_GUEST) {
                TextButton(onClick = { finish(false) }) { Text(stringResource(R.string.onboarding_skip)) }
            }
        }
    }
}
