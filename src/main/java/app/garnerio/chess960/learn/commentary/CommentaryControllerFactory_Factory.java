/*
 * Produces CommentaryControllerFactory objects for Dagger from two providers, one for
 * CharacterRepository and one for CharacterLinesRepository. get() takes a value from each,
 * characters first, and passes both to newInstance, which calls the constructor directly. create()
 * only stores the providers for later use.
 */
package app.garnerio.chess960.learn.commentary;

import app.garnerio.chess960.data.CharacterLinesRepository;
import app.garnerio.chess960.data.CharacterRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CommentaryControllerFactory_Factory implements Factory<CommentaryControllerFactory> {
  private final Provider<CharacterRepository> charactersProvider;

  private final Provider<CharacterLinesRepository> linesProvider;

  public CommentaryControllerFactory_Factory(Provider<CharacterRepository> charactersProvider,
      Provider<CharacterLinesRepository> linesProvider) {
    this.charactersProvider = charactersProvider;
    this.linesProvider = linesProvider;
  }

  @Override
  public CommentaryControllerFactory get() {
    // Nothing is cached here, so every call to get() builds a new CommentaryControllerFactory.
    return newInstance(charactersProvider.get(), linesProvider.get());
  }

  public static CommentaryControllerFactory_Factory create(
      Provider<CharacterRepository> charactersProvider,
      Provider<CharacterLinesRepository> linesProvider) {
    return new CommentaryControllerFactory_Factory(charactersProvider, linesProvider);
  }

  public static CommentaryControllerFactory newInstance(CharacterRepository characters,
      CharacterLinesRepository lines) {
    return new CommentaryControllerFactory(characters, lines);
  }
}
