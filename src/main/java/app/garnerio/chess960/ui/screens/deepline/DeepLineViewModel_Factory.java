/*
 * Supplies DeepLineViewModel instances by pairing a DeepLineRepository with a SavedStateHandle,
 * each taken from its provider when get() runs. create() wraps the two providers, and
 * newInstance() runs the constructor.
 */
package app.garnerio.chess960.ui.screens.deepline;

import androidx.lifecycle.SavedStateHandle;

import app.garnerio.chess960.data.DeepLineRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeepLineViewModel_Factory implements Factory<DeepLineViewModel> {
  private final Provider<DeepLineRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DeepLineViewModel_Factory(Provider<DeepLineRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // Both providers are called on every invocation. The view model therefore gets whatever
  // SavedStateHandle the provider yields at that moment, and a new view model is built each time.
  @Override
  public DeepLineViewModel get() {
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static DeepLineViewModel_Factory create(
      Provider<DeepLineRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DeepLineViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  // No null checks happen here; the values pass straight to the constructor.
  public static DeepLineViewModel newInstance(DeepLineRepository repository,
      SavedStateHandle savedStateHandle) {
    return new DeepLineViewModel(repository, savedStateHandle);
  }
}
