package ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import ru.sylarix.express.services.http.core.client.IAppRequest
import ru.sylarix.express.services.http.core.client.IAppResponse
import ru.sylarix.express.services.http.core.client.IMultiServerRequest
import ru.sylarix.express.services.http.core.client.method.Method
import ru.sylarix.express.services.repository.models.ikeybase.base.IKeyBaseSitePongController
import ru.sylarix.express.services.repository.models.ikeybase.base.IkeyBaseMultiServer
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUDescription

/**
 * A firmware changelog from the update site: a JSON list of {"version": number, "description":
 * text}, one entry per version.
 */
class DFUJsonDescriptionController {
    class Request(
        fileLocation: String,
        override var baseUrl: String = "https://firmware-base.example/",
        override val controllerUrl: String = fileLocation
    ) : IAppRequest<Response>,
        IMultiServerRequest<IKeyBaseSitePongController.Response, IKeyBaseSitePongController.Request> by IkeyBaseMultiServer(),
        Method.Get {

        override fun expectedResponseClass(): KClass<Response> = Response::class

        override fun httpSuccessCodes(): IntArray = intArrayOf(200)

        /**
         * Entries without a version or a description are skipped.
         */
        override fun transformResponse(body: ResponseBody?): Response {
            val listType = object : TypeToken<ArrayList<Entry>>() {}.type
            val list: List<Entry> = serializer.fromJson<ArrayList<Entry>>(body!!.string(), listType)!!
            return Response(list.mapNotNull { e ->
                if (e.version == null || e.description == null) null else DFUDescription(e.version, e.description)
            })
        }

        private val serializer: Gson by lazy {
            GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
        }
    }

    class Response(val firmwareChangelog: List<DFUDescription>) : IAppResponse

    data class Entry(
        @Expose
        @SerializedName(value = "version")
        val version: Double?,

        @Expose
        @SerializedName(value = "description")
        val description: String?
    )
}
