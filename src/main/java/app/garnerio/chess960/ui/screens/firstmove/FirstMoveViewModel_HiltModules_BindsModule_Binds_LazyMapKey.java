/*
 * Holds the name string that keys FirstMoveViewModel's bound entry; it must match the class's
 * fully qualified name.
 */
package app.garnerio.chess960.ui.screens.firstmove;

public final class FirstMoveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.firstmove.FirstMoveViewModel";

  static FirstMoveViewModel keepFieldType;
}
