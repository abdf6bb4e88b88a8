/*
 * Backs the screen that lists the addresses on one street of one online database and turns DAO
 * rows into display items. The houses flow switches DAO queries whenever the debounced search
 * changes, and also re-emits on device-state changes. It then sorts the rows by addressHouseOrder
 * and formats each one through toHouseUi. Typed text reaches DatabaseSearchState through
 * onQueryChange and comes back only through the debounced flow. Deletion, coordinate edits and map
 * selection run in viewModelScope, and a deletion reports whether the street is now empty.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.houses

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.text.MessageFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.data.db.AddressWithKeyCount
import ru.sylarix.express.mvvm.online.db.data.db.addressHouseOrder
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.address.SelectAddressCoordinatesOnMapUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressCoordinatesUseCase
import ru.sylarix.express.mvvm.online.db.domain.device.OnlineDeviceState
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.search.DatabaseSearchState
import ru.sylarix.express.mvvm.online.db.domain.search.DbSearchQuery

/**
 * Список домов одной улицы онлайн-базы; поиск берётся из [DatabaseSearchState].
 */
class HousesViewModel @AssistedInject constructor(
    @Assisted private val args: HousesArgs,
    private val addressDao: AddressDao,
    private val deleteAddressUseCase: DeleteAddressUseCase,
    private val updateCoordinatesUseCase: UpdateAddressCoordinatesUseCase,
    private val selectCoordinatesOnMapUseCase: SelectAddressCoordinatesOnMapUseCase,
    private val notifications: OnlineDbNotificationState,
    private val deviceState: OnlineDeviceState,
    private val searchState: DatabaseSearchState,
    netBusyState: NetBusyState,
    private val context: Context,
) : ViewModel() {

    /**
     * These texts and patterns are read from resources once, at construction, and every row built
     * later reuses them.
     */
    private val patterns = addressPatterns(context)
    private val keysAmountPattern =
        context.getString(R.string.online_db_house_keys_amount)
    private val noKeysText =
        context.getString(R.string.online_db_house_no_keys)
    private val addressNotSetText =
        context.getString(R.string.online_db_house_address_not_set)

    /**
     * Shows day.month.year hours:minutes in the device's default locale; used by toHouseUi for
     * modifiedAt, which is treated as epoch milliseconds.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())

    /** Даты изменения в списке показываются всегда. */
    val showDates: Boolean = true

    /** Имя улицы для шапки экрана. */
    val streetName: String = with(args) {
        // For city "Moscow" and street "Lenina" this gives "Moscow, Lenina". A null or blank city
        // gives just "Lenina".
        city?.takeIf { it.isNotBlank() }?.let { c ->
            "$c, $street"
        } ?: street
    }

    /** Есть идущий запрос (идёт обмен с сервером). */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** Состояние поля поиска для этой базы и области поиска. */
    val query: StateFlow<DbSearchQuery> = searchState.getSearchStateFlow(args.databaseId, args.searchScope)

    /** Уведомление об удалении адреса; true — на улице не осталось адресов. */
    private val _addressDeleted = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    /**
     * The shared flow has no replay, so an event emitted while nothing collects is lost. The
     * one-slot extra buffer lets one result wait for a collector that is still busy without
     * suspending deleteAddress.
     */
    val addressDeleted: SharedFlow<Boolean> = _addressDeleted.asSharedFlow()

    /**
     * Список домов выбранной улицы с учётом поиска, отсортированный по
     * порядку домов. Пересчитывается и при изменениях состояния устройства
     * ([OnlineDeviceState]).
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val houses: StateFlow<List<HouseUi>> = combine(
        searchState
            .getDebouncedSearchFlow(args.databaseId, args.searchScope)
            .flatMapLatest { query ->
                if (query.isBlank) {
                    // A blank query observes the whole street. flatMapLatest cancels the previous
                    // DAO flow each time a new debounced query arrives, so only the latest query's
                    // rows reach the list.
                    addressDao.observeAddressesOnStreet(
                        args.databaseId,
                        args.street,
                        args.city,
                    )
                } else {
                    // The parsed search parameters from DatabaseSearchState are handed unchanged
                    // to the DAO filters, scoped to the same database, street and city.
                    val q = query.params
                    addressDao.searchAddressesOnStreet(
                        args.databaseId,
                        args.street,
                        args.city,
                        q.query,
                        q.searchInHouseNumbers,
                        q.housePrefix,
                        q.searchInDumpCode,
                        q.hexNeedle,
                    )
                }
            },
        deviceState.changes,
    ) { items, _ -> items }
        .map { items ->
            items
                .sortedWith(compareBy(addressHouseOrder) { it.address })
                .map { item -> toHouseUi(item) }
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Stores the raw field text in shared state. The houses list reacts only after the debounce,
     * while query reflects the text at once.
     */
    fun onQueryChange(value: String) {
        searchState.onSearchFieldChanged(args.databaseId, value, args.searchScope)
    }

    /**
     * Builds one row. The label falls back to addressNotSetText when buildAddressLabel returns an
     * empty string. Coordinates count as set only when both latitude and longitude are non-null. A
     * blank comment becomes null.
     */
    private fun toHouseUi(item: AddressWithKeyCount): HouseUi {
        val addressFull = buildAddressLabel(item.address, patterns)
        return HouseUi(
            item.address.localId,
            addressFull.ifEmpty { addressNotSetText },
            if (item.keyCount > 0) {
                // MessageFormat fills keyCount into the pattern's argument placeholders and
                // formats it with locale number rules. Apostrophes in the resource text act as
                // quoting characters.
                MessageFormat.format(keysAmountPattern, item.keyCount)
            } else {
                // A key count of zero or less shows the fixed text instead of a formatted count.
                noKeysText
            },
            item.matchCount,
            item.address.latitude != null && item.address.longitude != null,
            item.address.comment?.takeIf { it.isNotBlank() },
            item.address.modifiedAt?.let { dateFormat.format(Date(it)) },
            item.primaryKeyLocalId,
            deviceState.writeEmulateFor(item.primaryKeyType),
        )
    }

    /**
     * Удаляет адрес и сообщает через [addressDeleted], не осталось ли на
     * улице других адресов.
     */
    fun deleteAddress(addressLocalId: Long) {
        viewModelScope.launch {
            // A missing address or a null result from the use case ends the coroutine silently,
            // and nothing is emitted.
            val address = addressDao.getByLocalId(addressLocalId) ?: return@launch
            deleteAddressUseCase.delete(address) ?: return@launch
            // Counts what remains on the same database, street and city as the deleted row, read
            // after the delete has finished.
            val remaining = addressDao.countOnStreet(
                address.databaseId,
                address.street,
                address.city,
            )
            // Emits true only when the count is exactly 0; for example, a count of 2 emits false.
            _addressDeleted.emit(remaining == 0)
        }
    }

    /**
     * Адрес для диалога координат. Если адреса нет или он из другой базы,
     * пользователь получает уведомление, а результат — null.
     */
    suspend fun addressForCoordinates(addressLocalId: Long): AddressEntity? {
        val address = addressDao.getByLocalId(addressLocalId)
        // An address whose databaseId differs from this screen's database is rejected in the same
        // way as a missing one, even though its id exists.
        if (address == null || address.databaseId != args.databaseId) {
            notifications.notify(
                OnlineDbNotification.Validation(
                    context.getString(R.string.online_db_coordinates_missing),
                ),
            )
            return null
        }
        return address
    }

    /** Правка координат вручную. */
    fun updateCoordinates(addressLocalId: Long, latitude: Double?, longitude: Double?) {
        viewModelScope.launch {
            // Reuses the existing-address and same-database check, so an invalid id triggers the
            // notification and no update. Null latitude or longitude values are passed on
            // unchanged.
            val address = addressForCoordinates(addressLocalId) ?: return@launch
            updateCoordinatesUseCase.update(address, latitude, longitude)
        }
    }

    /** Выбор точки на карте. */
    fun selectCoordinatesOnMap(
        activity: IkeyExpressActivity?,
        address: AddressEntity,
        resultKey: String,
        target: Bundle,
    ) {
        // Runs in viewModelScope, so the use case is cancelled if the ViewModel is cleared before
        // it finishes.
        viewModelScope.launch {
            selectCoordinatesOnMapUseCase(activity, address, resultKey, target)
        }
    }

    /**
     * Dagger provides the constructor's other dependencies, and the caller supplies only the
     * per-screen HousesArgs.
     */
    @AssistedFactory
    interface Factory {
        fun create(args: HousesArgs): HousesViewModel
    }
}
