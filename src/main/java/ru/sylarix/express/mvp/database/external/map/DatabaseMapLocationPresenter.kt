/*
 * Writes a map position chosen by the user, or its removal, into an address row of the external
 * database and reports the outcome to the view as a localized message. attach must run first,
 * because it stores the view and injects context and externalDatabase, which the lazy strings and
 * every other method rely on. subscribe watches the database state, using the view as lifecycle
 * owner, and unsubscribe removes those observers.
 */
package ru.sylarix.express.mvp.database.external.map

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrThrow
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseState

/**
 * Presenter used to assign geo location to database addresses
 */
class DatabaseMapLocationPresenter : DatabaseMapLocationContract.Presenter {

    //Text description of a string, reproducing results of update operation
    private val strDeleted by lazy { context.getString(R.string.dasf_update_location_from_gps_deleted) }
    private val strUpdated by lazy { context.getString(R.string.dasf_update_location_from_gps_updated) }
    private val strDeleteError by lazy { context.getString(R.string.dasf_update_location_from_gps_deleted_error) }
    private val strUpdateError by lazy { context.getString(R.string.dasf_update_location_from_gps_updated_error) }

    /**
     * [Context] injected
     */
    @Inject
    lateinit var context: Context

    /**
     * External Ikey database connection [IB2LocalDatabaseManager] injected
     */
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager

    private lateinit var view: DatabaseMapLocationContract.View

    override fun updateAddressCoordinates(address: AddressesModel, selection: DatabaseMapLocationContract.Selection?) {

        // isDeleted is true only when isLocationSet accepts the old coordinates and selection is
        // null. Any other null selection gets the update strings. It must be computed before the
        // coordinates are overwritten below.
        val isDeleted = DatabaseMapLocationContract.isLocationSet(address.latitude, address.longitude) && selection == null

        //By default there is assumed that user has selected location
        address.latitude = selection?.latitude
        address.longitude = selection?.longitude

        try {
            // Any Throwable from getting the mapper or from update is caught below and becomes an
            // error message for the view instead of being rethrown.
            externalDatabase.addressesMapper.getOrThrow().update(address)
            //Both, delete and update are considered to be a success
            view.onUpdateCoordinatesSuccess(if (isDeleted) strDeleted else strUpdated)
        } catch (e: Throwable) {
            view.onUpdateCoordinatesError(if (isDeleted) strDeleteError else strUpdateError)
        }
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner, or this cast throws. LiveData drops the observer
        // on its own when that owner is destroyed.
        externalDatabase.liveData.observe(view as LifecycleOwner) {
            // Only the not-ready state is reported. A ready state triggers nothing.
            if (!it.isReady) {
                view.onNoDatabaseConnection()
            }
        }
    }

    override fun unsubscribe() {
        externalDatabase.liveData.removeObservers(view as LifecycleOwner)
    }

    override fun attach(view: DatabaseMapLocationContract.View): DatabaseMapLocationPresenter {
        this.view = view
        IkeyExpressApplication.getUIComponent().inject(this)
        return this
    }
}
