package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.fragment.compose.AndroidFragment
import androidx.fragment.compose.rememberFragmentState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import ru.sylarix.express.mvp.map2.MapAdapterFragment
import ru.sylarix.express.mvp.map2.MapPickerContract
import ru.sylarix.express.mvp.map2.MapPoint

/**
 * Запоминает [MapFormController] для встроенной в форму карты ([EmbeddedMapForm]).
 */
@Composable
fun rememberMapFormController(): MapFormController = remember { MapFormController() }

/**
 * Встроенная в форму карта ([MapAdapterFragment]). По умолчанию свёрнута и
 * раскрывается кнопкой ([MapVisibilityToggle]).
 *
 * @param initialCoordinates Начальная точка, передаётся во фрагмент
 * ([MapAdapterFragment.setInitialCoordinates]).
 * @param selectedPoint Выбранная точка, используемая для аргументов фрагмента.
 * @param onCoordinatesChange Вызывается при изменении выбранной точки и при уничтожении карты.
 * @param hidden Передаётся во фрагмент ([MapAdapterFragment.setHostHidden]) и в [controller].
 */
@Composable
fun EmbeddedMapForm(
    controller: MapFormController,
    initialCoordinates: MapPoint?,
    selectedPoint: MapPoint?,
    onCoordinatesChange: (MapPoint?) -> Unit,
    hidden: Boolean,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the map expanded or collapsed across configuration changes and
    // process recreation.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // This sits outside the expanded branch, so collapsing and re-expanding restores the same
    // fragment state.
    val fragmentState = rememberFragmentState()
    // Всегда указывать на актуальный lambda-коллбэк, чтобы долгоживущий
    // collector ниже не вызывал устаревший коллбэк после рекомпозиции в родителе.
    val currentOnCoordinatesChange by rememberUpdatedState(onCoordinatesChange)

    Column(modifier = modifier) {
        MapVisibilityToggle(
            expanded = expanded,
            onToggle = { expanded = !expanded },
            modifier = Modifier.fillMaxWidth(),
        )
        if (expanded) {
            // Arguments are built once each time the map expands. Later changes to selectedPoint
            // do not reach the fragment until it is collapsed and expanded again.
            val arguments = remember { MapPickerContract.arguments(selectedPoint) }
            AndroidFragment<MapAdapterFragment>(
                modifier = Modifier.fillMaxWidth(),
                fragmentState = fragmentState,
                arguments = arguments,
                onUpdate = { fragment ->
                    fragment.setInitialCoordinates(initialCoordinates)
                    fragment.setHostHidden(hidden)
                    controller.fragment = fragment
                },
            )

            val fragment = controller.fragment
            // Передаёт выбранную точку в коллбэк, пока фрагмент находится в состоянии STARTED.
            LaunchedEffect(fragment) {
                // The fragment is null until onUpdate has run at least once.
                if (fragment == null) return@LaunchedEffect
                // Collection stops below STARTED and restarts from scratch. distinctUntilChanged
                // resets too, so the first selection after a restart is delivered even if
                // unchanged.
                fragment.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    fragment.state
                        .map { it.selection }
                        .distinctUntilChanged()
                        .collect { currentOnCoordinatesChange(it) }
                }
            }

            // Сообщает контроллеру об изменении `hidden`.
            LaunchedEffect(fragment, hidden) {
                // This is keyed on the fragment as well, so a newly attached fragment is also
                // reported with the current flag.
                controller.notifyHidden(hidden)
            }

            // This is disposed when the map collapses, leaves composition, or the controller
            // changes.
            DisposableEffect(controller) {
                onDispose {
                    // Передать последнее значение из состояния фрагмента перед его отсоединением.
                    controller.fragment?.let { fragment ->
                        currentOnCoordinatesChange(fragment.state.value.selection)
                    }
                    // The reference is cleared after the last selection is reported, so nothing
                    // keeps using a detached fragment.
                    controller.fragment = null
                }
            }
        }
    }
}
