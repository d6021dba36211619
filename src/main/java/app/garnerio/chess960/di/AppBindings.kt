/*
 * Maps two interfaces to concrete classes in the app-wide Hilt component, so anything injecting an
 * interface receives the class named here.
 */
package app.garnerio.chess960.di

import app.garnerio.chess960.core.IntegrityGate
import app.garnerio.chess960.core.StubIntegrityGate
import app.garnerio.chess960.data.update.PlayUpdateLauncher
import app.garnerio.chess960.data.update.StorePagePlayUpdateLauncher

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Contract bindings.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class AppBindings {
    /**
     * This binding is unscoped, so whether IntegrityGate is shared depends on the scope
     * StubIntegrityGate declares.
     */
    @Binds
    abstract fun bindIntegrityGate(impl: StubIntegrityGate): IntegrityGate

    /**
     * Hilt must be able to construct StorePagePlayUpdateLauncher.
     */
    @Binds
    abstract fun bindPlayUpdateLauncher(impl: StorePagePlayUpdateLauncher): PlayUpdateLauncher
}
