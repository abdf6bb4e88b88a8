/*
 * Common shape of a request outcome, carrying its url and base url.
 */
package ru.sylarix.express.services.repository.client.result

interface OperationResult<out R> {
    val url: String
    val baseUrl: String
}
