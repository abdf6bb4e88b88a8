/*
 * Lets the user pick a key from the local database by drilling from streets to a street's houses
 * to one address's keys, and hands the choice back as a local key source reference. Two mutable
 * flows, the current level and the search text, feed one lazily built items flow. That flow loads
 * the rows for each level/query pair on Dispatchers.IO through load and its three per-level
 * loaders. PickerContent collects level, query, items and the show-dates flag, and draws the level
 * that matches the loaded Items variant. House rows move down a level through moveTo, key rows
 * deliver the picked key, and onBackStep moves back up.
 */
package ru.sylarix.express.keysource.pick.local

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import java.text.MessageFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import net.talsaren.kitty.orm.query.QueryParameters
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.common.AddressViewMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.queries.SearchAddresses
import ru.sylarix.express.ikeysql.external.queries.SearchKeys
import ru.sylarix.express.keysource.abs.KeySourceRefMapper
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.KeyPickerDialogFragment
import ru.sylarix.express.keysource.pick.KeyPickerFrame
import ru.sylarix.express.keysource.pick.PickerEmptyNote
import ru.sylarix.express.mvp.database.external.addressandkeys.KeyMenuState
import ru.sylarix.express.mvp.database.external.addressandkeys.KeyRowActions
import ru.sylarix.express.mvp.database.external.addressandkeys.KeyRowIcons
import ru.sylarix.express.mvp.database.external.addressandkeys.KeyUi
import ru.sylarix.express.mvp.database.external.addressandkeys.LocalKeyRowIcons
import ru.sylarix.express.mvp.database.external.house.HouseRowActions
import ru.sylarix.express.mvp.database.external.house.HouseRowIcons
import ru.sylarix.express.mvp.database.external.house.HouseUi
import ru.sylarix.express.mvp.database.external.house.LocalHouseRowIcons
import ru.sylarix.express.mvp.database.external.house.WriteEmulateState
import ru.sylarix.express.mvp.database.external.street.LocalStreetChevron
import ru.sylarix.express.mvp.database.external.street.StreetUi
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.StreetNameCard
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.AddressHeaderCard
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeyAddressHeaderUi
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseResultExtensions.getOrNull

/**
 * Three-level local-database picker:
 *
 *   streets  →  houses of a street  →  that address's keys.
 *
 * Tapping a house opens its keys; picking a key delivers it as a local key source reference.
 */
class LocalDatabasePickFragment : KeyPickerDialogFragment() {

    /**
     * A getter, so the component is fetched on every access; the lazy fields below read it once
     * each and keep the result.
     */
    private val appComponent
        get() = IkeyExpressApplication.getAppComponent()

    /**
     * Starts at the street list; onBackStep follows each level's previous link to walk back toward
     * it.
     */
    private val level = MutableStateFlow<LocalPickLevel>(LocalPickLevel.Streets)
    /**
     * Holds the search field text; the field's onQueryChange and moveTo write it, and the items
     * flow reads it.
     */
    internal val query = MutableStateFlow("")

    /**
     * Resolved lazily on first use, which happens inside load on Dispatchers.IO rather than during
     * construction.
     */
    private val externalDatabase by lazy { appComponent.provideIB2LocalDatabaseManager() }
    private val addressUtil by lazy { appComponent.provideLocalizedAddressUtil() }
    private val uiKeyUtils by lazy { appComponent.provideKeyConstants() }
    /**
     * Orders addresses in loadHouses, both for the unfiltered street query and for the search.
     */
    private val ascAddresses by lazy { appComponent.provideAscendingAddressesComparator() }
    /**
     * Orders keys both inside the per-house key lists and in the keys level.
     */
    private val ascKeys by lazy { appComponent.provideAscendingPriorityKeysComparator() }

    /** Reloads on level or query changes; a non-blank query is debounced, a blank one is not. */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private val items: StateFlow<Items?> by lazy {
        // combine emits a new pair whenever either flow changes, and moveTo changes both, so a
        // move can send an intermediate pair of old level and empty query first. mapLatest cancels
        // a load still running when a newer pair arrives. stateIn starts at null and keeps the
        // upstream alive for five seconds after the last collector leaves.
        combine(level, query) { at, q -> at to q }
            .debounce { (_, q) -> if (q.isBlank()) 0L else 200L }
            .mapLatest { (at, q) -> withContext(Dispatchers.IO) { load(at, q) } }
            .stateIn(lifecycleScope, SharingStarted.WhileSubscribed(5000), null)
    }

    // Mirrors the show-dates preference, observed in onCreate.
    private val showDates = MutableStateFlow(true)

