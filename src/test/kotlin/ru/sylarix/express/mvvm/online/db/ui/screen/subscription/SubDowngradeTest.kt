package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import java.time.LocalDateTime
import java.util.UUID
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

class SubDowngradeTest {

    private val now = LocalDateTime.of(2026, 9, 1, 12, 0)
    private fun sub(price: Long?) = Sub(subAppId = "p$price", subName = "P$price", pricePerDayTokens = price)
    private fun active(price: Long?, until: LocalDateTime?) = UserSub(UUID.randomUUID(), sub(price), until)

    @Test
    fun cheaperOrEqualPlanWhileThePaidOneRunsIsADowngrade() {
        assertTrue(sub(100).isDowngradeFrom(active(250, now.plusDays(3)), now))
        assertTrue(sub(250).isDowngradeFrom(active(250, null), now))
        assertTrue(sub(null).isDowngradeFrom(active(250, null), now))
        assertFalse(sub(300).isDowngradeFrom(active(250, null), now))
        // An expired, free or missing current plan is never downgraded from.
        assertFalse(sub(100).isDowngradeFrom(active(250, now), now))
        assertFalse(sub(0).isDowngradeFrom(active(0, null), now))
        assertFalse(sub(100).isDowngradeFrom(null, now))
    }
}
