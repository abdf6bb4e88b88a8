package ru.sylarix.express.standin.onlinedb

import java.time.LocalDateTime
import java.time.OffsetDateTime
import kotlinx.serialization.builtins.ListSerializer
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestItem
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestList
import ru.sylarix.express.mvvm.online.db.data.remote.dto.rest.RestListMeta
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelPreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelResultResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationEntry
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.NotificationType
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseChanges
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchasePreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWarning
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.UpdateNotificationStatusRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffSource
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub

/**
 * Test stand-in of the online database server (not the app's code): plans and their purchase in
 * tokens, charges and notifications. It sells nothing: the balance only grows by a test's own
 * [OnlineDbStandIn.credit], so a paid plan is refused for want of tokens (recorded as a charge with
 * that result and a notification).
 */
internal fun OnlineDbStandIn.billingRoutes(): List<Route> = listOf(
    Route("GET", SUBS) { call, _ -> call.answer(ListSerializer(Sub.serializer()), Plans.ALL) },
    Route("GET", "$SUBS/default") { call, _ -> call.answer(Sub.serializer(), Plans.FREE) },
    Route("GET", "$SUBS/charges/last-renewal") { call, _ ->
        val account = sessionOf(call).account
        val last = writeOffs.lastOrNull { it.userId == account.id && it.result == WriteOffResult.OK && (it.sub.pricePerDayTokens ?: 0) > 0 }
            ?: throw ApiError(404, 404, "Продлений не было")
        call.answer(SubWriteOff.serializer(), last)
    },
    Route("POST", "$SUBS/purchase/preview") { call, _ ->
        val account = sessionOf(call).account
        val request = call.read(PurchaseRequest.serializer())
        val target = plan(request.targetSubId)
        val price = cost(target)
        val now = request.applyImmediately || account.sub.id == Plans.FREE.id
        val chargeNow = if (now) price else 0L
        val short = chargeNow > account.tokens
        val from = if (now) LocalDateTime.now() else account.subUntil ?: LocalDateTime.now()
        call.answer(
            PurchasePreviewResponse.serializer(),
            PurchasePreviewResponse(
                targetSub = target,
                currentSub = UserSub(account.id, account.sub, account.subUntil),
                changes = PurchaseChanges(
                    newActiveUntil = if (price > 0) from.plusDays(Plans.PERIOD_DAYS).withNano(0) else null,
                    tokensToChargeNow = chargeNow,
                    tokensToChargeNext = if (request.autoRenew) price else 0L,
                    balanceAfterCharge = if (short) account.tokens else account.tokens - chargeNow,
                ),
                warnings = if (short) {
                    listOf(SubWarning("INSUFFICIENT_TOKENS_PREVIEW", text("Недостаточно токенов: нужно $chargeNow, на балансе ${account.tokens}")))
                } else {
                    emptyList()
                },
                alreadyActive = target.id == account.sub.id,
            ),
        )
    },
    Route("POST", "$SUBS/purchase/confirm") { call, _ ->
        val account = sessionOf(call).account
        val request = call.read(PurchaseRequest.serializer())
        val target = plan(request.targetSubId)
        val price = cost(target)
        val previous = account.sub
        val now = request.applyImmediately || account.sub.id == Plans.FREE.id
        if (now && price > account.tokens) {
            charge(account, target, previous, 0, WriteOffResult.INSUFFICIENT_TOKENS, request)
            notify(account, NotificationType.INSUFFICIENT_TOKENS, target,
                "Не хватило токенов на тариф «${target.subName}»: нужно $price, на балансе ${account.tokens}")
            throw ApiError(402, 4002, "Недостаточно токенов: нужно $price, на балансе ${account.tokens}")
        }
        if (now) {
            account.tokens -= price
            account.sub = target
            account.subUntil = if (price > 0) LocalDateTime.now().plusDays(Plans.PERIOD_DAYS).withNano(0) else null
            account.pending = target.takeIf { request.autoRenew && price > 0 }
            charge(account, target, previous, price, if (price > 0) WriteOffResult.OK else WriteOffResult.FREE_NO_CHARGE, request)
        } else {
            account.pending = target
        }
        sync.reloadUser(account.id)
        call.answer(
            PurchaseResult.serializer(),
            PurchaseResult(true, UserSub(account.id, account.sub, account.subUntil), if (now) price else 0, account.tokens),
        )
    },
    Route("POST", "$SUBS/cancel/preview") { call, _ ->
        val account = sessionOf(call).account
        call.answer(
            CancelPreviewResponse.serializer(),
            CancelPreviewResponse(
                currentSub = UserSub(account.id, account.sub, account.subUntil),
                activeUntil = account.subUntil,
                hasPending = account.pending != null,
                alreadyCancelled = account.pending == null,
                warnings = account.subUntil?.let {
                    listOf(SubWarning("SUBSCRIPTION_WILL_EXPIRE", text("${it.toLocalDate()} подписка закончится, аккаунт перейдёт на «${Plans.FREE.subName}»")))
                } ?: emptyList(),
            ),
        )
    },
    Route("POST", "$SUBS/cancel/confirm") { call, _ ->
        val account = sessionOf(call).account
        val applied = account.pending != null
        account.pending = null
        sync.reloadUser(account.id)
        call.answer(CancelResultResponse.serializer(), CancelResultResponse(applied, UserSub(account.id, account.sub, account.subUntil)))
    },
    Route("GET", "$SUBS/charges") { call, _ ->
        val account = sessionOf(call).account
        val bounds = call.query["charged_at"].orEmpty().substringAfter("::", "").split(",,").mapNotNull { part ->
            part.takeIf { it.isNotBlank() }?.let { OffsetDateTime.parse(it).toLocalDateTime() }
        }
        val list = writeOffs.filter { it.userId == account.id }
            .filter { call.query["result"] != "eq::OK" || it.result == WriteOffResult.OK }
            .filter { bounds.isEmpty() || !it.chargedAt.isBefore(bounds[0]) }
            .filter { bounds.size < 2 || !it.chargedAt.isAfter(bounds[1]) }
            .sortedByDescending { it.id }
        call.answer(RestList.serializer(SubWriteOff.serializer()), page(call, list))
    },
    Route("GET", "$SUBS/notifications") { call, _ ->
        val account = sessionOf(call).account
        val list = notifications.filter { it.first == account.id }.map { it.second }
            .filter { call.query["read_at"] != "nil::" || it.readAt == null }
            .sortedByDescending { it.id }
        call.answer(RestList.serializer(NotificationEntry.serializer()), page(call, list))
    },
    Route("POST", "$SUBS/notifications/(\\d+)") { call, (id) ->
        val account = sessionOf(call).account
        val index = notifications.indexOfFirst { it.first == account.id && it.second.id == id.toLong() }
        if (index < 0) throw ApiError(404, 4404, "Уведомление не найдено")
        val read = call.read(UpdateNotificationStatusRequest.serializer()).read
        val entry = notifications[index].second.copy(readAt = if (read) LocalDateTime.now().withNano(0) else null)
        notifications[index] = account.id to entry
        call.answer(NotificationEntry.serializer(), entry)
    },
)

