/*
 * Supplies KeyModule's true marker as a Dagger Factory. create() always returns one shared
 * instance held in a lazily initialized nested holder class, and get() and provide() both delegate
 * to KeyModule.provide(), with get() boxing the result.
 */
package app.garnerio.chess960.ui.screens.account;

import dagger.internal.Factory;

public final class AppAuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppAuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppAuthViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppAuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppAuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
