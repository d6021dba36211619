package app.garnerio.chess960.core

import javax.inject.Inject

/** The app-integrity check, bound in AppBindings. */
interface IntegrityGate

/** The integrity check of this build: it has no platform check to run. */
class StubIntegrityGate @Inject constructor() : IntegrityGate
