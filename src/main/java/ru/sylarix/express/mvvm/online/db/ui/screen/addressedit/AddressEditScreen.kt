package ru.sylarix.express.mvvm.online.db.ui.screen.addressedit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.EmbeddedKeyForm
import ru.sylarix.express.mvvm.online.db.ui.component.EmbeddedMapForm
import ru.sylarix.express.mvvm.online.db.ui.component.rememberKeyFormController
import ru.sylarix.express.mvvm.online.db.ui.component.rememberMapFormController
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeySuggestibleThinTextInput

/**
 * Создание и правка адреса: поля адреса с подсказками города и улицы, карта координат и, при
 * создании, ключ адреса. Итог сохранения или удаления уходит в [onNavigateBack].
 */
@Composable
internal fun AddressEditScreen(
    viewModel: AddressEditViewModel,
    appBridge: AppBridge,
    onNavigateBack: (AddressSaveResult) -> Unit,
) {
    val form by viewModel.form.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val mergePrompt by viewModel.mergePrompt.collectAsStateWithLifecycle()
    val citySuggestions by viewModel.citySuggestions.collectAsStateWithLifecycle()
    val streetSuggestions by viewModel.streetSuggestions.collectAsStateWithLifecycle()
    val hidden by appBridge.hidden.collectAsStateWithLifecycle()
    val mapController = rememberMapFormController()
    val keyController = rememberKeyFormController()
    var deleteOpen by remember { mutableStateOf(false) }

    LaunchedEffect(viewModel) {
        viewModel.saved.collect(AddressEditScreenCollector(onNavigateBack))
    }

    val actions = remember(viewModel) {
        AddressFieldActions(
            onCity = viewModel::onCityChange,
            onStreet = viewModel::onStreetChange,
            onHouse = viewModel::onHouseChange,
            onBody = viewModel::onBodyChange,
            onPorch = viewModel::onPorchChange,
            onRoom = viewModel::onRoomChange,
            onComment = viewModel::onCommentChange,
        )
    }
    val enabled = form.ready && !busy

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            IkeySuggestibleThinTextInput(
                value = form.city,
                onValueChange = actions.onCity,
                hintRes = R.string.online_db_addr_city_hint,
                modifier = Modifier.fillMaxWidth(),
                capitalization = KeyboardCapitalization.Words,
                suggestions = citySuggestions,
                onSuggestionClick = actions.onCity,
            )
            IkeySuggestibleThinTextInput(
                value = form.street,
                onValueChange = actions.onStreet,
                hintRes = R.string.devaf_street_hint,
                modifier = Modifier.fillMaxWidth(),
                capitalization = KeyboardCapitalization.Words,
                suggestions = streetSuggestions,
                onSuggestionClick = actions.onStreet,
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                IkeySuggestibleThinTextInput(
                    value = form.house,
                    onValueChange = actions.onHouse,
                    hintRes = R.string.devaf_house_hint,
                    modifier = Modifier.weight(1f),
                )
                IkeySuggestibleThinTextInput(
                    value = form.body,
                    onValueChange = actions.onBody,
                    hintRes = R.string.devaf_body_hint,
                    modifier = Modifier.weight(1f),
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                IkeySuggestibleThinTextInput(
                    value = form.porch,
                    onValueChange = actions.onPorch,
                    hintRes = R.string.devaf_porch_hint,
                    modifier = Modifier.weight(1f),
                    keyboardType = KeyboardType.Number,
                )
                IkeySuggestibleThinTextInput(
                    value = form.room,
                    onValueChange = actions.onRoom,
                    hintRes = R.string.devaf_room_hint,
                    modifier = Modifier.weight(1f),
                    keyboardType = KeyboardType.Number,
                )
            }
            IkeySuggestibleThinTextInput(
                value = form.comment,
                onValueChange = actions.onComment,
                hintRes = R.string.online_db_addr_comment_hint,
                modifier = Modifier.fillMaxWidth(),
                singleLine = false,
                maxLines = 4,
            )
            EmbeddedMapForm(
                controller = mapController,
                initialCoordinates = viewModel.initialCoordinates,
                selectedPoint = form.coordinates,
                onCoordinatesChange = viewModel::onCoordinatesChange,
                hidden = hidden,
                modifier = Modifier.fillMaxWidth(),
            )
            // A new address can be created together with its first key.
            if (viewModel.isCreate) {
                EmbeddedKeyForm(
                    controller = keyController,
                    model = viewModel.initialKey,
                    selectable = true,
                    modifier = Modifier.fillMaxWidth().height(360.dp),
                    hidden = hidden,
                )
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                if (!viewModel.isCreate) {
                    IkeyButton(
                        text = stringResource(R.string.action_remove),
                        onClick = { deleteOpen = true },
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                    )
                }
                IkeyButton(
                    text = stringResource(R.string.online_db_addr_save),
                    onClick = {
                        viewModel.onCoordinatesChange(mapController.readCoordinates(form.coordinates))
                        viewModel.save(if (viewModel.isCreate) keyController.readEditedKey() else null)
                    },
                    modifier = Modifier.weight(1f),
                    enabled = enabled,
                )
            }
        }
    }

    if (deleteOpen) {
        IkeyDialog(
            stringResource(R.string.online_db_addr_delete_confirm),
            stringResource(R.string.cs_ok),
            {
                deleteOpen = false
                viewModel.delete()
            },
            { deleteOpen = false },
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.online_db_addr_delete_title),
            isDangerous = true,
        )
    }
    if (mergePrompt) {
        IkeyDialog(
            stringResource(R.string.devaf_address_merge_update_warn),
            stringResource(R.string.devaf_address_merge_update),
            viewModel::confirmMerge,
            viewModel::dismissMerge,
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.devaf_address_already_exists),
        )
    }
}
