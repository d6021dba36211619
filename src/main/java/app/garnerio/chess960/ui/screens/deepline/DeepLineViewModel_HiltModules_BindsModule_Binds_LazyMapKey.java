/*
 * Holds the name string that keys DeepLineViewModel's bound entry; it must match the class's fully
 * qualified name.
 */
package app.garnerio.chess960.ui.screens.deepline;

public final class DeepLineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.deepline.DeepLineViewModel";

  static DeepLineViewModel keepFieldType;
}
