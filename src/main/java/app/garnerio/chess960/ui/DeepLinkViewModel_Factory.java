/*
 * Supplies DeepLinkViewModel to Dagger, built from a LearnRepository. The factory holds a provider
 * for that repository, and get() resolves it on each call and forwards it to newInstance, which
 * calls the constructor. create() only wraps the provider.
 */
package app.garnerio.chess960.ui;

import app.garnerio.chess960.data.LearnRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeepLinkViewModel_Factory implements Factory<DeepLinkViewModel> {
  private final Provider<LearnRepository> learnRepositoryProvider;

  public DeepLinkViewModel_Factory(Provider<LearnRepository> learnRepositoryProvider) {
    this.learnRepositoryProvider = learnRepositoryProvider;
  }

  @Override
  public DeepLinkViewModel get() {
    return newInstance(learnRepositoryProvider.get());
  }

  public static DeepLinkViewModel_Factory create(
      Provider<LearnRepository> learnRepositoryProvider) {
    return new DeepLinkViewModel_Factory(learnRepositoryProvider);
  }

  public static DeepLinkViewModel newInstance(LearnRepository learnRepository) {
    return new DeepLinkViewModel(learnRepository);
  }
}
