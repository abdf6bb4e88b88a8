/*
 * Embeds the map open/close toggle layout in Compose through AndroidView. The factory inflates the
 * layout once. Update re-binds the root on each recomposition and sets the label text, the open or
 * close icon from the application's DB status icons, and a new click listener on the body.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.OnlineDbMapToggleBinding

/**
 * The editor's map-visibility toggle: label and icon reflect [expanded], and a click on the body
 * calls [onToggle].
 */
@Composable
fun MapVisibilityToggle(
    expanded: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because update runs again after recomposition, the listener always calls the latest
    // onToggle.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            OnlineDbMapToggleBinding.inflate(LayoutInflater.from(context)).root
        },
        update = { root ->
            val binding = OnlineDbMapToggleBinding.bind(root)
            val icons = IkeyExpressApplication.getUIComponent().uiIcons().getDBStatusIcons()
            binding.mapToggleLabel.setText(
                if (expanded) {
                    R.string.devaf_address_map_click_to_close
                } else {
                    R.string.devaf_address_map_click_to_open
                }
            )
            binding.mapToggleIcon.setImageDrawable(
                if (expanded) icons.closeMain() else icons.openMain()
            )
            binding.mapToggleBody.setOnClickListener { onToggle() }
        },
    )
}
