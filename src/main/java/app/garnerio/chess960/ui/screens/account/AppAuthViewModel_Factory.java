/*
 * Builds AppAuthViewModel instances for Dagger. The factory keeps one provider per constructor
 * argument, and each get() call pulls a value from both providers and passes them to newInstance,
 * which calls the constructor directly.
 */
package app.garnerio.chess960.ui.screens.account;

import androidx.lifecycle.SavedStateHandle;

import app.garnerio.chess960.data.online.OnlineRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppAuthViewModel_Factory implements Factory<AppAuthViewModel> {
  private final Provider<OnlineRepository> onlineProvider;

  private final Provider<SavedStateHandle> savedStateProvider;

  public AppAuthViewModel_Factory(Provider<OnlineRepository> onlineProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    this.onlineProvider = onlineProvider;
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public AppAuthViewModel get() {
    // The online repository is resolved before the saved state handle, matching the constructor's
    // parameter order, so the two must change together.
    return newInstance(onlineProvider.get(), savedStateProvider.get());
  }

  public static AppAuthViewModel_Factory create(Provider<OnlineRepository> onlineProvider,
      Provider<SavedStateHandle> savedStateProvider) {
    return new AppAuthViewModel_Factory(onlineProvider, savedStateProvider);
  }

  public static AppAuthViewModel newInstance(OnlineRepository online, SavedStateHandle savedState) {
    return new AppAuthViewModel(online, savedState);
  }
}
