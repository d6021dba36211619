/*
 * Builds ChallengeViewModel instances for injection. get() takes one OnlineRepository, one
 * CallPushRepository and one AppVisibility from the stored providers and passes them to
 * newInstance, which calls the constructor directly.
 */
package app.garnerio.chess960.ui.screens.challenge;

import app.garnerio.chess960.core.AppVisibility;
import app.garnerio.chess960.data.online.OnlineRepository;
import app.garnerio.chess960.push.CallPushRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChallengeViewModel_Factory implements Factory<ChallengeViewModel> {
  private final Provider<OnlineRepository> onlineProvider;

  private final Provider<CallPushRepository> callPushProvider;

  private final Provider<AppVisibility> visibilityProvider;

  public ChallengeViewModel_Factory(Provider<OnlineRepository> onlineProvider,
      Provider<CallPushRepository> callPushProvider,
      Provider<AppVisibility> visibilityProvider) {
    this.onlineProvider = onlineProvider;
    this.callPushProvider = callPushProvider;
    this.visibilityProvider = visibilityProvider;
  }

  // Each call asks every provider for a value and builds a new view model. Whether the
  // repositories are shared between view models depends on the providers' own scoping.
  @Override
  public ChallengeViewModel get() {
    return newInstance(onlineProvider.get(), callPushProvider.get(), visibilityProvider.get());
  }

  public static ChallengeViewModel_Factory create(Provider<OnlineRepository> onlineProvider,
      Provider<CallPushRepository> callPushProvider,
      Provider<AppVisibility> visibilityProvider) {
    return new ChallengeViewModel_Factory(onlineProvider, callPushProvider, visibilityProvider);
  }

  // Argument order must match the ChallengeViewModel constructor. Code outside injection can call
  // this to build one without providers.
  public static ChallengeViewModel newInstance(OnlineRepository online,
      CallPushRepository callPush, AppVisibility visibility) {
    return new ChallengeViewModel(online, callPush, visibility);
  }
}
