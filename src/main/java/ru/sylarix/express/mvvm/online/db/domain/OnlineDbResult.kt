package ru.sylarix.express.mvvm.online.db.domain

import java.time.LocalDateTime
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge

/**
 * Результат удалённого вызова REST API.
 *
 * Разные виды ошибок классифицируются явно:
 *
 * - [Throttled] — запрос слишком частый (сообщение и, возможно, период
 *   задержки в миллисекундах).
 * - [Error] — бизнес-ошибка бэкенда с HTTP-кодом и кодом приложения.
 *   Может содержать связанный [CaptchaChallenge].
 * - [Transport] — транспортная проблема с исходным исключением.
 */
sealed interface OnlineDbResult<out T> {
    /**
     * Only Success holds a value of T.
     */
    data class Success<T>(val value: T) : OnlineDbResult<T>

    /**
     * Failure extends OnlineDbResult<Nothing>, and since T is covariant, one failure value fits a
     * result of any T. Being sealed, a when over Throttled, Error and Transport is exhaustive
     * without an else branch.
     */
    sealed interface Failure : OnlineDbResult<Nothing> {
        /**
         * Every failure kind carries path, so it can be read from Failure without checking the
         * subtype.
         */
        val path: String
    }

    /**
     * Сервер сообщил, что запрос слишком частый и нужно подождать.
     *
     * [action] — имя действия, как оно пришло из бэкенда. [throttlePeriodMs] —
     * задержка, если бэкенд её прислал; иначе null.
     */
    data class Throttled(
        override val path: String,
        val action: String?,
        val throttlePeriodMs: Long?,
        val message: String?,
    ) : Failure

    /**
     * Бизнес-ошибка бэкенда.
     *
     * [appCode] — код приложения из ответа.
     * [httpCode] — фактический HTTP-статус.
     * [captcha] — данные капчи, если она требуется; иначе null.
     *
     * Диагностика бэкенда:
     * - [incidentId] — идентификатор инцидента.
     * - [incidentAt] — момент возникновения ошибки.
     */
    data class Error(
        override val path: String,
        val httpCode: Int,
        val appCode: Int,
        val userMessage: String?,
        val debugMessage: String?,
        val stacktrace: List<String>? = null,
        val captcha: CaptchaChallenge? = null,
        val incidentId: String? = null,
        val incidentAt: LocalDateTime? = null,
    ) : Failure

    /**
     * Транспортная ошибка; [cause] — исходное исключение.
     */
    data class Transport(
        override val path: String,
        val cause: Throwable,
    ) : Failure
}
