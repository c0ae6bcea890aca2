/*
 * Shares one Json configuration whose contextual serializer for Any turns free JSON into plain
 * Kotlin values and back; instance returns that same object on each call.
 */
package jsonsetup

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.modules.SerializersModule

/**
 * The Json used to read server-driven layouts: their free-form values (typed Any) become maps,
 * lists, strings, booleans, longs and doubles.
 */
object JsonProvider {
    private val json = Json {
        // Fields the data classes don't declare are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        serializersModule = SerializersModule { contextual(Any::class, AnyValueSerializer) }
    }

    fun instance(): Json = json

    private object AnyValueSerializer : KSerializer<Any> {
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        /**
         * Only Json decoders work here, since the cast needs a JsonDecoder; a top-level JSON null
         * becomes an empty string because the result type is non-null.
         */
        override fun deserialize(decoder: Decoder): Any =
            (decoder as JsonDecoder).decodeJsonElement().toValue() ?: ""

        override fun serialize(encoder: Encoder, value: Any) =
            (encoder as JsonEncoder).encodeJsonElement(value.toElement())

        /**
         * Quoted primitives stay strings, so "42" stays a String, while unquoted 42 becomes a
         * Long, 4.5 a Double and true a Boolean; nested nulls stay null inside maps and lists.
         */
        private fun JsonElement.toValue(): Any? = when (this) {
            is JsonObject -> mapValues { it.value.toValue() }
            is JsonArray -> map { it.toValue() }
            is JsonNull -> null
            is JsonPrimitive -> if (isString) content else booleanOrNull ?: longOrNull ?: double
        }

        /**
         * Map keys are written with toString, and any value that isn't a map, list, boolean or
         * number, such as a Char, is written as its toString inside a JSON string.
         */
        private fun Any?.toElement(): JsonElement = when (this) {
            null -> JsonNull
            is Map<*, *> -> JsonObject(entries.associate { it.key.toString() to it.value.toElement() })
            is List<*> -> JsonArray(map { it.toElement() })
            is Boolean -> JsonPrimitive(this)
            is Number -> JsonPrimitive(this)
            else -> JsonPrimitive(toString())
        }
    }
}
