/*
 * Runs a three-step key picker dialog for one online database: streets, then houses, then keys.
 * newInstance packs the pick request with the database id and name. onCreate reads them back,
 * dismisses the dialog when no valid id arrived, and clears the search field on first open. The
 * level flow decides which Compose screen PickerContent shows: each pick replaces the level, and
 * onBackStep walks back through previous. Each level gets its own ViewModel stored on this
 * fragment, and choosing a key delivers an online key reference.
 */
package ru.sylarix.express.keysource.pick.online

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.KeyPickerDialogFragment
import ru.sylarix.express.keysource.pick.KeyPickerFrame
import ru.sylarix.express.mvvm.online.db.di.OnlineDbComponent
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesPickScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.houses.HousesViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysPickScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.keys.KeysViewModel
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsPickScreen
import ru.sylarix.express.mvvm.online.db.ui.screen.streets.StreetsViewModel

/**
 * Диалог пошагового выбора ключа онлайн-базы: улицы → дома → ключи.
 * ViewModel каждого уровня привязаны к самому диалогу по ключу уровня.
 */
class OnlineDatabasePickFragment : KeyPickerDialogFragment() {

    /**
     * A getter, so the component is fetched from the application on every access rather than held
     * in a field.
     */
    private val component: OnlineDbComponent get() = IkeyExpressApplication.getOnlineDbComponent()

    /**
     * -1 marks a missing id; onCreate dismisses the dialog when the id stays negative.
     */
    private var databaseId: Long = -1L
    private var databaseName: String = ""

    /**
     * Starts at Streets; a pick on a screen moves it one step forward, and onBackStep moves it one
     * step back.
     */
    private val level = MutableStateFlow<OnlinePickLevel>(OnlinePickLevel.Streets)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing entry both fall back to -1, which the check below treats
        // as invalid.
        databaseId = arguments?.getLong(ARG_DATABASE_ID, -1L) ?: -1L
        databaseName = arguments?.getString(ARG_DATABASE_NAME) ?: ""
        // The return also skips the search reset, so no state is touched for an invalid id.
        if (databaseId < 0L) {
            dismissAllowingStateLoss()
            return
        }
        // Сбрасываем строку поиска выбора при первом открытии диалога; при восстановлении
        // после смены конфигурации состояние поиска сохраняется.
        if (savedInstanceState == null) {
            component.databaseSearchState().clearSearchField(databaseId, REQUEST_ID)
        }
    }

    override fun onBackStep(): Boolean {
        // Example: Keys(city, street, 7) steps to Houses(city, street), then to Streets; at
        // Streets previous is null and the method returns false.
        val previous = level.value.previous ?: return false
        level.value = previous
        return true
    }

    @Composable
    override fun PickerContent() {
        val current by level.collectAsStateWithLifecycle()
        val title = pickerTitle(stringResource(R.string.keypick_online_title, databaseName))
        KeyPickerFrame(title = title, onCancel = ::cancel) {
            when (val level = current) {
                OnlinePickLevel.Streets -> {
                    val viewModel = viewModel<StreetsViewModel>(
                        viewModelStoreOwner = this@OnlineDatabasePickFragment,
                        key = "streets:$databaseId",
                    ) {
                        component.streetsViewModelFactory()
                            .create(StreetsArgs(databaseId, REQUEST_ID))
                    }
                    StreetsPickScreen(viewModel) { street ->
                        this@OnlineDatabasePickFragment.level.value = OnlinePickLevel.Houses(street.city, street.name)
                    }
                }
                is OnlinePickLevel.Houses -> {
                    // The key holds the database, city and street, so each street gets its own
                    // HousesViewModel in this fragment's store. Going back and choosing the same
                    // street again reuses the stored one, while a different street creates a new
                    // one.
                    val viewModel = viewModel<HousesViewModel>(
                        viewModelStoreOwner = this@OnlineDatabasePickFragment,
                        key = "houses:$databaseId:${level.city}:${level.street}",
                    ) {
                        component.housesViewModelFactory()
                            .create(HousesArgs(databaseId, level.city, level.street, REQUEST_ID))
                    }
                    HousesPickScreen(viewModel) { house ->
                        this@OnlineDatabasePickFragment.level.value = OnlinePickLevel.Keys(level.city, level.street, house.id)
                    }
                }
                is OnlinePickLevel.Keys -> {
                    val viewModel = viewModel<KeysViewModel>(
                        viewModelStoreOwner = this@OnlineDatabasePickFragment,
                        key = "keys:$databaseId:${level.addressLocalId}",
                    ) {
                        component.keysViewModelFactory()
                            .create(KeysArgs(databaseId, level.addressLocalId, REQUEST_ID))
                    }
                    // The result is built from the database id, the chosen key's id and the
                    // minAccess of the original request.
                    KeysPickScreen(viewModel) { key -> deliver(KeySourceRef.Online(databaseId, key.id, request.minAccess)) }
                }
            }
        }
    }

    companion object {
        private const val ARG_DATABASE_ID = "keypick.online.databaseId"
        private const val ARG_DATABASE_NAME = "keypick.online.databaseName"
        /**
         * The same request id goes to all three ViewModel factories and to the search-field reset
         * in onCreate.
         */
        private const val REQUEST_ID = "picker"

        fun newInstance(request: KeyPickRequest, databaseId: Long, databaseName: String): OnlineDatabasePickFragment =
            OnlineDatabasePickFragment().apply {
                // The database entries are added on top of the bundle built from the pick request,
                // so both sets of values travel in the same arguments.
                arguments = KeyPickContract.requestArgs(request).apply {
                    putLong(ARG_DATABASE_ID, databaseId)
                    putString(ARG_DATABASE_NAME, databaseName)
                }
            }
    }
}
