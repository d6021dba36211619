package app.garnerio.chess960.ui;

public final class SetupPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal SetupPickerViewModel's fully qualified name, because lookups use this string.
   */
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.SetupPickerViewModel";

  // Holds a reference to the key class so it is kept.
  static SetupPickerViewModel keepFieldType;
}
