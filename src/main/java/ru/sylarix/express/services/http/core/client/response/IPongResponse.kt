package ru.sylarix.express.services.http.core.client.response

/**
 * ответ с признаком успешности
 */
interface IPongResponse {
    /**
     * Each implementation decides what counts as a successful reply.
     */
    fun isOk(): Boolean
}
