/*
 * Fetches a database's revision history and its revision count from the online content API, and
 * returns each outcome as an OnlineDbResult. Both methods take the same path: get a client from
 * HTTPClientManager, build a GET with optional range parameters, and map a non-success status to a
 * failure. On success they read the raw body bytes and decode them with the shared CBOR format. No
 * state is kept between calls beyond the injected manager.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.request
import io.ktor.http.isSuccess
import kotlinx.serialization.builtins.ListSerializer
import java.util.concurrent.CancellationException
import javax.inject.Inject
import ru.sylarix.express.BuildConfig
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbCbor
import ru.sylarix.express.mvvm.online.db.data.remote.OnlineDbDebugJson
import ru.sylarix.express.mvvm.online.db.data.remote.contentTransport
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.logDecoded
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.DataHistory
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.RevisionCount
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Ревизии базы — `GET api/v1/content/databases/{id}/revisions` и `.../count`:
 * оба с необязательными `from`/`to` и параметром `lang`
 * (`currentIso3Language()`); тело ответа в CBOR.
 *
 * Ошибка статуса отдаётся как `toCommonFailure()`, любое другое исключение
 * (кроме отмены) — как [OnlineDbResult.Transport].
 */
class RevisionsApi @Inject constructor(
	private val httpClientManager: HTTPClientManager
) {
	/**
	 * `GET .../revisions?from=&to=` — список [DataHistory]. Параметры
	 * `from`/`to` добавляются, только если заданы.
	 */
	suspend fun revisions(
		databaseId: Long,
		from: Long? = null,
		to: Long? = null
	): OnlineDbResult<List<DataHistory>> {
		// Everything inside this try, including the client lookup and decoding, ends as a result
		// value instead of an exception, except cancellation.
		return try {
			val client = httpClientManager.client()
			val url = revisionsPath(databaseId)
			val httpResponse = client.prepareGet(url) {
				// A null bound adds no query parameter at all, so from = 5 and to = null sends
				// only from=5 plus lang.
				from?.let { parameter("from", it) }
				to?.let { parameter("to", it) }
				parameter("lang", currentIso3Language())
				contentTransport()
			}.execute()
			if (!httpResponse.status.isSuccess()) {
				httpResponse.toCommonFailure()
			} else {
				// The body is read as raw bytes so the same array can be decoded with CBOR and its
				// size logged.
				val bytes: ByteArray = httpResponse.body()
				// Taken from the request that was actually sent, and used only in the debug log
				// lines.
				val path = httpResponse.request.url.encodedPath
				val decoded = try {
					OnlineDbCbor.format.decodeFromByteArray(
						ListSerializer(DataHistory.serializer()), bytes
					).also { decoded ->
						if (BuildConfig.DEBUG_ONLINE_DB) logDecoded(
							path,
							bytes.size,
							OnlineDbDebugJson.format.encodeToString(
								ListSerializer(DataHistory.serializer()), decoded
							)
						)
					}
				} catch (e: Exception) {
					if (BuildConfig.DEBUG_ONLINE_DB) Log.e(
						"IKONDABA",
						"cbor: decode failed $path (${bytes.size} bytes) as ${List::class.simpleName}",
						e
					)
					// Rethrowing after the debug log lets the outer handler turn a decode failure
					// into Transport, so callers get the same result type as for a network error.
					throw e
				}
				OnlineDbResult.Success(decoded)
			}
		} catch (e: CancellationException) {
			// Cancellation must propagate so the coroutine really stops; without this catch the
			// Throwable branch below would swallow it as a Transport result.
			throw e
		} catch (e: Throwable) {
			// The message is left empty, so the original exception is available only as cause.
			OnlineDbResult.Transport("", cause = e)
		}
	}

	/** `GET .../revisions/count?from=&to=`. */
	suspend fun count(
		databaseId: Long,
		from: Long? = null,
		to: Long? = null
	): OnlineDbResult<RevisionCount> {
		return try {
			val client = httpClientManager.client()
			// Reuses the list path with a /count suffix, so both endpoints stay in step when
			// revisionsPath changes.
			val url = "${revisionsPath(databaseId)}/count"
			val httpResponse = client.prepareGet(url) {
				from?.let { parameter("from", it) }
				to?.let { parameter("to", it) }
				parameter("lang", currentIso3Language())
				contentTransport()
			}.execute()
			if (!httpResponse.status.isSuccess()) {
				httpResponse.toCommonFailure()
			} else {
				val bytes: ByteArray = httpResponse.body()
				val path = httpResponse.request.url.encodedPath
				val decoded = try {
					// Decoded as a single RevisionCount object, not a list; otherwise this mirrors
					// the steps in revisions.
					OnlineDbCbor.format.decodeFromByteArray(RevisionCount.serializer(), bytes).also { decoded ->
						if (BuildConfig.DEBUG_ONLINE_DB) logDecoded(
							path,
							bytes.size,
							OnlineDbDebugJson.format.encodeToString(
								RevisionCount.serializer(), decoded
							)
						)
					}
				} catch (e: Exception) {
					if (BuildConfig.DEBUG_ONLINE_DB) Log.e(
						"IKONDABA",
						"cbor: decode failed $path (${bytes.size} bytes) as ${RevisionCount::class.simpleName}",
						e
					)
					throw e
				}
				OnlineDbResult.Success(decoded)
			}
		} catch (e: CancellationException) {
			throw e
		} catch (e: Throwable) {
			OnlineDbResult.Transport("", cause = e)
		}
	}

	private companion object {
		fun revisionsPath(databaseId: Long): String = "api/v1/content/databases/$databaseId/revisions"
	}
}
