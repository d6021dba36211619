/*
 * Builds a GameAnalyzer for Dagger's injection graph: the factory keeps a provider of
 * EngineService and, on each get(), pulls an engine from it and hands it to the GameAnalyzer
 * constructor through newInstance.
 */
package app.garnerio.chess960.engine.analysis;

import app.garnerio.chess960.engine.EngineService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GameAnalyzer_Factory implements Factory<GameAnalyzer> {
  private final Provider<EngineService> engineProvider;

  public GameAnalyzer_Factory(Provider<EngineService> engineProvider) {
    this.engineProvider = engineProvider;
  }

  @Override
  public GameAnalyzer get() {
    return newInstance(engineProvider.get());
  }

  public static GameAnalyzer_Factory create(Provider<EngineService> engineProvider) {
    return new GameAnalyzer_Factory(engineProvider);
  }

  public static GameAnalyzer newInstance(EngineService engine) {
    return new GameAnalyzer(engine);
  }
}
