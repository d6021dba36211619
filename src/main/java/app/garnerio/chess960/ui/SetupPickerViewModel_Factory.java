/*
 * Creates SetupPickerViewModel for Dagger from four repositories: BalanceRepository,
 * AsymRepository, AsymEncyclopediaRepository and AsymScreenRepository. One provider per repository
 * is stored when the factory is built, and get() resolves all four and forwards them to
 * newInstance, which calls the constructor. create() builds the factory from the providers without
 * resolving any of them, so lookups happen only when get() runs.
 */
package app.garnerio.chess960.ui;

import app.garnerio.chess960.data.AsymEncyclopediaRepository;
import app.garnerio.chess960.data.AsymRepository;
import app.garnerio.chess960.data.AsymScreenRepository;
import app.garnerio.chess960.data.BalanceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SetupPickerViewModel_Factory implements Factory<SetupPickerViewModel> {
  private final Provider<BalanceRepository> balanceProvider;

  private final Provider<AsymRepository> asymProvider;

  private final Provider<AsymEncyclopediaRepository> encyclopediaProvider;

  private final Provider<AsymScreenRepository> screeningProvider;

  public SetupPickerViewModel_Factory(Provider<BalanceRepository> balanceProvider,
      Provider<AsymRepository> asymProvider,
      Provider<AsymEncyclopediaRepository> encyclopediaProvider,
      Provider<AsymScreenRepository> screeningProvider) {
    this.balanceProvider = balanceProvider;
    this.asymProvider = asymProvider;
    this.encyclopediaProvider = encyclopediaProvider;
    this.screeningProvider = screeningProvider;
  }

  @Override
  public SetupPickerViewModel get() {
    // Providers are resolved left to right in the constructor's parameter order, and each call
    // produces a new view model.
    return newInstance(balanceProvider.get(), asymProvider.get(), encyclopediaProvider.get(), screeningProvider.get());
  }

  public static SetupPickerViewModel_Factory create(Provider<BalanceRepository> balanceProvider,
      Provider<AsymRepository> asymProvider,
      Provider<AsymEncyclopediaRepository> encyclopediaProvider,
      Provider<AsymScreenRepository> screeningProvider) {
    return new SetupPickerViewModel_Factory(balanceProvider, asymProvider, encyclopediaProvider, screeningProvider);
  }

  /**
   * Lets callers that already hold all four repositories build the view model without going
   * through providers.
   */
  public static SetupPickerViewModel newInstance(BalanceRepository balance, AsymRepository asym,
      AsymEncyclopediaRepository encyclopedia, AsymScreenRepository screening) {
    return new SetupPickerViewModel(balance, asym, encyclopedia, screening);
  }
}
