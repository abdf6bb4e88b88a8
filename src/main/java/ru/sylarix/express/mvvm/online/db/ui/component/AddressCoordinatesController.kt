/*
 * Routes coordinates from a GPS fix request and from a map picker back to the address that asked
 * for them. Each request carries a Bundle holding the address id, and the listeners set up in
 * attach read that id back and pass it to onSelected with a MapPoint. The map result gives null
 * when no coordinates were selected. attach must run before any results arrive. setHidden pauses
 * GPS handling and cancels a pending GPS request, and dispose tears everything down.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import ru.sylarix.express.database.location.DatabaseLocationRequestContract
import ru.sylarix.express.mvp.database.external.map.DatabaseMapLocationContract
import ru.sylarix.express.mvp.map2.MapPoint

/**
 * Связывает результаты GPS- и map-выбора координат с адресом
 * по его локальному id.
 */
internal class AddressCoordinatesController(
    private val manager: FragmentManager,
    private val mapResultManager: FragmentManager,
    private val owner: LifecycleOwner,
    screenKey: String,
    private val onSelected: (Long, MapPoint?) -> Unit
) {
    private companion object {
        @Deprecated("Передавайте структурированный targetArgs диалога")
        const val ADDRESS_ID = "addressLocalId"
    }

    /**
     * Keys derive from screenKey, so "addresses" gives "addresses.gps" and "addresses.map", which
     * keeps the results of different screens apart.
     */
    private val gpsKey = "$screenKey.gps"
    private val mapKey = "$screenKey.map"
    /**
     * Set to false by setHidden(true) and by dispose. While it is false, canShow refuses new
     * requests and GPS results are ignored.
     */
    private var active = true

    fun attach() {
        manager.setFragmentResultListener(gpsKey, owner) { _, result ->
            if (!active) return@setFragmentResultListener
            val fix = DatabaseLocationRequestContract.fix(result)
            // A GPS result without a target bundle makes requireNotNull throw
            // IllegalArgumentException.
            val target = requireNotNull(DatabaseLocationRequestContract.target(result))
            onSelected(
                target.getLong(ADDRESS_ID),
                MapPoint(fix.latitude, fix.longitude)
            )
        }
        mapResultManager.setFragmentResultListener(mapKey, owner) { _, result ->
            val selected = DatabaseMapLocationContract.selectedCoordinates(result)
            val target = requireNotNull(DatabaseMapLocationContract.target(result))
            onSelected(
                target.getLong(ADDRESS_ID),
                selected?.let { MapPoint(it.latitude, it.longitude) }
            )
        }
    }

    fun fromGps(addressId: Long) {
        if (!canShow()) return
        DatabaseLocationRequestContract.show(
            manager = manager,
            requestKey = gpsKey,
            target = idBundle(addressId)
        )
    }

    fun fromMap(addressId: Long, open: (String, Bundle) -> Unit) {
        if (canShow()) open(mapKey, idBundle(addressId))
    }

    fun setHidden(hidden: Boolean) {
        active = !hidden
        if (hidden) DatabaseLocationRequestContract.cancel(manager, gpsKey)
    }

    fun dispose() {
        active = false
        manager.clearFragmentResultListener(gpsKey)
        mapResultManager.clearFragmentResultListener(mapKey)
        // Drops a map result that was stored while no listener was registered, so it cannot reach
        // a later listener on the same key.
        mapResultManager.clearFragmentResult(mapKey)
        DatabaseLocationRequestContract.cancel(manager, gpsKey)
    }

    /**
     * The isStateSaved check stops a request from starting after the manager has saved its state,
     * because fragment transactions can no longer be committed normally at that point.
     */
    private fun canShow(): Boolean =
        active &&
            owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            !manager.isStateSaved

    private fun idBundle(addressId: Long): Bundle =
        Bundle().apply { putLong(ADDRESS_ID, addressId) }
}
