package app.garnerio.chess960.ui;

public final class BalanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal BalanceViewModel's fully qualified name, because lookups use this string.
   */
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.BalanceViewModel";

  // Holds a reference to the key class so it is kept.
  static BalanceViewModel keepFieldType;
}
