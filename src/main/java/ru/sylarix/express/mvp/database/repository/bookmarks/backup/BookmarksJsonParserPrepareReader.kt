/*
 * Opens the intent's content URI as a UTF-8 reader and parses the whole stream as one JSON array.
 * It stores the reader, the array and a Gson instance on the parser for the fill and close steps
 * to reuse. It then counts the bookmark and place entries to give the repository a total task
 * count.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope

private class BookmarksJsonParserPrepareReader(private val parser: EnhancedBackupImportRepository.BookmarksJsonParser, private val repository: EnhancedBackupImportRepository) : suspend CoroutineScope.() -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// The intent's data must be non-null, or the !! throws.
		val inputStream: InputStream? = parser.context.contentResolver.openInputStream(parser.intent.data!!)
		parser.reader = InputStreamReader(inputStream, "UTF-8")
		val jp = JsonParser()
		// The reader is left open here and is released by the close step.
		parser.jsonArray = jp.parse(parser.reader).asJsonArray
		// Only fields marked with @Expose are mapped.
		parser.gson = GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create()

		// A missing or malformed section counts as empty
		repository.bookmarksSize = runCatching {
			val bojson = parser.jsonArray[0].asJsonObject
			return@runCatching bojson.getAsJsonArray("bookmarks").size()
		}.getOrDefault(0)
		repository.placesSize = runCatching {
			val bojson = parser.jsonArray[1].asJsonObject
			return@runCatching bojson.getAsJsonArray("places").size()
		}.getOrDefault(0)
		// For example, 3 bookmarks and 5 places give a total of 8.
		repository.overallTaskCount = repository.bookmarksSize.toLong() + repository.placesSize
	}

}
