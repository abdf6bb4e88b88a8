/*
 * Shows a consent row: a checkbox next to a sentence in which the terms phrase can be tapped to
 * open the terms. The sentence comes from formatting the consent string with the link phrase, then
 * splitting it at the phrase to style only that part. The caller holds the checked state and gets
 * each toggle through onAcceptedChange.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyCheckbox
import ru.sylarix.express.ui.compose.OrangeLinkTextStyle
import ru.sylarix.express.ui.compose.tightLineStyle

@Composable
fun TermsConsentRow(
    checked: Boolean,
    enabled: Boolean,
    onAcceptedChange: (Boolean) -> Unit,
    onOpenTerms: () -> Unit,
) {
    val link = stringResource(R.string.online_db_terms_consent_link)
    val text = stringResource(R.string.online_db_terms_consent, link)
    // Only the first occurrence of the phrase is treated as the link; both substring cuts below
    // depend on this index.
    val linkStart = text.indexOf(link)
    val linkStyle = OrangeLinkTextStyle.toSpanStyle()

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IkeyCheckbox(
            checked = checked,
            onCheckedChange = onAcceptedChange,
            modifier = Modifier.semantics {
                // The whole sentence becomes the checkbox's accessibility label, so screen readers
                // announce what is being accepted.
                contentDescription = text
            },
            enabled = enabled,
        )
        val annotated = buildAnnotatedString {
            append(text.substring(0, linkStart))
            // The terms link is clickable only while the row is enabled.
            if (enabled) {
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "terms",
                        styles = TextLinkStyles(style = linkStyle),
                        linkInteractionListener = { onOpenTerms() },
                    )
                ) {
                    append(link)
                }
            } else {
                append(link)
            }
            // Resumes just after the phrase, e.g. linkStart 10 and a 5-character link continue
            // from index 15.
            append(text.substring(linkStart + link.length))
        }
        Text(
            text = annotated,
            modifier = Modifier.weight(1f),
            style = tightLineStyle,
        )
    }
}
