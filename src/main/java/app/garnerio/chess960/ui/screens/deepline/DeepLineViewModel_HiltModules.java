/*
 * Registers DeepLineViewModel in two maps keyed by class. KeyModule adds a true marker entry, and
 * BindsModule adds the view model upcast to ViewModel, so a lookup by the class finds both.
 */
package app.garnerio.chess960.ui.screens.deepline;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DeepLineViewModel_HiltModules {
  private DeepLineViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DeepLineViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * There is no body; the binding forwards whatever DeepLineViewModel injection builds.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DeepLineViewModel.class)
    public abstract ViewModel binds(DeepLineViewModel vm);
  }
}
