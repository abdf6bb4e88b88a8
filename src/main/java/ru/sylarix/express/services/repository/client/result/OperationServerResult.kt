/*
 * Outcome already resolved into a ServerResult, which UpdatesClient returns unchanged without
 * parsing.
 */
package ru.sylarix.express.services.repository.client.result

import ru.sylarix.express.services.repository.client.ServerResult

class OperationServerResult<out R : Any>(val r: ServerResult<R>, override val url: String, override val baseUrl: String): OperationResult<R> {}
