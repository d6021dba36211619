/*
 * Constructs AsymViewModel for Dagger: the factory keeps an AsymRepository provider, and each
 * get() resolves it and calls newInstance. newInstance can also be called on its own when a
 * repository is already at hand.
 */
package app.garnerio.chess960.ui;

import app.garnerio.chess960.data.AsymRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AsymViewModel_Factory implements Factory<AsymViewModel> {
  private final Provider<AsymRepository> repositoryProvider;

  public AsymViewModel_Factory(Provider<AsymRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AsymViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AsymViewModel_Factory create(Provider<AsymRepository> repositoryProvider) {
    return new AsymViewModel_Factory(repositoryProvider);
  }

  public static AsymViewModel newInstance(AsymRepository repository) {
    return new AsymViewModel(repository);
  }
}
