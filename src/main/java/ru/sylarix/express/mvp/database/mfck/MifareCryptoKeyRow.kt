/*
 * Shows a scrollable list of six-byte Mifare crypto keys, where each row is a legacy XML layout
 * inflated once per row id and wrapped in an AndroidView. When a row enters composition, bindRow
 * wires up its key input, warning text and delete button. When it leaves, unbindRow takes those
 * wiring steps back off. For editable rows, a text watcher cleans and parses what the user types
 * into the row model. After each edit it reports through onSaveableChanged whether the row differs
 * from its initial code, and it shows or hides the "not saved" warning to match.
 */
package ru.sylarix.express.mvp.database.mfck

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import java.util.concurrent.atomic.AtomicBoolean
import net.talsaren.ikey.hkb.FixedHexInputEditText
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.R
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.view.icon.Icons

/**
 * Fallback code used whenever input is empty, blank, null or fails to parse. The same array
 * instance is assigned to every row that falls back.
 */
private val DEFAULT_CODE = ByteArray(6)

/**
 * Compose-список Mifare crypto keys; каждая строка — inflated legacy layout внутри AndroidView.
 */

@Composable
fun MifareCryptoKeyList(
    rows: List<MfckRowUi>,
    listState: LazyListState,
    deps: MfckRowDeps,
    onSaveableChanged: (rowId: Long, saveable: Boolean) -> Unit,
    onDeleteClick: (MfckRowUi) -> Unit,
) {
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 4.dp),
    ) {
        // Keys items by rowId so Compose keeps each row's remembered view with the same row when
        // the list reorders or shrinks.
        items(count = rows.size, key = { rows[it].rowId }) { index ->
            MifareCryptoKeyRow(
                ui = rows[index],
                deps = deps,
                onSaveableChanged = onSaveableChanged,
                onDeleteClick = onDeleteClick,
            )
        }
    }
}

