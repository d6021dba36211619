/*
 * Registers AsymEncyclopediaViewModel in two Dagger multibound maps keyed lazily by its class.
 * KeyModule places a true marker under that key in a map of booleans, while BindsModule maps the
 * same key to the view model itself, exposed as ViewModel.
 */
package app.garnerio.chess960.ui.screens.asym;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AsymEncyclopediaViewModel_HiltModules {
  private AsymEncyclopediaViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AsymEncyclopediaViewModel.class)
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
    @LazyClassKey(AsymEncyclopediaViewModel.class)
    public abstract ViewModel binds(AsymEncyclopediaViewModel vm);
  }
}
