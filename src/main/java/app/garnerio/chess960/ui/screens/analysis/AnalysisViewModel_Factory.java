/*
 * Builds AnalysisViewModel instances for Dagger from four providers: the analysis repository, the
 * game handoff, the analytics tracker and the sound player. Each get() call asks every provider
 * for a value and hands the four to newInstance, which invokes the constructor. create() wraps
 * existing providers without resolving any of them, so nothing is fetched until get() runs.
 */
package app.garnerio.chess960.ui.screens.analysis;

import app.garnerio.chess960.analytics.AnalyticsTracker;
import app.garnerio.chess960.core.GameHandoff;
import app.garnerio.chess960.core.SoundPlayer;
import app.garnerio.chess960.data.analysis.AnalysisRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnalysisViewModel_Factory implements Factory<AnalysisViewModel> {
  private final Provider<AnalysisRepository> repositoryProvider;

  private final Provider<GameHandoff> handoffProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  private final Provider<SoundPlayer> soundPlayerProvider;

  public AnalysisViewModel_Factory(Provider<AnalysisRepository> repositoryProvider,
      Provider<GameHandoff> handoffProvider, Provider<AnalyticsTracker> analyticsProvider,
      Provider<SoundPlayer> soundPlayerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.handoffProvider = handoffProvider;
    this.analyticsProvider = analyticsProvider;
    this.soundPlayerProvider = soundPlayerProvider;
  }

  @Override
  public AnalysisViewModel get() {
    // Arguments are resolved in constructor order, so reordering the constructor's parameters
    // means reordering these get() calls as well.
    return newInstance(repositoryProvider.get(), handoffProvider.get(), analyticsProvider.get(), soundPlayerProvider.get());
  }

  public static AnalysisViewModel_Factory create(
      Provider<AnalysisRepository> repositoryProvider, Provider<GameHandoff> handoffProvider,
      Provider<AnalyticsTracker> analyticsProvider, Provider<SoundPlayer> soundPlayerProvider) {
    return new AnalysisViewModel_Factory(repositoryProvider, handoffProvider, analyticsProvider, soundPlayerProvider);
  }

  /**
   * Lets callers that already hold all four dependencies build the view model without going
   * through providers.
   */
  public static AnalysisViewModel newInstance(AnalysisRepository repository, GameHandoff handoff,
      AnalyticsTracker analytics, SoundPlayer soundPlayer) {
    return new AnalysisViewModel(repository, handoff, analytics, soundPlayer);
  }
}
