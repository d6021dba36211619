/*
 * Holds the name string that keys HomeViewModel's marker entry; it must match the class name.
 */
package app.garnerio.chess960.ui.screens.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
