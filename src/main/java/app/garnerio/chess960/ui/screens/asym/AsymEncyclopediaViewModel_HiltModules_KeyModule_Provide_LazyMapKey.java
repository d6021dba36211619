/*
 * Stores the class name string that keys AsymEncyclopediaViewModel's KeyModule map entry, plus a
 * field typed with that class.
 */
package app.garnerio.chess960.ui.screens.asym;

public final class AsymEncyclopediaViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.asym.AsymEncyclopediaViewModel";

  static AsymEncyclopediaViewModel keepFieldType;
}