private const val SUBS = "api/v1/subscriptions"

private fun plan(id: Long) = Plans.ALL.firstOrNull { it.id == id } ?: throw ApiError(404, 4001, "Нет такого тарифа")

private fun cost(plan: Sub) = (plan.pricePerDayTokens ?: 0L) * Plans.PERIOD_DAYS

/** The free plan a new account gets, as a charge of nothing. */
internal fun OnlineDbStandIn.chargeFree(account: Account, source: String) {
    val now = LocalDateTime.now().withNano(0)
    writeOffs += SubWriteOff(
        id = nextId(), userId = account.id, sub = Plans.FREE, chargedAt = now, activeFrom = now,
        balanceBefore = account.tokens, balanceAfter = account.tokens,
        result = WriteOffResult.FREE_NO_CHARGE, source = WriteOffSource.valueOf(source),
    )
}

private fun OnlineDbStandIn.charge(account: Account, sub: Sub, previous: Sub, tokens: Long, result: WriteOffResult, request: PurchaseRequest) {
    val now = LocalDateTime.now().withNano(0)
    writeOffs += SubWriteOff(
        id = nextId(), userId = account.id, sub = sub, previousSub = previous.takeIf { it.id != sub.id }, chargedAt = now,
        activeFrom = now.takeIf { result != WriteOffResult.INSUFFICIENT_TOKENS },
        activeUntil = account.subUntil.takeIf { result == WriteOffResult.OK },
        balanceBefore = account.tokens + tokens, tokensCharged = tokens, balanceAfter = account.tokens, result = result,
        source = WriteOffSource.PURCHASE, applyImmediately = request.applyImmediately, autoRenew = request.autoRenew,
    )
}

private fun OnlineDbStandIn.notify(account: Account, type: NotificationType, sub: Sub, message: String) {
    notifications += account.id to NotificationEntry(nextId(), type, sub.subName, message, LocalDateTime.now().withNano(0))
}

private fun <T> page(call: Call, list: List<T>): RestList<T> {
    val limit = call.query["x.limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
    val page = call.query["x.page"]?.toIntOrNull() ?: 0
    return RestList(RestListMeta(list.size.toLong(), page, limit), list.drop(page * limit).take(limit).map { RestItem(it) })
}
