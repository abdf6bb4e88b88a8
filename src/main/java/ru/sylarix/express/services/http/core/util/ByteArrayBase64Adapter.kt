package ru.sylarix.express.services.http.core.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Base64

/**
 * Writes byte arrays (ByteArray or Array<Byte>) as one Base64 string and reads them back into the
 * array type asked for.
 */
class ByteArrayBase64Adapter : JsonSerializer<Any>, JsonDeserializer<Any> {

    override fun serialize(src: Any, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val bytes = when (src) {
            is ByteArray -> src
            is Array<*> -> ByteArray(src.size) { src[it] as Byte }
            else -> throw IllegalArgumentException("Not a byte array: ${src.javaClass.name}")
        }
        return JsonPrimitive(Base64.getEncoder().encodeToString(bytes))
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext?): Any {
        val bytes = try {
            Base64.getDecoder().decode(json.asString)
        } catch (e: IllegalArgumentException) {
            throw JsonParseException("Bad Base64 value", e)
        }
        // Gson hands a field's array type over as a GenericArrayType, not as the array class.
        return if (TypeToken.get(typeOfT).rawType == ByteArray::class.java) bytes else bytes.toTypedArray()
    }
}
