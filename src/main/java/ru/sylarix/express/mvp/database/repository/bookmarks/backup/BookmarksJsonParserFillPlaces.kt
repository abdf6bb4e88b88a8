/*
 * Turns each entry of the places array in the parsed backup's second element into a place and
 * appends it to the bookmark with its bookmarksId, so the map must already hold the bookmarks.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope
import ru.sylarix.express.ikeysql.internal.GeoPointModel

private class BookmarksJsonParserFillPlaces(private val parser: EnhancedBackupImportRepository.BookmarksJsonParser, private val out: HashMap<Long, EnhancedBackupImportRepository.BookmarkWrapper>) : suspend CoroutineScope.() -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val pojson = parser.jsonArray[1].asJsonObject
		val placesJsons = pojson.getAsJsonArray("places")
		placesJsons.forEach {
			val place = parser.gson.fromJson(it.asJsonObject, GeoPointModel::class.java)
			// A place whose bookmark id is not in the map is skipped without error.
			if (out.containsKey(place.bookmarksId)) {
				val wrap = requireNotNull(out[place.bookmarksId])
				wrap.places.add(EnhancedBackupImportRepository.PlacesWrapper(place))
			}
		}
	}

}
