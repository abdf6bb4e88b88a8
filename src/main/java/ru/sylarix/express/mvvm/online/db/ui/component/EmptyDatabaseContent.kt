/*
 * Shows a centered, grey message for an empty database, with wording chosen by the caller's access
 * level. Owners and other non-read-only users get text that contains an inline home-plus icon.
 * Owners also get an "import" phrase. That phrase is clickable unless it is disabled. The
 * composable builds the message in three steps: first it chooses the string resource, then it
 * finds the icon marker and the link text inside the formatted string, and then it splices in the
 * inline icon and the link span.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Placeholder content shown when a database has no content items.
 */
@Composable
internal fun EmptyDatabaseContent(
    accessLevel: AccessLevel,
    linkDisabled: Boolean,
    onImportDatabase: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // OWNER also counts as canCreate, because only READ_ONLY is excluded, so the `when` below has
    // three distinct outcomes.
    val isOwner = accessLevel == AccessLevel.OWNER
    val canCreate = accessLevel != AccessLevel.READ_ONLY
    val importLinkText = stringResource(id = R.string.online_db_empty_import_link)

    // The marker U+FFFC is passed as a format argument, so its position in the localized text can
    // be found afterwards. The owner string also receives the link text, so that text can be
    // located and wrapped.
    val fullText = when {
        isOwner -> stringResource(
            id = R.string.online_db_empty_owner,
            "\uFFFC",
            importLinkText,
        )

        canCreate -> stringResource(id = R.string.online_db_empty_create, "\uFFFC")
        else -> stringResource(id = R.string.online_db_empty_read_only)
    }

    val annotatedString = buildAnnotatedString {
        // Read-only text has no marker and no link, so it is appended unchanged and the builder
        // returns early.
        if (!canCreate) {
            append(fullText)
            return@buildAnnotatedString
        }

        // The object replacement character marks where the inline icon goes
        val tokenIndex = fullText.indexOf("\uFFFC")
        append(fullText.substring(0, tokenIndex))
        // The id must match the "create_address" key in inlineContent. The alternate text occupies
        // the marker's place in the string.
        appendInlineContent("create_address", "\uFFFC")

        val afterToken = fullText.substring(tokenIndex + "\uFFFC".length)
        if (isOwner) {
            // The first occurrence of the link text after the icon is the one that gets linked, so
            // the owner resource must contain it there.
            val linkIndex = afterToken.indexOf(importLinkText)
            append(afterToken.substring(0, linkIndex))

            // When the link is disabled, the phrase is appended as plain text, with no listener or
            // accent style.
            if (linkDisabled) {
                append(importLinkText)
            } else {
                withLink(
                    LinkAnnotation.Clickable(
                        tag = "import_database",
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = Color(Icons.COLOR_ACCENT),
                                textDecoration = TextDecoration.Underline,
                            ),
                        ),
                        linkInteractionListener = remember(onImportDatabase) {
                            // The remember is keyed on the callback, so a new listener is created
                            // only when onImportDatabase changes.
                            LinkInteractionListener { onImportDatabase() }
                        },
                    ),
                ) {
                    append(importLinkText)
                }
            }

            // Appends whatever follows the link text, so no part of the localized sentence is
            // lost.
            append(afterToken.substring(linkIndex + importLinkText.length))
        } else {
            append(afterToken)
        }
    }

    val context = LocalContext.current
    // The painter is rebuilt only when the context changes. The icon is tinted grey at 16dp and
    // then converted by BitmapUtils.
    val homePlusPainter = remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon2.cmd_home_plus)
                .color(Icons.COLOR_GREY)
                .sizeDp(16),
        )
    }
    // A 1em square placeholder scales with the text style's font size, and the image fills it.
    val inlineContent = mapOf(
        "create_address" to InlineTextContent(
            placeholder = Placeholder(
                width = 1.em,
                height = 1.em,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
            ),
        ) {
            Image(
                painter = homePlusPainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
        },
    )

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The base color is grey, and the link span overrides it with the accent color and an
        // underline.
        Text(
            text = annotatedString,
            style = MaterialTheme.typography.bodyMedium,
            color = Color(Icons.COLOR_GREY),
            textAlign = TextAlign.Center,
            inlineContent = inlineContent,
        )
    }
}

/**
 * Each preview wraps the composable in IkeyTheme with a no-op import callback and varies only the
 * access level.
 */
@Preview
@Composable
private fun EmptyDatabaseOwnerPreview() {
    IkeyTheme {
        EmptyDatabaseContent(
            accessLevel = AccessLevel.OWNER,
            linkDisabled = false,
            onImportDatabase = {},
        )
    }
}

@Preview
@Composable
private fun EmptyDatabaseReadWritePreview() {
    IkeyTheme {
        EmptyDatabaseContent(
            accessLevel = AccessLevel.READ_WRITE,
            linkDisabled = false,
            onImportDatabase = {},
        )
    }
}

@Preview
@Composable
private fun EmptyDatabaseReadCreatePreview() {
    IkeyTheme {
        EmptyDatabaseContent(
            accessLevel = AccessLevel.READ_ONLY,
            linkDisabled = false,
            onImportDatabase = {},
        )
    }
}

@Preview
@Composable
private fun EmptyDatabaseReadOnlyPreview() {
    IkeyTheme {
        EmptyDatabaseContent(
            accessLevel = AccessLevel.READ_ONLY,
            linkDisabled = false,
            onImportDatabase = {},
        )
    }
}
