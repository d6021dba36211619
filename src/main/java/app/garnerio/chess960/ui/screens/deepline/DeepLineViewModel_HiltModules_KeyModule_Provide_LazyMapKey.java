/*
 * Holds the name string that keys DeepLineViewModel's marker entry; it must match the class's
 * fully qualified name.
 */
package app.garnerio.chess960.ui.screens.deepline;

public final class DeepLineViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel";

  static DeepLineViewModel keepFieldType;
}
