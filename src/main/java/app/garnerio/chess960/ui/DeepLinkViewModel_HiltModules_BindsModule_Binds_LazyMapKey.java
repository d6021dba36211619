package app.garnerio.chess960.ui;

public final class DeepLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal DeepLinkViewModel's fully qualified name, because lookups use this string.
   */
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.DeepLinkViewModel";

  // Holds a reference to the key class so it is kept.
  static DeepLinkViewModel keepFieldType;
}
