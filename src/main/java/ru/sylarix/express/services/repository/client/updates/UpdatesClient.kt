/*
 * Fetches firmware lists, changelogs and files through an IServerClient and turns each reply into
 * a ServerResult. Each fetch method takes the same path: it builds a controller Request, calls
 * requestServer, and returns at once if the client already produced an OperationServerResult.
 * Otherwise it treats the reply as a ResponseServerResult. getErrorResult then maps an
 * ErrorResponse or a response of the wrong class to an error result. Only when it returns null is
 * the response cast and its payload wrapped with the url and base url. Error message patterns come
 * from string resources that are read lazily on first use.
 */
package ru.sylarix.express.services.repository.client.updates

import android.content.Context
import java.io.File
import java.text.MessageFormat
import ru.sylarix.express.R
import ru.sylarix.express.services.repository.client.IServerClient
import ru.sylarix.express.services.repository.client.ServerResult
import ru.sylarix.express.services.repository.client.result.OperationServerResult
import ru.sylarix.express.services.repository.client.result.ResponseServerResult
import ru.sylarix.express.services.repository.models.ikeybase.base.ErrorResponse
import ru.sylarix.express.services.repository.models.ikeybase.misc.DownloadFromIkeyToFileController
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.ChangelogTxtController
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.DFUJsonDescriptionController
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.DFUListController
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.AppDFUDescription
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUDescription
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUEntry
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUList
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList

class UpdatesClient(private val serverClient: IServerClient, private val appContext: Context) {
    /**
     * The Context is only touched when an error message is first built; the pattern receives
     * errorId and reason as its two format arguments.
     */
    private val strErrorResponsePattern by lazy {
        appContext.getString(R.string.https_ikeybase_app_response_error)
    }

    /**
     * The pattern receives the expected class name and the actual class name as its two format
     * arguments.
     */
    private val strUnexpectedResponseClassPattern by lazy {
        appContext.getString(R.string.https_ikeybase_unexpected_response_pattern)
    }

    /**
     * Returns null when the response is neither an ErrorResponse nor of an unexpected class, so
     * the caller can go on; otherwise returns AppError or UnexpectedAppResponseType. ErrorResponse
     * is tested first, so it never reaches the class comparison. The comparison uses canonical
     * names, so a subclass of the expected response also counts as unexpected.
     */
    fun <R : Any> getErrorResult(r: ResponseServerResult<R>, operationName: String, expectedResponseClassName: String): ServerResult<R>? {
        if (r.r is ErrorResponse) {
            val message = MessageFormat.format(strErrorResponsePattern, r.r.errorId, r.r.reason)
            return ServerResult.AppError(r.r.errorId, serverClient.createErrorString(
                operationName, message), r.url, r.baseUrl)
        } else if (expectedResponseClassName != r.r.javaClass.canonicalName) {
            val message = MessageFormat.format(strUnexpectedResponseClassPattern, expectedResponseClassName, r.r.javaClass.canonicalName)
            // canonicalName is null for anonymous or local classes, and then requireNotNull throws
            // instead of returning a result.
            return ServerResult.UnexpectedAppResponseType(serverClient.createErrorString(
                operationName, message), requireNotNull(r.r.javaClass.canonicalName), r.url, r.baseUrl)
        } else {
            return null
        }
    }