@Composable
internal fun MifareCryptoKeyRow(
    ui: MfckRowUi,
    deps: MfckRowDeps,
    onSaveableChanged: (rowId: Long, saveable: Boolean) -> Unit,
    onDeleteClick: (MfckRowUi) -> Unit,
) {
    val context = LocalContext.current
    // The inflated view is tied to rowId, so a row is only re-inflated when it becomes a different
    // row.
    val view = remember(ui.rowId) {
        LayoutInflater.from(context)
            .inflate(R.layout.mifare_ck_item_layout, null, false)
    }

    // Binds when the view enters composition and unbinds on dispose. The watcher returned by
    // bindRow is captured here so that onDispose can detach exactly that listener.
    DisposableEffect(view) {
        val watcher = bindRow(view, ui, deps, onSaveableChanged, onDeleteClick)
        onDispose { unbindRow(view, deps, watcher) }
    }

    AndroidView(
        factory = { view },
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Returns the watcher it attached, or null for built-in rows, which get no watcher. unbindRow
 * relies on this to know what to remove.
 */
private fun bindRow(
    view: View,
    ui: MfckRowUi,
    deps: MfckRowDeps,
    onSaveableChanged: (Long, Boolean) -> Unit,
    onDeleteClick: (MfckRowUi) -> Unit,
): TextWatcher? {
    val key = view.findViewById<FixedHexInputEditText>(R.id.mfck_key_code_input)
    val warning = view.findViewById<TextView>(R.id.mfck_warning)
    val delete = view.findViewById<LinearLayout>(R.id.mfck_delete)
    val deleteIcon = view.findViewById<ImageView>(R.id.mfck_delete_icon)

    // Paired with unregisterInput in unbindRow, so each bind registers the field once.
    deps.keyboard.registerInput(key)
    key.setEnabled(!ui.isBuiltIn)
    key.setText(ui.model.code.toPrettyString())
    delete.setOnClickListener { onDeleteClick(ui) }

    // Built-in rows are read-only and cannot be deleted. They return before any watcher is
    // attached or any saveability is reported.
    if (ui.isBuiltIn) {
        warning.setTextColor(Icons.COLOR_SLATE_GREY)
        warning.text = deps.strBuiltInKey
        warning.visibility = View.VISIBLE
        delete.visibility = View.GONE
        deleteIcon.setImageDrawable(deps.deleteDisabled)
        delete.isClickable = false
        return null
    }

    delete.isClickable = true
    delete.visibility = View.VISIBLE
    warning.setTextColor(Icons.COLOR_ACCENT)
    warning.text = deps.strNotSaved
    deleteIcon.setImageDrawable(deps.deleteEnabled)

    // The watcher is attached after setText at the top, so filling in the stored code does not run
    // the parsing and saveability logic.
    val watcher = makeWatcher(key, warning, ui, onSaveableChanged)
    key.addTextChangedListener(watcher)

    // A newly created row counts as saveable at once. An existing row is saveable only when its
    // code content differs from initialCode. INVISIBLE, rather than GONE, keeps the warning's
    // space in the layout.
    if (ui.newlyCreated) {
        onSaveableChanged(ui.rowId, true)
        warning.visibility = View.VISIBLE
    } else {
        val unchanged = ui.model.code.contentEquals(ui.initialCode)
        onSaveableChanged(ui.rowId, !unchanged)
        warning.visibility = if (unchanged) View.INVISIBLE else View.VISIBLE
    }
    return watcher
}

private fun unbindRow(
    view: View,
    deps: MfckRowDeps,
    watcher: TextWatcher?,
) {
    val key = view.findViewById<FixedHexInputEditText>(R.id.mfck_key_code_input)
    // The watcher must be removed before setText(null). Otherwise the empty text would reach
    // afterTextChanged and overwrite model.code with DEFAULT_CODE.
    watcher?.let(key::removeTextChangedListener)
    key.setText(null)
    deps.keyboard.unregisterInput(key)
    view.findViewById<ImageView>(R.id.mfck_delete_icon).setImageDrawable(null)
    // Saveability is not reported here: a row scrolled out of view keeps its unsaved edit, and the
    // fragment's removeRow and setItems drop the rows that leave the list.
}

private fun makeWatcher(
    key: FixedHexInputEditText,
    warning: TextView,
    ui: MfckRowUi,
    onSaveableChanged: (Long, Boolean) -> Unit,
): TextWatcher = object : TextWatcher {

    // Guards against re-entry, because the setText calls inside afterTextChanged fire this same
    // listener again before the handler returns.
    private val lock = AtomicBoolean(false)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (lock.get()) return
        lock.set(true)

        if (s != null) {
            // 1) Убираем пробелы, дефисы и двоеточия.
            val sanitized = s.toString()
                .replace(" ", "")
                .replace("-", "")
                .replace(":", "")

            // 2) Пустой ввод принудительно превращается в default key.
            if (sanitized.isEmpty() || sanitized.isBlank()) {
                ui.model.code = DEFAULT_CODE
                key.setText(DEFAULT_CODE.toPrettyString())
                warning.visibility = saveWarningVisibility()
            } else {
                // 3) Иначе парсим hex; null или пустой результат откатывается в default.
                val cursor = key.selectionStart
                key.setText(s.toString())
                key.setSelection(minOf(maxOf(cursor, 0), key.length()))
                // Example: typed "AA BB-CC" is cleaned to "AABBCC" before parsing. The displayed
                // text keeps the user's separators.
                ui.model.code = Hex.hexStringToByteArray(sanitized)

                warning.visibility = saveWarningVisibility()

                // A null or empty parse result resets both the model and the field to
                // DEFAULT_CODE, then recomputes the warning.
                if (ui.model.code == null) {
                    ui.model.code = DEFAULT_CODE
                    key.setText(DEFAULT_CODE.toPrettyString())
                    warning.visibility = saveWarningVisibility()
                } else if (ui.model.code!!.isEmpty()) {
                    ui.model.code = DEFAULT_CODE
                    key.setText(DEFAULT_CODE.toPrettyString())
                    warning.visibility = saveWarningVisibility()
                }
            }
        } else {
            // null-ввод тоже заменяется default key.
            ui.model.code = DEFAULT_CODE
            key.setText(DEFAULT_CODE.toPrettyString())
            warning.visibility = saveWarningVisibility()
        }

        lock.set(false)
    }

    // Reports saveability as a side effect and returns the warning visibility. For an existing
    // row, getting back to a code equal to initialCode clears saveability again.
    private fun saveWarningVisibility(): Int = if (ui.newlyCreated) {
        onSaveableChanged(ui.rowId, true)
        View.VISIBLE
    } else {
        val unchanged = ui.model.code.contentEquals(ui.initialCode)
        if (unchanged) {
            onSaveableChanged(ui.rowId, false)
            View.INVISIBLE
        } else {
            onSaveableChanged(ui.rowId, true)
            View.VISIBLE
        }
    }
}
