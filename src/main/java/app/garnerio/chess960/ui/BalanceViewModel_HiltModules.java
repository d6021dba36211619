/*
 * Puts BalanceViewModel into two Dagger multibinding maps under a lazy class key: BindsModule maps
 * the key to the view model typed as ViewModel, while KeyModule maps it to the constant true. None
 * of the three classes can be instantiated.
 */
package app.garnerio.chess960.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BalanceViewModel_HiltModules {
  private BalanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BalanceViewModel.class)
    public abstract ViewModel binds(BalanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BalanceViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
