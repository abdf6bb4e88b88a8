package ru.sylarix.express.activitylayer

import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.utils.UriUtils

internal fun updateBaseUrl(activity: AbstractJobFlowActivity, result: ServerResult<Boolean>) {
    // The caller must pass a ServerResult.Result; any other result type throws ClassCastException
    // here.
    val baseUrl = (result as ServerResult.Result).baseUrl
    activity.bestAutoDomainPreference.value = UriUtils.baseUrl(baseUrl, false, false, false)
}
