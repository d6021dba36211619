/*
 * Stores the class name string that keys AppAuthViewModel's BindsModule map entry, plus a field
 * typed with that class.
 */
package app.garnerio.chess960.ui.screens.account;

public final class AppAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.account.AppAuthViewModel";

  static AppAuthViewModel keepFieldType;
}
