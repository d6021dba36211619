/*
 * Builds FirstMoveViewModel instances from a FirstMoveRepository and a DeepLineRepository. Each is
 * taken from its provider when get() runs and then passed to newInstance, which calls the
 * constructor.
 */
package app.garnerio.chess960.ui.screens.firstmove;

import app.garnerio.chess960.data.DeepLineRepository;
import app.garnerio.chess960.data.FirstMoveRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FirstMoveViewModel_Factory implements Factory<FirstMoveViewModel> {
  private final Provider<FirstMoveRepository> repositoryProvider;

  private final Provider<DeepLineRepository> deepLinesProvider;

  public FirstMoveViewModel_Factory(Provider<FirstMoveRepository> repositoryProvider,
      Provider<DeepLineRepository> deepLinesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.deepLinesProvider = deepLinesProvider;
  }

  // Every call resolves both providers and constructs a new view model; nothing is cached between
  // calls.
  @Override
  public FirstMoveViewModel get() {
    return newInstance(repositoryProvider.get(), deepLinesProvider.get());
  }

  public static FirstMoveViewModel_Factory create(
      Provider<FirstMoveRepository> repositoryProvider,
      Provider<DeepLineRepository> deepLinesProvider) {
    return new FirstMoveViewModel_Factory(repositoryProvider, deepLinesProvider);
  }

  // Parameter order follows the constructor. If that order changes, this method and get() must
  // change with it.
  public static FirstMoveViewModel newInstance(FirstMoveRepository repository,
      DeepLineRepository deepLines) {
    return new FirstMoveViewModel(repository, deepLines);
  }
}
