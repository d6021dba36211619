/*
 * Builds HomeViewModel instances from five repositories: streak, morning, puzzle, course and
 * learn. The factory stores one provider for each. get() resolves all five and passes them to
 * newInstance, which calls the constructor with no extra work.
 */
package app.garnerio.chess960.ui.screens.home;

import app.garnerio.chess960.data.CourseRepository;
import app.garnerio.chess960.data.LearnRepository;
import app.garnerio.chess960.data.MorningRepository;
import app.garnerio.chess960.data.PuzzleRepository;
import app.garnerio.chess960.data.StreakRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<StreakRepository> streakProvider;

  private final Provider<MorningRepository> morningProvider;

  private final Provider<PuzzleRepository> puzzlesProvider;

  private final Provider<CourseRepository> courseProvider;

  private final Provider<LearnRepository> learnProvider;

  // Stores the providers without calling them, so no repository is requested until get() runs.
  public HomeViewModel_Factory(Provider<StreakRepository> streakProvider,
      Provider<MorningRepository> morningProvider, Provider<PuzzleRepository> puzzlesProvider,
      Provider<CourseRepository> courseProvider, Provider<LearnRepository> learnProvider) {
    this.streakProvider = streakProvider;
    this.morningProvider = morningProvider;
    this.puzzlesProvider = puzzlesProvider;
    this.courseProvider = courseProvider;
    this.learnProvider = learnProvider;
  }

  // Each call resolves every provider once and builds a new HomeViewModel. Argument order follows
  // the constructor, so reordering its parameters requires matching changes here, in create() and
  // in newInstance.
  @Override
  public HomeViewModel get() {
    return newInstance(streakProvider.get(), morningProvider.get(), puzzlesProvider.get(), courseProvider.get(), learnProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<StreakRepository> streakProvider,
      Provider<MorningRepository> morningProvider, Provider<PuzzleRepository> puzzlesProvider,
      Provider<CourseRepository> courseProvider, Provider<LearnRepository> learnProvider) {
    return new HomeViewModel_Factory(streakProvider, morningProvider, puzzlesProvider, courseProvider, learnProvider);
  }

  // Usable without providers, for example when the repositories are created by hand.
  public static HomeViewModel newInstance(StreakRepository streak, MorningRepository morning,
      PuzzleRepository puzzles, CourseRepository course, LearnRepository learn) {
    return new HomeViewModel(streak, morning, puzzles, course, learn);
  }
}
