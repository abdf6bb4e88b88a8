/*
 * Wraps the subscription REST endpoints in suspend calls that return an OnlineDbResult instead of
 * throwing. Each method gets a client from HTTPClientManager and sends a request under
 * api/v1/subscriptions with a lang query parameter. A 2xx status becomes Success with the decoded
 * body, any other status goes through toCommonFailure, and any thrown error except cancellation
 * becomes Transport. List endpoints add x.sort, x.order, x.limit and x.page paging parameters and
 * unwrap RestList entries into page objects that carry a total. The only state between calls is
 * the injected manager.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.api

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

import javax.inject.Inject

import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.toCommonFailure
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestList
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelPreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelResultResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchasePreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.UpdateNotificationStatusRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.http.HTTPClientManager
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.subscription.ChargesPage
import ru.sylarix.express.mvvm.online.db.domain.subscription.NotificationsPage

/**
 * Stateless apart from httpClientManager, so one instance can serve concurrent calls as far as
 * this class is concerned.
 */
class SubscriptionsApi @Inject constructor(
    private val httpClientManager: HTTPClientManager,
) {
    /**
     * The body is decoded straight as List<Sub>, not through the RestList wrapper that charges and
     * notifications use.
     */
    suspend fun plans(): OnlineDbResult<List<Sub>> = try {
        // The client is fetched inside the try, so a failure to obtain it also ends up as
        // Transport rather than escaping.
        val client = httpClientManager.client()

        val response = client.get(SUBSCRIPTIONS_PATH) { parameter("lang", currentIso3Language()) }
        if (response.status.isSuccess()) OnlineDbResult.Success(response.body())
        else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        // This also covers errors thrown by response.body() when the payload does not match the
        // expected type, not only network errors.
        OnlineDbResult.Transport("", e)
    }

    suspend fun defaultPlan(): OnlineDbResult<Sub> = try {
        val client = httpClientManager.client()

        // Same handling as plans, but decodes a single Sub.
        val response = client.get("$SUBSCRIPTIONS_PATH/default") { parameter("lang", currentIso3Language()) }
        if (response.status.isSuccess()) OnlineDbResult.Success(response.body())
        else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun lastRenewal(): OnlineDbResult<SubWriteOff?> = try {
        val client = httpClientManager.client()

        val response = client.get("$SUBSCRIPTIONS_PATH/charges/last-renewal") { parameter("lang", currentIso3Language()) }
        when {
            // The explicit type argument is needed because the result type is nullable. This
            // branch is checked first, so only a non-2xx 404 reaches the null case below.
            response.status.isSuccess() -> OnlineDbResult.Success(response.body<SubWriteOff>())
            // no renewal yet is not an error
            response.status == HttpStatusCode.NotFound -> OnlineDbResult.Success(null)
            else -> response.toCommonFailure()
        }
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * The same PurchaseRequest shape is sent to both preview and confirm. The request is passed
     * through to setBody as given, nullable included.
     */
    suspend fun purchasePreview(
        request: PurchaseRequest?,
    ): OnlineDbResult<PurchasePreviewResponse> = try {
        val client = httpClientManager.client()

        val response =
            client.post("$SUBSCRIPTIONS_PATH/purchase/preview") {
                parameter("lang", currentIso3Language())
                // The JSON content type is declared before setBody so the request body is
                // serialized as JSON.
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(response.body<PurchasePreviewResponse>())
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun purchaseConfirm(
        request: PurchaseRequest?,
    ): OnlineDbResult<PurchaseResult> = try {
        val client = httpClientManager.client()

        val response =
            client.post("$SUBSCRIPTIONS_PATH/purchase/confirm") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(request)
            }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(response.body<PurchaseResult>())
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun cancelPreview(): OnlineDbResult<CancelPreviewResponse> = try {
        val client = httpClientManager.client()

        // Unlike the purchase calls, the cancel endpoints are POSTs with no body and no content
        // type.
        val response = client.post("$SUBSCRIPTIONS_PATH/cancel/preview") { parameter("lang", currentIso3Language()) }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(response.body<CancelPreviewResponse>())
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * page and limit are passed through unchecked. Results are always ordered by charged_at,
     * newest first.
     */
    suspend fun charges(
        page: Int,
        limit: Int,
        from: LocalDateTime?,
        to: LocalDateTime?,
        chargedOnly: Boolean,
    ): OnlineDbResult<ChargesPage> = try {
        val client = httpClientManager.client()

        val response =
            client.get("$SUBSCRIPTIONS_PATH/charges") {
                parameter("lang", currentIso3Language())
                parameter("x.sort", "charged_at")
                parameter("x.order", "desc")
                parameter("x.limit", limit)
                parameter("x.page", page)

                // a range filter needs both bounds; with only a start the lower bound is used
                if (from != null && to != null) {
                    // The value is "btwn::", then the start, then two commas, then the end. For
                    // example, both ends might be ISO strings ending in +03:00. When only to is
                    // given, no charged_at filter is sent at all.
                    parameter("charged_at", "btwn::${from.toIsoOffset()},,${to.toIsoOffset()}")
                } else if (from != null) {
                    parameter("charged_at", "gte::${from.toIsoOffset()}")
                }

                if (chargedOnly) {
                    // Restricts the list to write-offs whose result equals OK. When chargedOnly is
                    // false, no result filter is added, so every outcome is returned.
                    parameter("result", "eq::OK")
                }
            }
        if (response.status.isSuccess()) {
            // Each entry's payload is unwrapped. meta.total is the server's overall count, not the
            // size of this page.
            val raw = response.body<RestList<SubWriteOff>>()

            OnlineDbResult.Success(
                ChargesPage(
                    raw.data.map { it.payload },
                    raw.meta.total,
                ),
            )
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    suspend fun cancelConfirm(): OnlineDbResult<CancelResultResponse> = try {
        val client = httpClientManager.client()

        val response = client.post("$SUBSCRIPTIONS_PATH/cancel/confirm") { parameter("lang", currentIso3Language()) }
        if (response.status.isSuccess()) {
            OnlineDbResult.Success(response.body<CancelResultResponse>())
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * Paged like charges, but sorted by created_at, newest first.
     */
    suspend fun notifications(
        page: Int,
        limit: Int,
        unreadOnly: Boolean,
    ): OnlineDbResult<NotificationsPage> = try {
        val client = httpClientManager.client()

        val response =
            client.get("$SUBSCRIPTIONS_PATH/notifications") {
                parameter("lang", currentIso3Language())
                parameter("x.sort", "created_at")
                parameter("x.order", "desc")
                parameter("x.limit", limit)
                parameter("x.page", page)

                if (unreadOnly) {
                    // The nil operator selects entries whose read_at is empty, which means
                    // notifications not yet read.
                    parameter("read_at", "nil::")
                }

            }
        if (response.status.isSuccess()) {
            val raw = response.body<RestList<NotificationEntry>>()

            OnlineDbResult.Success(
                NotificationsPage(
                    items = raw.data.map { it.payload },
                    total = raw.meta.total,
                ),
            )
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    /**
     * Sends the read flag to the notification's own path and returns the entry as the server sends
     * it back. The read value is passed unchanged, so true and false both go through this call.
     */
    suspend fun setNotificationRead(id: Long, read: Boolean): OnlineDbResult<NotificationEntry> = try {
        val client = httpClientManager.client()

        val response =
            client.post("$SUBSCRIPTIONS_PATH/notifications/$id") {
                parameter("lang", currentIso3Language())
                contentType(ContentType.Application.Json)
                setBody(UpdateNotificationStatusRequest(read = read))
            }

        if (response.status.isSuccess()) {
            OnlineDbResult.Success(response.body<NotificationEntry>())
        } else response.toCommonFailure()
    } catch (c: CancellationException) {
        throw c
    } catch (e: Throwable) {
        OnlineDbResult.Transport("", e)
    }

    private companion object {
        /**
         * Shared prefix for every endpoint in this class.
         */
        const val SUBSCRIPTIONS_PATH = "api/v1/subscriptions"
    }

    /**
     * Interprets the local time in the device's default zone so the string carries an explicit
     * offset. For example, 10:00 in a +03:00 zone formats as T10:00:00+03:00. For a time that
     * falls in a daylight-saving gap, atZone moves it forward by the gap length.
     */
    private fun LocalDateTime.toIsoOffset(): String =
        atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}
