package ru.sylarix.express.services.http.core.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Reads a response as Gson does with exposed fields only, then checks that every field marked
 * [GsonMandatoryField] is present and not null in the JSON object; a missing one throws
 * [JsonParseException].
 */
class GsonMandatoryFieldDeserializer<T> : JsonDeserializer<T> {

    private val gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .serializeNulls()
        .create()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): T {
        if (!json.isJsonObject) throw JsonParseException("JSON object expected, got: $json")
        val obj = json.asJsonObject
        var cls: Class<*>? = TypeToken.get(typeOfT).rawType
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (!field.isAnnotationPresent(GsonMandatoryField::class.java)) continue
                val name = field.getAnnotation(SerializedName::class.java)?.value ?: field.name
                val value = obj.get(name)
                if (value == null || value.isJsonNull) {
                    throw JsonParseException("Mandatory field '$name' of ${cls.simpleName} is missing")
                }
            }
            cls = cls.superclass
        }
        return gson.fromJson(json, typeOfT)
    }
}
