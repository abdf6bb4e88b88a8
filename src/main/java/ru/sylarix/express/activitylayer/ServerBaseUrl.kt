package ru.sylarix.express.activitylayer

import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.UriUtils

/**
 * Keeps the host of the server that answered the ping as the best auto domain.
 */
internal fun AbstractJobFlowActivity.handlePingResult(result: ServerResult<Boolean>) {
    // The caller must pass a ServerResult.Result; any other result type throws ClassCastException
    // here.
    val baseUrl = (result as ServerResult.Result).baseUrl
    bestAutoDomainPreference.value = with(UriUtils) { baseUrl.baseUrl(false, false, false) }
}
