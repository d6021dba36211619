/*
 * Registers AsymViewModel under its class key in two Dagger maps: BindsModule binds the view model
 * as a ViewModel, and KeyModule maps the same key to true. Private constructors keep all three
 * classes from being instantiated.
 */
package app.garnerio.chess960.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AsymViewModel_HiltModules {
  private AsymViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AsymViewModel.class)
    public abstract ViewModel binds(AsymViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AsymViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
