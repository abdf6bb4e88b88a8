package ru.sylarix.express.mvp.updates.dialog

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry

@RunWith(RobolectricTestRunner::class)
class UpdateModelTest {

    private val entry = DFUEntry(
        name = "ikey_express_pro", version = "2.2.0", target = DFUEntry.Target.AndroidApplication,
        buildVersion = 410, url = "https://example.invalid/app.apk", description = "changes.txt"
    )

    @Test
    fun offeredUpdateIsKeptAcrossInstancesAndCleared() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertNull(UpdateModelPreference(context).updateMode)
        val offered = UpdateModel.asUpdateModel(entry).copy(updateTime = 1234L, skipped = true)
        UpdateModelPreference(context).updateMode = offered
        assertEquals(offered, UpdateModelPreference(context).updateMode)
        UpdateModelPreference(context).updateMode = null
        assertNull(UpdateModelPreference(context).updateMode)
    }

    @Test
    fun promptRepeatsDailyUnlessTheBuildWasSkipped() {
        val shown = UpdateModel.asUpdateModel(entry).copy(updateTime = 1_000L)
        assertEquals(410, shown.codeVersion)
        assertFalse(shown.shouldShowNotification(1_000L + UpdateModel.NOTIFICATION_INTERVAL - 1))
        assertTrue(shown.shouldShowNotification(1_000L + UpdateModel.NOTIFICATION_INTERVAL))
        assertFalse(shown.copy(skipped = true).shouldShowNotification(Long.MAX_VALUE))
    }
}
