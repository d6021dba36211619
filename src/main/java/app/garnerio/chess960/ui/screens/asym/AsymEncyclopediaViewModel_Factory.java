/*
 * Builds AsymEncyclopediaViewModel instances for Dagger from a repository provider and a
 * SavedStateHandle provider. Each get() call resolves both providers and passes the results to
 * newInstance, which calls the constructor. create() only wraps the providers, so the handle and
 * repository are not fetched until get() runs.
 */
package app.garnerio.chess960.ui.screens.asym;

import androidx.lifecycle.SavedStateHandle;

import app.garnerio.chess960.data.AsymEncyclopediaRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AsymEncyclopediaViewModel_Factory implements Factory<AsymEncyclopediaViewModel> {
  private final Provider<AsymEncyclopediaRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AsymEncyclopediaViewModel_Factory(Provider<AsymEncyclopediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AsymEncyclopediaViewModel get() {
    // The repository is fetched before the saved state handle, matching the constructor's
    // parameter order, so the two must change together.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static AsymEncyclopediaViewModel_Factory create(
      Provider<AsymEncyclopediaRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AsymEncyclopediaViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model without providers.
   */
  public static AsymEncyclopediaViewModel newInstance(AsymEncyclopediaRepository repository,
      SavedStateHandle savedStateHandle) {
    return new AsymEncyclopediaViewModel(repository, savedStateHandle);
  }
}
