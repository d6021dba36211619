/*
 * Wraps KeyModule.provide() as a Dagger Factory<Boolean>. create() returns one shared instance
 * from a holder class that the JVM initializes on first use, and get() boxes the value that
 * provide() returns.
 */
package app.garnerio.chess960.ui;

import dagger.internal.Factory;

public final class AsymViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AsymViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AsymViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AsymViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AsymViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
