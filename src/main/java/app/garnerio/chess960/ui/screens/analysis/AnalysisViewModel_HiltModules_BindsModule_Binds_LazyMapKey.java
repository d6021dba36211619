/*
 * Stores the class name string that keys AnalysisViewModel's BindsModule map entry, plus a field
 * typed with that class.
 */
package app.garnerio.chess960.ui.screens.analysis;

public final class AnalysisViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "app.garnerio.chess960.ui.screens.analysis.AnalysisViewModel";

  static AnalysisViewModel keepFieldType;
}
