/*
 * Adapts DeepLinkViewModel's KeyModule.provide() to Dagger's Factory<Boolean>. create() always
 * returns the same instance, held in a nested class that is initialized on first access, and get()
 * boxes the result of provide().
 */
package app.garnerio.chess960.ui;

import dagger.internal.Factory;

public final class DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeepLinkViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