    /**
     * The preference is observed with the fragment as lifecycle owner, so updates stop when it is
     * destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null preference value is treated as showing dates.
        appComponent.provideShowDatesOnListElementsPreference().observe(this) { show ->
            showDates.value = show ?: true
        }
    }

    /** Backstep = one level up; returns false when already at the top level. */
    override fun onBackStep(): Boolean {
        // With no previous level, false is returned and nothing changes, leaving the back press to
        // the caller.
        val up = level.value.previous ?: return false
        moveTo(up)
        return true
    }

    /** Level moves always start with an empty query (never carry a filter around). */
    internal fun moveTo(target: LocalPickLevel) {
        // The query is cleared before the level changes, so the new level is never loaded with the
        // old filter as its final pair.
        query.value = ""
        level.value = target
    }

    @Composable
    override fun PickerContent() {
        // Each value is collected with lifecycle awareness, so collection pauses while the
        // fragment is below the started state.
        val current by level.collectAsStateWithLifecycle()
        val filter by query.collectAsStateWithLifecycle()
        val itemsValue by items.collectAsStateWithLifecycle()
        val showDatesValue by showDates.collectAsStateWithLifecycle()

        // The frame gets the localized title and dismiss as its close action.
        KeyPickerFrame(
            pickerTitle(stringResource(R.string.keypick_local_title)),
            ::dismiss
        ) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background
            ) {
                // The fragment is passed in so the content can write the query flow from the
                // search field.
                LocalDatabasePickFragmentContent(
                    fragment = this@LocalDatabasePickFragment,
                    filter = filter,
                    current = current,
                    itemsValue = itemsValue,
                    showDatesValue = showDatesValue
                )
            }
        }
    }

    /**
     * The search field over the list of the current level.
     */
    @Composable
    private fun LocalDatabasePickFragmentContent(
        fragment: LocalDatabasePickFragment,
        filter: String,
        current: LocalPickLevel,
        itemsValue: Items?,
        showDatesValue: Boolean,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            DbSearchField(
                query = filter,
                onQueryChange = { fragment.query.value = it },
                hint = stringResource(R.string.bm_filter_hint),
            )
            // Only picks which empty-list message the level shows; the filtering itself happened
            // in load.
            val filtering = filter.isNotBlank()
            // Nothing is drawn until the first load of the level finishes.
            when (itemsValue) {
                // items is null until the first load completes.
                null -> Unit
                is Items.Streets -> StreetsLevel(itemsValue.rows, filtering)
                is Items.Houses -> HousesLevel(current as? LocalPickLevel.Houses, itemsValue.rows, filtering)
                is Items.Keys -> KeysLevel(itemsValue.header, itemsValue.rows, showDatesValue, filtering)
            }
        }
    }

    @Composable
    internal fun StreetsLevel(list: List<StreetUi>, filtering: Boolean) {
        // Remembered so the chevron painter is built once while this level stays in composition.
        val chevron = remember {
            BitmapUtils.toRowPainter(IkeyExpressApplication.getUIComponent().uiIcons().dbIcons.chevronRight())
        }
        val listState = rememberLazyListState()
        // An empty result reads as nothing found when filtering, otherwise as an empty database.
        if (list.isEmpty()) {
            PickerEmptyNote(
                stringResource(
                    if (filtering) R.string.keypick_nothing_found
                    else R.string.dbpick_database_is_empty
                )
            )
        } else {
            CompositionLocalProvider(LocalStreetChevron provides chevron) {
                StreetsLevelContent(list, listState, this@LocalDatabasePickFragment)
            }
        }
    }

    @Composable
    internal fun HousesLevel(level: LocalPickLevel.Houses?, list: List<HouseUi>, filtering: Boolean) {
        val rowIcons = remember {
            val icons = IkeyExpressApplication.getUIComponent().uiIcons()
            HouseRowIcons(
                home = BitmapUtils.toRowPainter(icons.dbStatusIcons.home()),
                homeActive = BitmapUtils.toRowPainter(icons.dbStatusIcons.homeActive()),
                geoSet = BitmapUtils.toRowPainter(icons.dbIcons.location()),
                geoNotSet = BitmapUtils.toRowPainter(icons.dbIcons.locationNotSet()),
                comment = BitmapUtils.toRowPainter(icons.commonIcons.comment()),
                overflow = BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
                searchMatch = BitmapUtils.toRowPainter(icons.commonIcons.searchActiveNewInstance()),
                date = BitmapUtils.toRowPainter(icons.commonIcons.bmModificationDate())
            )
        }
        // Only opening a house does something here: it moves on to that address's keys.
        val actions = remember {
            // Opening a house converts the row's view address back into a local AddressesModel,
            // because loadKeys needs that model's id. A missing street becomes an empty title.
            HouseRowActions(
                onOpenAddress = { row ->
                    moveTo(
                        LocalPickLevel.Keys(
                            row.address.details.street.orEmpty(),
                            AddressViewMapper.toLocalModel(row.address)
                        )
                    )
                },
                onUpdateLocationFromGps = { },
                onUpdateLocationFromMap = { },
                onDeleteLocation = { },
                onEdit = { },
                onWrite = { },
                onEmulate = { },
                onDeleteAddress = { }
            )
        }
        val listState = rememberLazyListState()
        // The cast in the caller yields null when level has already moved past Houses but items
        // still holds house rows; the street card is then left out for that frame.
        level?.let { StreetNameCard(it.street) }
        if (list.isEmpty()) {
            // The same message is used whether or not a filter is active.
            PickerEmptyNote(stringResource(R.string.filters_homes_nothing_to_show))
        } else {
            CompositionLocalProvider(LocalHouseRowIcons provides rowIcons) {
                HousesLevelContent(list, filtering, listState, actions)
            }
        }
    }

    @Composable
    internal fun KeysLevel(header: KeyAddressHeaderUi, list: List<KeyUi>, showDates: Boolean, filtering: Boolean) {
        val rowIcons = remember {
            val icons = IkeyExpressApplication.getUIComponent().uiIcons()
            KeyRowIcons(
                overflow = BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
                searchMatch = BitmapUtils.toRowPainter(icons.commonIcons.searchActiveNewInstance()),
                date = BitmapUtils.toRowPainter(icons.commonIcons.bmModificationDate())
            )
        }
        // Picking a key delivers it; the other row actions do nothing here.
        val actions = remember {
            // The key model is turned into a local key source reference using the request's
            // minimum access, and then delivered.
            KeyRowActions(
                onSend = { key ->
                    deliver(with(KeySourceRefMapper) { key.model.toLocalKeySourceRef(request.minAccess) })
                },
                onEmulate = { },
                onEdit = { },
                onWriteUidUltralight = { },
                onCopyId = { },
                onTransform = { },
                onShare = { },
                onMaxPriority = { },
                onAddToComparison = { },
                onImfCheck = { },
                onExportBin = { },
                onImportBin = { },
                onCopyKeyTo = { },
                onDeleteKey = { }
            )
        }
        val listState = rememberLazyListState()
        // The address header is drawn even when the key list is empty.
        AddressHeaderCard(header)
        if (list.isEmpty()) {
            PickerEmptyNote(
                stringResource(
                    if (filtering) R.string.dvak_no_items_filter
                    else R.string.dasf_address_has_no_keys_item
                )
            )
        } else {
            CompositionLocalProvider(LocalKeyRowIcons provides rowIcons) {
                KeysLevelContent(list, showDates, listState, actions)
            }
        }
    }

    /**
     * Runs on Dispatchers.IO inside mapLatest. The keys header is built from the address held in
     * the level, not re-read from the database.
     */
    private fun load(level: LocalPickLevel, query: String): Items = when (level) {
        LocalPickLevel.Streets -> Items.Streets(loadStreets(query))
        is LocalPickLevel.Houses -> Items.Houses(loadHouses(level.street, query))
        is LocalPickLevel.Keys -> Items.Keys(level.address.toHeader(), loadKeys(level.address, query))
    }

    // --- Streets ---

    private fun loadStreets(query: String): List<StreetUi> {
        // With no mapper available, an empty list comes back, and the level shows its
        // empty-database note.
        val mapper = externalDatabase.addressesMapper.getOrNull() ?: return emptyList()
        val models = if (query.isBlank()) {
            // Grouping by the Street column returns one row per street name.
            mapper.findAll(QueryParameters().apply { setGroupByColumns("Street") })!!
        } else {
            with(SearchAddresses) { mapper.searchStreets(query, null, null) }
        }
        // Rows with null or empty streets are dropped, the first row per name is kept, and the
        // rest are sorted by name; for example B, A, empty, A becomes A, B. A missing id becomes
        // 0.
        return models
            .filter { !it.street.isNullOrEmpty() }
            .distinctBy { it.street }
            .sortedBy { it.street }
            .map { StreetUi(id = it.id ?: 0L, name = it.street) }
    }

    // --- Houses ---

    private fun loadHouses(street: String, query: String): List<HouseUi> {
        // Both mappers come from one bundle; if it is unavailable, the house list is empty.
        val mappers = externalDatabase.mappers.getOrNull() ?: return emptyList()
        val addressesMapper = mappers.addressesMapper
        val keysMapper = mappers.keysMapper
        // Without a query, every address on the street is sorted and joined with its keys. With a
        // query, the search does the same restricted to matches within this street.
        val addressKeys = if (query.isBlank()) {
            addressesMapper.getAddressesWithKeysForHousesList(
                addressesMapper.findWhere("Street = ?", street).sortedWith(ascAddresses),
                keysMapper,
                ascKeys,
                street
            )!!
        } else {
            with(SearchAddresses) { addressesMapper.searchHouses(query, street, ascAddresses, ascKeys, keysMapper) }
        }

        // The context is required here, on the IO thread, so the strings are resolved once per
        // load and not once per row.
        val context = requireContext()
        val noKeysString = context.getString(R.string.dasf_address_has_no_keys_item)
        val keysAmountFormat = context.getString(R.string.cd_keys_amount)
        val addressNotSet = context.getString(R.string.dasf_address_not_set)

        // The date shown is that of the latest-modified key; null timestamps compare as 0. For
        // example, keys at 100, null and 250 give 250. A house with no keys gets no date.
        return addressKeys.map { model ->
            val modifiedAt = model.relatedKeys.maxByOrNull { it.modifiedAt ?: 0L }?.modifiedAt
            // Addresses are tagged with the main database source name when mapped for display.
            val address = AddressViewMapper.fromLocal(model.address, MAIN_DATABASE_SOURCE)
            HouseUi(
                id = address.id,
                address = address,
                keys = model.relatedKeys,
                addressText = addressUtil.buildAddressString(address, null, false)
                    .takeUnless { it.isNullOrBlank() } ?: addressNotSet,
                keysText = if (model.relatedKeys.isEmpty()) noKeysString
                    else MessageFormat.format(keysAmountFormat, model.relatedKeys.size),
                matchCount = model.relatedKeys.count { it.search },
                coordinatesSet = address.areCoordinatesSet(),
                comment = address.comment,
                dateText = modifiedAt?.let(DateUtils::timestampToFullDateAndTime)
            )
        }
    }

    // --- Keys ---

    private fun loadKeys(address: AddressesModel, query: String): List<KeyUi> {
        // A missing keys mapper gives an empty list, so the address-has-no-keys note is shown.
        val mapper = externalDatabase.keysMapper.getOrNull() ?: return emptyList()
        // An address without an id cannot be queried and likewise yields no keys.
        val addressId = address.id ?: return emptyList()
        val keys = if (query.isBlank()) {
            with(SearchKeys) { mapper.findAllKeys(addressId) }
        } else {
            with(SearchKeys) { mapper.findSearchedKeys(addressId, query) }
        }
        // Keys are sorted by priority order first, then mapped. Each key's search flag becomes its
        // search-match icon.
        return keys
            .sortedWith(ascKeys)
            .map { model ->
                KeyUi(
                    id = model.id,
                    model = model,
                    nameText = uiKeyUtils.keyNameForKeyModel(model),
                    descriptionText = uiKeyUtils.keyToHumanReadable(model),
                    showSearchIcon = model.search,
                    dateText = model.modifiedAt?.let(DateUtils::timestampToFullDateAndTime)
                )
            }
    }

    /**
     * A blank comment becomes null, and missing street text becomes an empty title.
     */
    private fun AddressesModel.toHeader(): KeyAddressHeaderUi = KeyAddressHeaderUi(
        title = street.orEmpty(),
        details = addressUtil.buildAddressString(this, null, false),
        comment = comment?.takeIf { it.isNotBlank() },
        dateText = modifiedAt?.let(DateUtils::timestampToFullDateAndTime),
        coordinatesSet = areCoordinatesSet()
    )

    /**
     * One variant per level; the content picks what to draw from the variant, not from the current
     * level value.
     */
    private sealed interface Items {
        data class Streets(val rows: List<StreetUi>) : Items
        data class Houses(val rows: List<HouseUi>) : Items
        data class Keys(val header: KeyAddressHeaderUi, val rows: List<KeyUi>) : Items
    }

    companion object {
        // Source name the local addresses are mapped with.
        private const val MAIN_DATABASE_SOURCE = "/*main_database*/"

        /**
         * A key menu state with every option hidden and max priority disabled.
         */
        internal val NO_MENU = KeyMenuState(
            emulateShown = false,
            ultralightShown = false,
            maxPriorityEnabled = false,
            dumpShown = false,
            imfCheckShown = false,
            transformShown = false
        )

        /**
         * A write/emulate state with both actions hidden and disabled.
         */
        internal val NO_WRITE_EMULATE = WriteEmulateState(
            writeShown = false,
            writeEnabled = false,
            emulateShown = false,
            emulateEnabled = false
        )

        /**
         * The request is stored in the fragment arguments, which the platform keeps when the
         * fragment is recreated.
         */
        fun newInstance(request: KeyPickRequest): LocalDatabasePickFragment =
            LocalDatabasePickFragment().apply { arguments = KeyPickContract.requestArgs(request) }
    }
}
