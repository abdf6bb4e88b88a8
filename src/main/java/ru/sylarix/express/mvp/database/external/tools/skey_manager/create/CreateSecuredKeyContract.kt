/*
 * Defines how the secured key creation screen and its presenter talk to each other, and the
 * UIState value that carries the form between them. The view reports and renders a UIState, and
 * the presenter turns one into a stored key or rewrites it through presets. UIState can be written
 * to a Bundle and read back with the same keys, and fromBundle falls back to the same values that
 * defaults() uses.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.create

import android.os.Bundle

import ru.sylarix.express.mvp.BaseContract

class CreateSecuredKeyContract {
    interface View : BaseContract.View {
        fun syncUIState(): UIState
        fun updateUI(uiState: UIState)
        fun showSecureUnavailableWarning()
        fun hideSecureUnavailableWarning()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun createNewSecuredKey(
                name: String?,
                password: String?,
                databaseShareEnabled: Boolean,
                databaseMergeEnabled: Boolean,
                transitionToBookmarksEnabled: Boolean,
                databaseKeyValidUntil: Long,
                databaseTimeServiceProvider: Int): Boolean

        /**
         * Overload that unpacks a UIState; in the presenter, keyExportingEnabled is passed on as
         * the transitionToBookmarksEnabled argument.
         */
        fun createNewSecuredKey(uiState: UIState): Boolean
        fun getAllowedPassChars(): CharArray
        fun getFutureDayTimestamp(plusDays: Int): Long
        fun applyPresetForMyself(uiState: UIState): UIState
        fun applyPresetForEmployee(uiState: UIState): UIState
    }

    data class UIState(
            val name: String?,
            val password: String?,
            val databaseShareEnabled: Boolean,
            val databaseMergeEnabled: Boolean,
            val keyExportingEnabled: Boolean,
            val databaseKeyValidUntil: Long,
            val databaseTimeServiceProvider: Int) {
        /**
         * The keys written here must match the ones fromBundle reads, or saved values come back as
         * fallbacks; a null name or password is stored as null.
         */
        fun toBundle(): Bundle {
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("password", password)
            bundle.putBoolean("databaseShareEnabled", databaseShareEnabled)
            bundle.putBoolean("databaseMergeEnabled", databaseMergeEnabled)
            bundle.putBoolean("keyExportingEnabled", keyExportingEnabled)
            bundle.putLong("databaseKeyValidUntil", databaseKeyValidUntil)
            bundle.putInt("databaseTimeServiceProvider", databaseTimeServiceProvider)
            return bundle
        }

        companion object {
            /**
             * Both flags start on, validity starts at -1 and the time service provider at 10, the
             * same fallbacks fromBundle uses per field.
             */
            fun defaults(): UIState {
                return UIState(
                        name = null,
                        password = null,
                        databaseShareEnabled = true,
                        databaseMergeEnabled = true,
                        keyExportingEnabled = true,
                        databaseKeyValidUntil = -1,
                        databaseTimeServiceProvider = 10
                )
            }

            /**
             * A null bundle yields defaults(); a bundle missing some keys falls back field by
             * field, while name and password come back null when absent.
             */
            fun fromBundle(b: Bundle?): UIState {
                if (b == null) return defaults()

                return UIState(
                        name = b.getString("name"),
                        password = b.getString("password"),
                        databaseShareEnabled = b.getBoolean("databaseShareEnabled", true),
                        databaseMergeEnabled = b.getBoolean("databaseMergeEnabled", true),
                        keyExportingEnabled = b.getBoolean("keyExportingEnabled", true),
                        databaseKeyValidUntil = b.getLong("databaseKeyValidUntil", -1),
                        databaseTimeServiceProvider = b.getInt("databaseTimeServiceProvider", 10)
                )
            }
        }
    }
}
