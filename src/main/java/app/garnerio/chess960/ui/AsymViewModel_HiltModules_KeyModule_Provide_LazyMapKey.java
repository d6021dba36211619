package app.garnerio.chess960.ui;

public final class AsymViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal AsymViewModel's fully qualified name, because lookups use this string.
   */
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.AsymViewModel";

  // Holds a reference to the key class so it is kept.
  static AsymViewModel keepFieldType;
}
