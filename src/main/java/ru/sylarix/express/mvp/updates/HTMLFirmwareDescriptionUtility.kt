/*
 * Builds HTML changelog and error pages for firmware updates by filling MessageFormat templates.
 * Each template is read from a raw resource the first time it is used and falls back to a built-in
 * default if reading fails. Each version entry becomes a heading plus a list of its non-blank
 * rows. The entries are joined and placed as the single argument of the main page pattern, while
 * renderError fills a separate error pattern.
 */
package ru.sylarix.express.mvp.updates

import android.content.Context
import java.nio.charset.Charset
import java.text.MessageFormat
import java.util.Locale
import kotlin.text.isBlank
import org.apache.commons.io.IOUtils
import ru.sylarix.express.R
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.AppDFUDescription
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUDescription
import ru.sylarix.express.utils.log.ILogger

class HTMLFirmwareDescriptionUtility(
    val context: Context,
    val l: ILogger
) {
    /**
     * The tag is set at construction, so errors logged later by the lazy template loads carry it.
     */
    init {
        l.setTag("HTMLChangelog")
    }

    // HTML templates read from raw resources, with built-in fallbacks
    private val mainPattern by lazy {
        rawToString(R.raw.dfu_changelog_main_pattern, "<html><body>{0}</body></html>")
    }

    private val descriptionPattern by lazy {
        rawToString(R.raw.dfu_version_pattern, "<h3>{0}</h3><ul>{1}</ul>")
    }

    private val rowWrapper by lazy {
        rawToString(R.raw.dfu_row_wrapper, "<li>{0}</li>")
    }

    private val errorPattern by lazy {
        rawToString(R.raw.dfu_changelog_error, "<html><body><h3>{0}</h3>{1}</body></html>")
    }

    /**
     * Any Throwable, such as a missing resource or a read failure, is logged and replaced by the
     * default. Because the lazy delegate caches the result, a failed read is not retried.
     */
    private fun rawToString(rawRes: Int, defaults: String): String {
        return try {
            context.resources.openRawResource(rawRes).use { stream ->
                IOUtils.toString(stream, CHARSET)
            }
        } catch (t: Throwable) {
            l.e("rawToString error", t)
            defaults
        }
    }

    fun renderError(title: String, errorDescription: String): String {
        return MessageFormat.format(errorPattern, title, errorDescription)
    }

    fun renderAppChangelog(description: List<AppDFUDescription>): String {
        val result = StringBuilder()
        // Each entry is preceded by an empty line and followed by a newline. An empty list yields
        // the main pattern with an empty body.
        description.forEach {
            result.appendLine().appendLine(createAppVersion(it))
        }
        return MessageFormat.format(mainPattern, result)
    }

    fun renderChangelog(description: List<DFUDescription>): String {
        val result = StringBuilder()
        description.forEach {
            result.appendLine().appendLine(createVersion(it))
        }
        return MessageFormat.format(mainPattern, result)
    }

    /**
     * Blank rows return null so that both callers skip them. For example, the description "A\n\nB"
     * produces two list items.
     */
    private fun createRow(row: String): String? {
        if (!row.isBlank()) {
            return MessageFormat.format(rowWrapper, row)
        }
        return null
    }

    private fun createAppVersion(entry: AppDFUDescription): String {
        val converted = entry.changes.map {
            createRow(it)
        }
        val result = StringBuilder()
        converted.forEach {
            if (it != null) {
                result.appendLine(it)
            }
        }
        return MessageFormat.format(descriptionPattern, entry.title, result.toString())
    }

    private fun createVersion(entry: DFUDescription): String {
        val converted = entry.description.splitToSequence('\n').map {
            createRow(it)
        }
        val result = StringBuilder()
        converted.forEach {
            if (it != null) {
                result.appendLine(it)
            }
        }
        // The version is formatted with two decimals in the US locale, so 1.5 becomes "v.1.50"
        // with a dot regardless of the device locale.
        return MessageFormat.format(
            descriptionPattern,
            "v." + String.format(Locale.US, "%.2f", entry.version),
            result.toString()
        )
    }

    companion object {
        private val CHARSET = Charset.forName("UTF-8")
    }
}
