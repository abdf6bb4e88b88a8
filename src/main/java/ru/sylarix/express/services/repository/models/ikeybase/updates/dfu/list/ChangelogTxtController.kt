package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list

import kotlin.reflect.KClass
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseSitePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.AppDFUDescription

/**
 * The app changelog from the update site, a text file of blocks separated by empty lines: the
 * first line of a block is the version title, each further line one change (a leading "-", "*" or
 * "•" is dropped).
 */
class ChangelogTxtController {
    class Request(
        fileLocation: String,
        override var baseUrl: String = "https://firmware-base.example/",
        override val controllerUrl: String = fileLocation
    ) : IAppRequest<Response>,
        IMultiServerRequest<IKeyBaseSitePongController.Response, IKeyBaseSitePongController.Request> by IkeyBaseMultiServer(),
        Method.Get {

        override fun expectedResponseClass(): KClass<Response> = Response::class

        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        override fun transformResponse(body: ResponseBody?): Response = Response(parse(body!!.string()))
    }

    class Response(val changelogEntries: List<AppDFUDescription>) : IAppResponse

    companion object {
        fun parse(text: String): List<AppDFUDescription> {
            val result = ArrayList<AppDFUDescription>()
            var title: String? = null
            val changes = ArrayList<String>()
            fun flush() {
                title?.let { result.add(AppDFUDescription(it, ArrayList(changes))) }
                title = null
                changes.clear()
            }
            text.lineSequence().map { it.trim() }.forEach { line ->
                when {
                    line.isEmpty() -> flush()
                    title == null -> title = line
                    else -> changes.add(line.trimStart('-', '*', '•').trim())
                }
            }
            flush()
            return result
        }
    }
}
