package ru.sylarix.express.mvp.keys.keys

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import net.talsaren.kab.utility.Hex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.keys.keys.emmarin.EmMarinKeyFragment
import ru.sylarix.keys.Key

/**
 * The key editor of the TMD-5R duplicator (key set 4, namespace "device"): it shows the editor of
 * the first type, then the editor of the type a model brings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = IkeyExpressApplication::class)
class MasterKeyFragmentTest {

    @Test
    fun showsTheEditorOfEachKeyType() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.Theme_IkeyExpress)
        val activity = controller.setup().get()
        val master = MasterKeyFragment().apply {
            arguments = Bundle().apply {
                putInt("C", 4)
                putString("D", "device")
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, master).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val child = { master.childFragmentManager.findFragmentById(R.id.kf_master_key_fragment_container) }
        assertTrue(child() is DallasKeyFragment)
        assertNotNull(child()!!.view)
        assertEquals(Key.Dallas.sqlId, master.keyType)

        master.setModel(KeysModel().apply { keyType = Key.EmMarin.sqlId; code = Hex.hexStringToByteArray("123456789A") })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(child() is EmMarinKeyFragment)
        assertNotNull(child()!!.view)
        assertEquals(Key.EmMarin.sqlId, master.keyType)
        // The «3 и 5 цифр» field keeps its comma: byte 0x56 and 0x789A.
        assertEquals("086,30874", child()!!.requireView().findViewById<TextView>(R.id.kf_emmarin_s2).text.toString())
    }

    @Test
    fun aKeyOfATypeTheDuplicatorLacksLeavesTheShownEditor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).apply { get().setTheme(R.style.Theme_IkeyExpress) }.setup().get()
        val master = MasterKeyFragment().apply { arguments = Bundle().apply { putInt("C", 4); putString("D", "device") } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, master).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        master.setModel(KeysModel().apply { keyType = Key.TagIT256.sqlId; code = Hex.hexStringToByteArray("E0040100AABBCCDD") })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(master.childFragmentManager.findFragmentById(R.id.kf_master_key_fragment_container) is DallasKeyFragment)
        assertEquals(Key.Dallas.sqlId, master.keyType)
    }
}
