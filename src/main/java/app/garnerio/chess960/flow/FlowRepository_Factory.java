/*
 * Supplies FlowRepository instances to Dagger by holding one provider for each constructor
 * dependency: a FlowDao, a PackStore, a PuzzleRepository and a CourseRepository. get() resolves
 * all four providers in that order and passes the results to newInstance, which calls the
 * constructor. create() only wraps the providers and resolves none of them.
 */
package app.garnerio.chess960.flow;

import app.garnerio.chess960.data.CourseRepository;
import app.garnerio.chess960.data.PackStore;
import app.garnerio.chess960.data.PuzzleRepository;
import app.garnerio.chess960.data.db.FlowDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FlowRepository_Factory implements Factory<FlowRepository> {
  private final Provider<FlowDao> daoProvider;

  private final Provider<PackStore> packStoreProvider;

  private final Provider<PuzzleRepository> puzzlesProvider;

  private final Provider<CourseRepository> courseProvider;

  public FlowRepository_Factory(Provider<FlowDao> daoProvider, Provider<PackStore> packStoreProvider,
      Provider<PuzzleRepository> puzzlesProvider,
      Provider<CourseRepository> courseProvider) {
    this.daoProvider = daoProvider;
    this.packStoreProvider = packStoreProvider;
    this.puzzlesProvider = puzzlesProvider;
    this.courseProvider = courseProvider;
  }

  @Override
  public FlowRepository get() {
    // Each call asks every provider again, so whether the four dependencies are shared between
    // repositories depends on how those providers are scoped, not on this factory.
    return newInstance(daoProvider.get(), packStoreProvider.get(), puzzlesProvider.get(), courseProvider.get());
  }

  public static FlowRepository_Factory create(Provider<FlowDao> daoProvider,
      Provider<PackStore> packStoreProvider, Provider<PuzzleRepository> puzzlesProvider,
      Provider<CourseRepository> courseProvider) {
    return new FlowRepository_Factory(daoProvider, packStoreProvider, puzzlesProvider, courseProvider);
  }

  public static FlowRepository newInstance(FlowDao dao, PackStore packStore,
      PuzzleRepository puzzles, CourseRepository course) {
    return new FlowRepository(dao, packStore, puzzles, course);
  }
}
