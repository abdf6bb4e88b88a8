package ru.sylarix.express.mvvm.online.db.ui.component

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The consent box reports the new state, and does nothing while the form is locked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsConsentRowTest {

    @get:Rule val compose = createComposeRule()

    @Test
    fun boxReportsAcceptanceOnlyWhileEnabled() {
        val changes = mutableListOf<Boolean>()
        val enabled = mutableStateOf(true)
        compose.setContent {
            TermsConsentRow(checked = false, enabled = enabled.value, onAcceptedChange = { changes += it }, onOpenTerms = {})
        }
        compose.onNode(isToggleable()).performClick()
        assertEquals(listOf(true), changes)

        enabled.value = false
        compose.waitForIdle()
        compose.onNode(isToggleable()).assertIsNotEnabled().performClick()
        assertEquals(listOf(true), changes)
    }
}