    suspend fun firmwareList(timeout: Long = 5000): ServerResult<IDFUList> {
        val req = DFUListController.Request()

        val result = serverClient.requestServer<IDFUList>(req, timeout, "Requesting firmware list")
        // A result the client has already finished is passed back as is, with no response parsing.
        if (result is OperationServerResult) {
            return result.r
        }
        // Any other OperationResult implementation throws IllegalArgumentException here.
        require(result is ResponseServerResult)

        val expected = DFUListController.Response::class.java.canonicalName!!
        getErrorResult(result, "Requesting firmware list", expected)?.let {return it}

        // getErrorResult returned null, so the class name matched; this check mainly gives the
        // smart cast to the response type.
        check(result.r is DFUListController.Response) { "DFUServerClient.firmwareHashMap illegal state exception" }

        val dfuList = DFUList()

        for (f in result.r.entries) {
            // Entries lacking name, target, version or url, or whose target does not map through
            // targetForName, are skipped rather than failing the whole list.
            if (f.name == null || f.target == null)
                continue
            if (with(DFUEntry) { f.target.targetForName() } == null)
                continue
            if (f.version == null || f.url == null)
                continue

            // Names are lowercased and a missing buildVersion becomes 0; targetForName is
            // evaluated again, and the earlier null check keeps requireNotNull from failing.
            dfuList.add(DFUEntry(f.name.lowercase(), f.version, url = f.url,
                    buildVersion = f.buildVersion?.toInt() ?: 0,
                    target = requireNotNull(with(DFUEntry) { f.target.targetForName() }), description = f.description))
        }
        // When no entry survives the filters, an empty list is still returned as a success.
        return ServerResult.Result(dfuList, result.url, result.baseUrl)
    }

    suspend fun loadFirmwareChangelog(relativeFileLocation: String, timeout: Long = 5000): ServerResult<List<DFUDescription>> {

        val req = DFUJsonDescriptionController.Request(relativeFileLocation)

        // The same text serves as the request label and as the operation name in error messages.
        val msg = "Loading changelog from " + relativeFileLocation
        val result = serverClient.requestServer<List<DFUDescription>>(req, timeout, msg)
        if (result is OperationServerResult) {
            return result.r
        }
        require(result is ResponseServerResult)

        val expected = DFUJsonDescriptionController.Response::class.java.canonicalName!!
        getErrorResult(result, msg, expected)?.let {return it}

        check(result.r is DFUJsonDescriptionController.Response) { "UpdatesClient.loadFirmwareChangelog illegal state exception" }

        return ServerResult.Result(result.r.firmwareChangelog, result.url, result.baseUrl)
    }

    /**
     * Follows the same sequence as loadFirmwareChangelog, but it uses ChangelogTxtController and
     * yields application changelog entries.
     */
    suspend fun loadAppChangelog(relativeFileLocation: String, timeout: Long = 5000): ServerResult<List<AppDFUDescription>> {

        val req = ChangelogTxtController.Request(relativeFileLocation)

        val msg = "Loading changelog from " + relativeFileLocation
        val result = serverClient.requestServer<List<AppDFUDescription>>(req, timeout, msg)
        if (result is OperationServerResult) {
            return result.r
        }
        require(result is ResponseServerResult)

        val expected = ChangelogTxtController.Response::class.java.canonicalName!!
        getErrorResult(result, msg, expected)?.let {return it}

        check(result.r is ChangelogTxtController.Response) { "UpdatesClient.loadAppChangelog illegal state exception" }

        return ServerResult.Result(result.r.changelogEntries, result.url, result.baseUrl)
    }


    suspend fun loadFileFromIKey(file: File, overrideFileIfExists: Boolean = true, createFileIfNotExits: Boolean = true, relativeFileLocation: String, timeout: Long = 5000): ServerResult<File> {

        // Target file, overwrite flag and create flag are all handed to the request; on success
        // the result carries the File taken from the response.
        val req = DownloadFromIkeyToFileController.Request(file, overrideFileIfExists, createFileIfNotExits, relativeFileLocation)

        val msg = "Loading file from iKey"
        val result = serverClient.requestServer<File>(req, timeout, msg)
        if (result is OperationServerResult) {
            return result.r
        }
        require(result is ResponseServerResult)

        val expected = DownloadFromIkeyToFileController.Response::class.java.canonicalName!!
        getErrorResult(result, msg, expected)?.let {return it}

        check(result.r is DownloadFromIkeyToFileController.Response) { "UpdatesClient.loadFileFromIKey illegal state exception" }

        return ServerResult.Result(result.r.file, result.url, result.baseUrl)
    }
}
