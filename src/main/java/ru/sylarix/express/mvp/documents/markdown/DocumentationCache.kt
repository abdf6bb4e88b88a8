/*
 * Stores and loads named markdown pages under documents/ in the app cache directory. It uses
 * AtomicFile, so a write replaces the whole page or none of it. Both calls run on the IO
 * dispatcher.
 */
package ru.sylarix.express.mvp.documents.markdown

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Atomic storage for documentation pages in the app cache directory. */
class DocumentationCache @Inject constructor(
    private val context: Context,
) {
    private fun file(name: String): AtomicFile {
        // Only letters, digits, underscores and hyphens pass, so a name cannot add separators or
        // dots; anything else throws IllegalArgumentException.
        require(name.matches(Regex("[A-Za-z0-9_-]+")))
        return AtomicFile(File(context.cacheDir, "documents/$name.md"))
    }

    suspend fun write(name: String, content: String) = withContext(Dispatchers.IO) {
        val atomic = file(name)
        val dir = atomic.baseFile.parentFile!!
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("Cannot create document cache")
        }
        val output = atomic.startWrite()
        try {
            output.write(content.toByteArray())
            atomic.finishWrite(output)
        } catch (e: Throwable) {
            // Discards the partial write, which keeps any earlier file, then rethrows.
            atomic.failWrite(output)
            throw e
        }
    }

    suspend fun read(name: String): String = withContext(Dispatchers.IO) {
        file(name).openRead().bufferedReader().use { it.readText() }
    }
}
