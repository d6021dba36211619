/*
 * Supplies the marker value for DeepLineViewModel's KeyModule entry through a single shared
 * factory. get() boxes the result of KeyModule.provide(), which is always true.
 */
package app.garnerio.chess960.ui.screens.deepline;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DeepLineViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Returns one shared instance, created when InstanceHolder is first initialized.
  public static DeepLineViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DeepLineViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DeepLineViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeepLineViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
