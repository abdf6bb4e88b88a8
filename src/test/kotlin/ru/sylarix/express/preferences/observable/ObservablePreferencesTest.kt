package ru.sylarix.express.preferences.observable

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginModel
import ru.sylarix.express.preferences.observable.smklogin.SMKLoginPreference

/**
 * A setting changed on one screen is what the next start of the app (a new instance) reads, and
 * each setting keeps its own value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ObservablePreferencesTest {

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun valuesSurviveANewInstanceAndDefaultsApplyUntilSet() {
        assertEquals(true, AutoConnectionPreferenceSingle(context).value)
        assertNull(SMKLoginPreference(context).value)

        AutoConnectionPreferenceSingle(context).value = false
        SMKLoginPreference(context).value = SMKLoginModel("ivan", "token-1")
        DebugScreenEnabledPreference(context).value = true

        val auto = AutoConnectionPreferenceSingle(context).apply { init() }
        assertEquals(false, auto.value)
        assertEquals(SMKLoginModel("ivan", "token-1"), SMKLoginPreference(context).apply { init() }.value)
        assertEquals(true, DebugScreenEnabledPreference(context).value)

        // Signing out removes the stored user.
        SMKLoginPreference(context).value = null
        assertNull(SMKLoginPreference(context).apply { init() }.value)
        assertEquals(false, AutoConnectionPreferenceSingle(context).value)
    }
}
