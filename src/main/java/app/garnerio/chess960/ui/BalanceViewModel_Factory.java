/*
 * Builds BalanceViewModel instances for Dagger from a stored BalanceRepository provider. get()
 * resolves the provider on every call and passes the repository to newInstance, so each call
 * yields a new view model. create() only wraps the provider and does not resolve it.
 */
package app.garnerio.chess960.ui;

import app.garnerio.chess960.data.BalanceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BalanceViewModel_Factory implements Factory<BalanceViewModel> {
  private final Provider<BalanceRepository> repositoryProvider;

  public BalanceViewModel_Factory(Provider<BalanceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BalanceViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BalanceViewModel_Factory create(
      Provider<BalanceRepository> repositoryProvider) {
    return new BalanceViewModel_Factory(repositoryProvider);
  }

  public static BalanceViewModel newInstance(BalanceRepository repository) {
    return new BalanceViewModel(repository);
  }
}
