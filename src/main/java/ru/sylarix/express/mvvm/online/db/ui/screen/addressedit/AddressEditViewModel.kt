/*
 * Backs the screen that creates a new address or edits a stored one, chosen by whether the
 * arguments carry a local id. Text handlers write a single AddressForm state and feed two
 * debounced autocomplete pipelines that query AddressDao. In edit mode, init loads the record into
 * the private entity field, and save, confirmMerge and delete all depend on it. Save runs a use
 * case in viewModelScope, reports failures through notifications, turns a conflict into
 * mergePrompt, and sends the outcome on saved for navigation.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.map2.MapPoint
import ru.sylarix.express.mvvm.online.db.data.db.AddressDao
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.domain.content.address.AddressUpdateResult
import ru.sylarix.express.mvvm.online.db.domain.content.address.CreateAddressUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.address.DeleteAddressUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.address.UpdateAddressUseCase
import ru.sylarix.express.mvvm.online.db.domain.content.commons.toKeyDto
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.ui.component.RecordDatesUi
import ru.sylarix.express.ui.compose.SuggestionsState

/**
 * Создание и редактирование адреса. Режим выбирается по наличию addressLocalId в аргументах;
 * [importedKey] при создании передаётся как начальный ключ.
 */
class AddressEditViewModel @AssistedInject constructor(
    @Assisted private val args: AddressEditArgs,
    @Assisted private val importedKey: KeysModel?,
    private val addressDao: AddressDao,
    private val createAddressUseCase: CreateAddressUseCase,
    private val updateAddressUseCase: UpdateAddressUseCase,
    private val deleteAddressUseCase: DeleteAddressUseCase,
    private val notifications: OnlineDbNotificationState,
    netBusyState: NetBusyState,
    context: Context,
) : ViewModel() {

    /** true — создание нового адреса; false — редактирование существующего. */
    val isCreate: Boolean = args.addressLocalId == null

    /** Ключ, переданный для подстановки при создании; при правке — null. */
    val initialKey: KeysModel? = importedKey.takeIf { isCreate }

    /**
     * Both messages are resolved from Context once, at construction, so later validation does not
     * need the Context.
     */
    private val streetRequiredMessage: String =
        context.getString(R.string.online_db_addr_street_required)
    private val keyTypeUnsupportedMessage: String =
        context.getString(R.string.online_db_key_type_unsupported)

    /**
     * In edit mode the form starts not ready and only becomes ready once the record loads; if the
     * record is missing it stays not ready.
     */
    private val _form = MutableStateFlow(AddressForm(ready = isCreate))

    /** Состояние формы адреса. */
    val form: StateFlow<AddressForm> = _form.asStateFlow()

    /** Идёт сетевой запрос. */
    val busy: StateFlow<Boolean> = netBusyState.isBusy

    /**
     * No replay and no buffer, so a result emitted while nothing is collecting is dropped rather
     * than kept for a later collector.
     */
    private val _saved = MutableSharedFlow<AddressSaveResult>()

    /** Итог сохранения или удаления для навигации. */
    val saved: SharedFlow<AddressSaveResult> = _saved.asSharedFlow()

    /**
     * Set to true only by an update Conflict and cleared by both confirmMerge and dismissMerge.
     */
    private val _mergePrompt = MutableStateFlow(false)

    /** Показать запрос на слияние при конфликте. */
    val mergePrompt: StateFlow<Boolean> = _mergePrompt.asStateFlow()

    /** Запись редактируемого адреса; при создании — null. */
    private var entity: AddressEntity? = null

    /** Начальные координаты адреса, загруженные из записи в режиме правки. */
    var initialCoordinates: MapPoint? = null
        private set

    /** Запросы автокомплита для полей «Город» и «Улица» и подсказки по ним. */
    private val _cityQuery = MutableStateFlow("")
    /**
     * Unlike the form field, the query receives the raw, untruncated text from onCityChange.
     */
    val cityQuery: StateFlow<String> = _cityQuery.asStateFlow()

    private val _streetQuery = MutableStateFlow("")
    val streetQuery: StateFlow<String> = _streetQuery.asStateFlow()

    /**
     * Debounce waits 200 ms after the last keystroke, and mapLatest cancels an unfinished DAO
     * lookup when a newer query arrives; upstream stays active for 5 seconds after the last
     * subscriber leaves.
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val citySuggestions: StateFlow<SuggestionsState> =
        cityQuery
            .debounce(200L)
            .distinctUntilChanged()
            .mapLatest { query ->
                if (query.length < 2) return@mapLatest SuggestionsState(query, emptyList())
                // Both sides are uppercased, so matching ignores case.
                val needle = query.uppercase()
                val raw = addressDao.searchCityAutocomplete(args.databaseId, needle)
                // Suggestions are hidden when exactly one result equals the typed text: for raw
                // ["LENINA"] and query "Lenina" the count is 1, so the list is empty; for
                // ["Lenina", "LENINA"] the count is 2 and the list is kept.
                SuggestionsState(
                    query = query,
                    items = if (raw.count { it.uppercase() == needle } == 1) emptyList() else raw
                )
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SuggestionsState("", emptyList()))

    /**
     * Same pipeline as the city one, except the query is cleared to "" both below two characters
     * and on a single exact match.
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    val streetSuggestions: StateFlow<SuggestionsState> =
        streetQuery
            .debounce(200L)
            .distinctUntilChanged()
            .mapLatest { query ->
                if (query.length < 2) return@mapLatest SuggestionsState("", emptyList())
                val needle = query.uppercase()
                val raw = addressDao.searchStreetAutocomplete(args.databaseId, needle)
                if (raw.count { it.uppercase() == needle } == 1) {
                    SuggestionsState("", emptyList())
                } else {
                    SuggestionsState(query, raw)
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SuggestionsState("", emptyList()))

    init {
        // Prefilled values are not cut to MAX_CITY or MAX_STREET, and the query flows are not set,
        // so no suggestions appear until the user types.
        if (args.addressLocalId == null) {
            // Создание: предзаполняем город и улицу из аргументов.
            _form.update {
                it.copy(city = args.prefillCity.orEmpty(), street = args.prefillStreet.orEmpty())
            }
        } else {
            // Правка: загружаем адрес из БД.
            viewModelScope.launch {
                // If no record has this id, entity stays null and the form stays not ready, so
                // save and delete return without doing anything.
                val e = addressDao.getByLocalId(args.addressLocalId) ?: return@launch
                entity = e
                // A point is built only when both latitude and longitude are present; one alone
                // gives null.
                initialCoordinates =
                    if (e.latitude != null && e.longitude != null) MapPoint(e.latitude, e.longitude) else null
                _form.update {
                    // The whole form is replaced rather than copied, so anything typed before
                    // loading finishes is overwritten; porch and room are converted from Int to
                    // text.
                    AddressForm(
                        city = e.city.orEmpty(),
                        street = e.street,
                        house = e.house.orEmpty(),
                        body = e.body.orEmpty(),
                        porch = e.porch?.toString().orEmpty(),
                        room = e.room?.toString().orEmpty(),
                        comment = e.comment.orEmpty(),
                        coordinates = initialCoordinates,
                        dates = RecordDatesUi(createdAt = e.createdAt, modifiedAt = e.modifiedAt),
                        ready = true,
                    )
                }
            }
        }
    }

    /** Поле "Город": обрезается до [MAX_CITY]. */
    fun onCityChange(value: String) {
        _form.update { it.copy(city = value.take(MAX_CITY)) }
        _cityQuery.value = value
    }

    /** Поле "Улица": обрезается до [MAX_STREET]. */
    fun onStreetChange(value: String) {
        _form.update { it.copy(street = value.take(MAX_STREET)) }
        _streetQuery.value = value
    }

    /** Поле "Дом": обрезается до [MAX_HOUSE]. */
    fun onHouseChange(value: String) = _form.update { it.copy(house = value.take(MAX_HOUSE)) }

    /** Поле "Корпус": обрезается до [MAX_BODY]. */
    fun onBodyChange(value: String) = _form.update { it.copy(body = value.take(MAX_BODY)) }
    /**
     * Non-digits are removed first, then the result is cut to 4 characters: "a12b345" becomes
     * "1234", which keeps toIntOrNull within Int range later.
     */
    fun onPorchChange(value: String) =
        _form.update { it.copy(porch = value.filter(Char::isDigit).take(MAX_PORCH_ROOM)) }

    fun onRoomChange(value: String) =
        _form.update { it.copy(room = value.filter(Char::isDigit).take(MAX_PORCH_ROOM)) }

    fun onCommentChange(value: String) = _form.update { it.copy(comment = value) }
    fun onCoordinatesChange(point: MapPoint?) = _form.update { it.copy(coordinates = point) }

    /**
     * Сохраняет адрес. При создании [keyModel], если передан, прикладывается к адресу как ключ.
     */
    fun save(keyModel: KeysModel? = null) {
        // One snapshot of the form is used for validation and is the one passed to create or
        // submitEdit.
        val f = _form.value
        if (f.street.isBlank()) {
            notifications.notify(OnlineDbNotification.Validation(streetRequiredMessage))
            return
        }
        // В режиме правки без загруженной записи сохранять нечего.
        val target = entity
        // In edit mode this returns silently while loading is unfinished or the record is missing.
        if (!isCreate && target == null) return
        // Вид ключа проверяется только при создании с переданным ключом.
        val key = if (isCreate && keyModel != null) {
            // A key of a kind that toKeyDto cannot convert aborts the whole save with a validation
            // message; nothing is created.
            keyModel.toKeyDto() ?: run {
                notifications.notify(OnlineDbNotification.Validation(keyTypeUnsupportedMessage))
                return
            }
        } else {
            null
        }
        if (isCreate) {
            viewModelScope.launch {
                // Text fields are trimmed, and empty porch or room text becomes null through
                // toIntOrNull.
                val id = createAddressUseCase.create(
                    databaseId = args.databaseId,
                    city = f.city.trim(),
                    street = f.street.trim(),
                    house = f.house.trim(),
                    body = f.body.trim(),
                    porch = f.porch.toIntOrNull(),
                    room = f.room.toIntOrNull(),
                    comment = f.comment.trim(),
                    key = key,
                    latitude = f.coordinates?.latitude,
                    longitude = f.coordinates?.longitude,
                )
                // A null id leaves the screen open with nothing emitted.
                if (id != null) {
                    _saved.emit(AddressSaveResult.Popped)
                }
            }
        } else {
            // The non-null assertion holds because the edit branch returned earlier when target
            // was null.
            submitEdit(target!!, f, mergeOnConflict = false)
        }
    }

    /** Повторяет сохранение с разрешением слияния. */
    fun confirmMerge() {
        _mergePrompt.value = false
        // The retry uses the form's current value, which may have changed since the conflict was
        // reported.
        val e = entity ?: return
        submitEdit(e, _form.value, mergeOnConflict = true)
    }

    /** Закрывает запрос на слияние. */
    fun dismissMerge() {
        _mergePrompt.value = false
    }

    private fun submitEdit(target: AddressEntity, f: AddressForm, mergeOnConflict: Boolean) {
        viewModelScope.launch {
            when (val result = updateAddressUseCase.update(
                entity = target,
                city = f.city.trim(),
                street = f.street.trim(),
                house = f.house.trim(),
                body = f.body.trim(),
                porch = f.porch.toIntOrNull(),
                room = f.room.toIntOrNull(),
                comment = f.comment.trim(),
                mergeOnConflict = mergeOnConflict,
                latitude = f.coordinates?.latitude,
                longitude = f.coordinates?.longitude,
            )) {
                // The outcome is computed against target, the entity as loaded before this update.
                AddressUpdateResult.Saved ->
                    _saved.emit(savedOutcome(f, target))

                AddressUpdateResult.Conflict ->
                    _mergePrompt.value = true

                is AddressUpdateResult.Merged ->
                    _saved.emit(savedOutcome(f, target, mergedIntoLocalId = result.survivorLocalId))

                // A null result emits nothing and leaves the merge prompt unchanged.
                null -> {}
            }
        }
    }

    /** Итог успешного сохранения: смена улицы, смена города, слияние или обычный возврат. */
    private fun savedOutcome(
        f: AddressForm,
        target: AddressEntity,
        mergedIntoLocalId: Long? = null,
    ): AddressSaveResult = when {
        // Order matters: a street change takes precedence over a city change, and both take
        // precedence over Merged, so a merge that also renamed the street reports StreetChanged.
        f.street.trim() != target.street -> AddressSaveResult.StreetChanged
        // A blank trimmed city becomes null before comparison, so "  " against a stored null city
        // counts as unchanged.
        f.city.trim().takeIf(String::isNotBlank) != target.city -> AddressSaveResult.CityChanged
        mergedIntoLocalId != null -> AddressSaveResult.Merged(mergedIntoLocalId)
        else -> AddressSaveResult.Popped
    }

    /** Удаляет адрес; если на улице не осталось адресов, сообщает [AddressSaveResult.StreetEmpty]. */
    fun delete() {
        val target = entity ?: return
        viewModelScope.launch {
            // Stops when the delete use case returns null; the count is then taken using the
            // deleted record's own databaseId, street and city.
            deleteAddressUseCase.delete(target) ?: return@launch
            val remaining = addressDao.countOnStreet(
                target.databaseId,
                target.street,
                target.city,
            )
            // Zero remaining addresses on that street and city gives StreetEmpty; any other count
            // gives Popped.
            val result = if (remaining == 0) AddressSaveResult.StreetEmpty else AddressSaveResult.Popped
            _saved.emit(result)
        }
    }

    @AssistedFactory
    interface Factory {
        /**
         * Takes the two assisted values per screen; every other constructor dependency is supplied
         * by injection.
         */
        fun create(args: AddressEditArgs, importedKey: KeysModel?): AddressEditViewModel
    }

    private companion object {
        /** Границы длин полей адреса. */
        const val MAX_STREET = 40
        /**
         * MAX_PORCH_ROOM counts digits, so porch and room are limited to 0–9999.
         */
        const val MAX_CITY = 60
        const val MAX_HOUSE = 7
        const val MAX_BODY = 4
        const val MAX_PORCH_ROOM = 4
    }
}
