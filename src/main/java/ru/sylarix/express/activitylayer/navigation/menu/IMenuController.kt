/*
 * Defines the contract for the main navigation menu. A host builds the menu with createMenu, hands
 * it its collaborators through applyMenuDependencies, and then drives it through open, close,
 * selection and lifecycle calls. Items are identified by the Long ids in the companion object. A
 * chosen item is reported back through OnMenuItemSelectedListener.
 */
package ru.sylarix.express.activitylayer.navigation.menu

import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.preferences.observable.DebugScreenEnabledPreference
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData

interface IMenuController {

    interface OnMenuItemSelectedListener {
        fun onMenuItemSelected(id: Long): Boolean
    }

    fun onMainMenuSaveInstanceState(b: Bundle): Bundle?
    fun setGpsMenuSwitch(isChecked: Boolean)
    fun isMainMenuOpened(): Boolean
    fun switchMainMenu()
    fun closeMainMenu()
    fun setMainMenuFragment(id: Long)
    fun compareAndSetMainMenuFragment(require: Long, destination: Long): Boolean
    fun getMainMenuSelection(): Long
    fun updateMenuSelection(id: Long)
    fun removeMiniDrawerSelectionOnSecondarySelected(id: Long)
    fun mainMenuOnPause()
    fun mainMenuOnResume()
    /**
     * This default body is shared by every implementation. An id counts as primary only if it is
     * one of the seven ids in MM_PRIMARY_MENU_ITEMS, so MM_HOME (1) is primary and MM_DEBUG (17)
     * is not.
     */
    fun isPrimaryMenuItem(id: Long): Boolean = MM_PRIMARY_MENU_ITEMS.contains(id)

    fun createMenu(
        toolbar: Toolbar, savedInstanceState: Bundle?, onMenuItemSelectedListener: OnMenuItemSelectedListener
    )

    fun setVersionString(versionString: String, color: Int,
                         portraitOrientation: Boolean)

    fun applyMenuDependencies(
        activity: AppCompatActivity, debugScreenEnabledPreference: DebugScreenEnabledPreference,
        menuHostId: Int, containerId: Int, appUpdateAvailableLiveData: AppUpdateAvailableLiveData,
        smartRequirementsAraMet: () -> Boolean, smartKeyLiveDataModel: SmartKeyLiveDataModel
    )

    fun updateMainMenuHomeIcon(
        icon: Drawable, miniIcon: Drawable, name: String,
        description: String, updateMenuSelection: Boolean
    )

    companion object {
        const val MM_HOME = 1L
        const val MM_DB = 2L
        const val MM_BOOKMARKS = 3L
        const val MM_SMART_KEY = 4L

        // The ids are not contiguous: 5, 6, 10, 13 and 14 are unused. Items are told apart only by
        // value, so a new item needs an id that no other item uses.
        const val MM_SETTINGS = 7L
        const val MM_ABOUT_IKEY = 8L
        const val MM_EULA = 9L

        const val MM_PRIVACY_POLICY = 11L
        const val MM_FIRMWARE_UPDATE = 12L

        const val MM_KEY_DIFF = 15L
        const val MM_MIFARE_ACB_CALC = 16L
        const val MM_DEBUG = 17L
        const val MM_NFC = 18L
        const val MM_ONLINE_DB = 19L

        // This array is private, so callers can test membership only through isPrimaryMenuItem. To
        // make a new item primary, add its id here.
        private val MM_PRIMARY_MENU_ITEMS = longArrayOf(
            MM_HOME, MM_ONLINE_DB, MM_DB, MM_BOOKMARKS, MM_SMART_KEY,
            MM_SETTINGS, MM_FIRMWARE_UPDATE
        )
    }
}
