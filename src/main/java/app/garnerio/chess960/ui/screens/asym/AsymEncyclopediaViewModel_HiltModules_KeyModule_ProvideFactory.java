/*
 * Supplies KeyModule's true marker for AsymEncyclopediaViewModel as a Dagger Factory. create()
 * always returns one shared instance from a lazily initialized nested holder class, and get() and
 * provide() both delegate to KeyModule.provide(), with get() boxing the result.
 */
package app.garnerio.chess960.ui.screens.asym;

import dagger.internal.Factory;

public final class AsymEncyclopediaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AsymEncyclopediaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AsymEncyclopediaViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AsymEncyclopediaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AsymEncyclopediaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
