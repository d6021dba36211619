/*
 * Registers AppAuthViewModel in two Dagger multibound maps keyed lazily by its class. KeyModule
 * puts a true marker under that key in a map of booleans, while BindsModule maps the same key to
 * the view model itself, typed as ViewModel.
 */
package app.garnerio.chess960.ui.screens.account;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppAuthViewModel_HiltModules {
  private AppAuthViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppAuthViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppAuthViewModel.class)
    public abstract ViewModel binds(AppAuthViewModel vm);
  }
}
