/*
 * Renders a sign-in status screen from the state exposed by a Hilt-provided AppAuthViewModel,
 * choosing one of three centred layouts by the AppAuthUiState case. The screen starts no work
 * itself: every change of what it shows comes from the view model's uiState. Leaving is handed to
 * the caller through onContinue, which both the success and failure buttons invoke.
 */
package app.garnerio.chess960.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.garnerio.chess960.R
import app.garnerio.chess960.ui.theme.Palette

/**
 * Shows a progress indicator while the account sign-in runs, then either
 * the signed-in nick or an error, each with a button that continues.
 */
@Composable
fun AppAuthScreen(
    onContinue: () -> Unit,
    viewModel: AppAuthViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new value recomposes the
    // layout below.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(modifier = Modifier.fillMaxSize()) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Binding the value to s allows a smart cast to Done to read nick, which the delegated
            // state property itself cannot allow.
            when (val s = state) {
                AppAuthUiState.Working -> {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(12.dp))
                    Text(stringResource(R.string.app_auth_working))
                }
                is AppAuthUiState.Done -> {
                    // The nick is passed as the format argument that fills the placeholder in this
                    // string resource.
                    Text(
                        stringResource(R.string.app_auth_done, s.nick),
                        color = Palette.success,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(onClick = onContinue) {
                        Text(stringResource(R.string.app_auth_continue))
                    }
                }
                AppAuthUiState.Failed -> {
                    Text(stringResource(R.string.app_auth_error), color = Palette.coral)
                    Spacer(Modifier.height(16.dp))
                    // Failure calls the same callback as success and offers no retry, so the
                    // caller decides where to go next.
                    Button(onClick = onContinue) {
                        Text(stringResource(R.string.app_auth_go_back_anyway))
                    }
                }
            }
        }
    }
}
