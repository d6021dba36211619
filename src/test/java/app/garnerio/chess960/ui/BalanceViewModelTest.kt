/*
 * Samples twenty random start positions with balancedOnly set and checks that BalanceRepository
 * classifies each as CLASS_BALANCED.
 */
package app.garnerio.chess960.ui

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.garnerio.chess960.data.BalanceRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Balance draws balanced start positions from class A only. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class BalanceViewModelTest {
    @Test
    fun picksBalancedFromClassA() {
        val vm = BalanceViewModel(BalanceRepository(ApplicationProvider.getApplicationContext<Application>()))
        // The !! fails if of() knows no entry for the drawn number; repeating lowers the chance
        // that a filter gap passes by luck.
        repeat(20) { assertEquals(BalanceRepository.CLASS_BALANCED, vm.of(vm.randomSp(balancedOnly = true))!!.cls) }
    }
}
