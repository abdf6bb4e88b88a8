/*
 * Defines the contract for a map screen that displays an address's location and lets the user pick
 * coordinates. It holds the view and presenter interfaces plus the Bundle-serialisable launch
 * parameters, UI state and coordinate selection. Params arrive in a Bundle to start the screen,
 * UIState.fromParameters seeds the selection from the address's coordinates, and UIState
 * round-trips through a Bundle. The companion builds a result bundle holding the chosen Selection
 * and the caller's target bundle, and reads both back.
 */
package ru.sylarix.express.mvp.database.external.map

import android.os.Bundle
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.mvp.BaseContract

class DatabaseMapLocationContract {

    companion object {
        /**
         * These keys are private, so callers reading a result must go through selectedCoordinates
         * and target.
         */
        private const val RESULT_SELECTION = "dbmp.selection"
        private const val RESULT_TARGET = "dbmp.target"

        private const val ARG_RESULT_KEY = "dbmp.resultKey"
        private const val ARG_RESULT_TARGET = "dbmp.resultTarget"

        /**
         * Build a result bundle containing the activity-agnostic result data.
         * [selection] may be null.
         */
        fun result(selection: Selection?, target: Bundle?) = Bundle().apply {
            putBundle(RESULT_SELECTION, selection?.toBundle())
            putBundle(RESULT_TARGET, target)
        }

        /**
         * Returns null when the result was built with a null selection, and throws
         * IllegalArgumentException if the stored selection lacks either coordinate key.
         */
        fun selectedCoordinates(result: Bundle): Selection? {
            return Selection.fromBundle(result.getBundle(RESULT_SELECTION))
        }

        fun target(result: Bundle): Bundle? {
            return result.getBundle(RESULT_TARGET)
        }

        fun isLocationSet(latitude: Double?, longitude: Double?): Boolean {
            // Only the exact pair (0.0, 0.0) counts as unset besides nulls, so (0.0, 37.6) is
            // treated as a set location.
            return latitude != null && longitude != null && !(latitude == 0.0 && longitude == 0.0)
        }
    }

    interface View : BaseContract.View {
        fun getUIState(): UIState
        fun setUIState(uiState: UIState)

        fun onUpdateCoordinatesSuccess(successMessage: String)
        fun onUpdateCoordinatesError(errorMessage: String)
        fun onNoDatabaseConnection()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateAddressCoordinates(address: AddressesModel, selection: Selection?)
    }

    /**
     * Parameters for starting this activity.
     *
     * @param address location to display
     * @param resultKey activity-specific result key
     * @param resultTarget activity-specific result target
     */
    class Params(val address: AddressesModel,
                 val resultKey: String? = null,
                 val resultTarget: Bundle? = null)
    {
        fun toBundle() = Bundle().apply {
            putBundle("address", address.toBundle())
            putString(ARG_RESULT_KEY, resultKey)
            putBundle(ARG_RESULT_TARGET, resultTarget)
        }

        companion object {
            /**
             * Throws IllegalArgumentException when the bundle or its "address" entry is missing,
             * and the !! throws if AddressesModel.fromBundle returns null.
             */
            fun fromBundle(b: Bundle?): Params {
                require(b != null)
                require(b.getBundle("address") != null)
                return Params(
                    address = AddressesModel.fromBundle(b.getBundle("address"))!!,
                    resultKey = b.getString(ARG_RESULT_KEY),
                    resultTarget = b.getBundle(ARG_RESULT_TARGET)
                )
            }
        }
    }

    class UIState(val address: AddressesModel, val selection: Selection?) {

        fun toBundle() = Bundle().apply {
            putBundle("address", address.toBundle())
            putBundle("selection", selection?.toBundle())
        }

        companion object {
            fun fromParameters(params: Params): UIState {
                return UIState(
                    address = params.address,
                    selection = if (params.address.latitude != null && params.address.longitude != null)
                        Selection(requireNotNull(params.address.latitude).toDouble(), requireNotNull(params.address.longitude).toDouble())
                        else null
                )
            }

            /**
             * Missing "address" fails as in Params.fromBundle, while a missing "selection" entry
             * just yields a null selection.
             */
            fun fromBundle(b: Bundle?): UIState {
                require(b != null)
                require(b.getBundle("address") != null)
                return UIState(
                    address = AddressesModel.fromBundle(b.getBundle("address"))!!,
                    selection = Selection.fromBundle(b.getBundle("selection"))
                )
            }
        }
    }

    data class Selection(val latitude: Double, val longitude: Double) {
        fun toBundle() = Bundle().apply {
            putDouble("latitude", latitude)
            putDouble("longitude", longitude)
        }

        companion object {
            fun fromBundle(b: Bundle?): Selection? {
                // A null bundle means nothing was selected and is not an error.
                if (b == null)
                    return null

                // Both keys are checked because Bundle.getDouble returns 0.0 for an absent key,
                // which would otherwise silently produce a (0.0, 0.0) selection.
                require(b.containsKey("latitude"))
                require(b.containsKey("longitude"))
                return Selection(
                    latitude = b.getDouble("latitude"),
                    longitude = b.getDouble("longitude")
                )
            }
        }
    }

}
