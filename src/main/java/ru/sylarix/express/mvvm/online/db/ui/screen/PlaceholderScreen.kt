/*
 * Shows a full-screen message with a title, a subtitle and an optional action button, on the
 * theme's background color. The Column fills the Surface, centers its children on both axes and
 * pads them by 24dp. The text is centered so that strings running over several lines stay aligned.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ru.sylarix.express.ui.compose.IkeyButton

@Composable
fun PlaceholderScreen(
    title: String,
    subtitle: String,
    buttonText: String? = null,
    onButton: (() -> Unit)? = null
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center
            )
            // The subtitle sits 8dp below the title and uses the onBackground color. The title
            // instead takes the content color that the Surface provides.
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
            // The button appears only when both buttonText and onButton are given, so passing just
            // one of them shows nothing. The null check also smart-casts onButton so it can be
            // passed as onClick.
            if (buttonText != null && onButton != null) {
                IkeyButton(
                    text = buttonText,
                    onClick = onButton,
                    modifier = Modifier.padding(top = 24.dp)
                )
            }
        }
    }
}
