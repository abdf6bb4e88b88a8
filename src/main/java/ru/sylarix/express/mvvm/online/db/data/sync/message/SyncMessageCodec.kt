package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Кодек для JSON-кадров WebSocket (kotlinx.serialization).
 *
 * Настройки:
 * - `isLenient = true` разрешает нестрогий JSON
 * - `coerceInputValues = true` заменяет недопустимые значения (например, null) значениями по умолчанию
 * - `ignoreUnknownKeys = true` игнорирует неизвестные поля
 * - `classDiscriminator = "type"` — полиморфный идентификатор типа сообщения хранится в поле "type"
 * - SerializersModule явно регистрирует все варианты сообщений
 */
object SyncMessageCodec {

    private val json = Json {
        isLenient = true
        coerceInputValues = true
        ignoreUnknownKeys = true
        // Every subclass's @SerialName value is written to and read from "type", so no message
        // class may declare its own property named "type".
        classDiscriminator = "type"
        serializersModule = SerializersModule {
            polymorphic(SyncObject::class) {
                subclass(SyncObject.Database::class, SyncObject.Database.serializer())
            }
            // Входящие (клиент → сервер)
            polymorphic(SyncIncomingMessage::class) {
                // Incoming types are only ever encoded. A class missing from this list cannot be
                // sent.
                subclass(SubscribeCommand::class, SubscribeCommand.serializer())
                subclass(UnsubscribeCommand::class, UnsubscribeCommand.serializer())
                subclass(PongResponse::class, PongResponse.serializer())
                subclass(CYACommand::class, CYACommand.serializer())
            }
            // Исходящие (сервер → клиент)
            polymorphic(SyncOutgoingMessage::class) {
                // Outgoing types are only ever decoded. A frame whose "type" matches none of these
                // throws, even though unknown fields are ignored.
                subclass(PingCommand::class, PingCommand.serializer())
                subclass(AuthResponse::class, AuthResponse.serializer())
                subclass(SubscribeResponse::class, SubscribeResponse.serializer())
                subclass(UnsubscribeResponse::class, UnsubscribeResponse.serializer())
                subclass(GoodbyeResponse::class, GoodbyeResponse.serializer())
                subclass(DataUpdatedEvent::class, DataUpdatedEvent.serializer())
                subclass(AccessRevokedEvent::class, AccessRevokedEvent.serializer())
                subclass(ErrorEvent::class, ErrorEvent.serializer())
                subclass(SyncRequiredEvent::class, SyncRequiredEvent.serializer())
                subclass(SyncObjectLockedEvent::class, SyncObjectLockedEvent.serializer())
                subclass(SyncObjectUnlockedEvent::class, SyncObjectUnlockedEvent.serializer())
                subclass(UserReloadRequiredEvent::class, UserReloadRequiredEvent.serializer())
                subclass(SubscriptionAccessBlockedEvent::class, SubscriptionAccessBlockedEvent.serializer())
                subclass(SubscriptionAccessRestoredEvent::class, SubscriptionAccessRestoredEvent.serializer())
            }
        }
    }

    /**
     * Сериализация исходящего кадра (клиент → сервер).
     *
     * @return JSON-строка для text-фрейма WebSocket.
     */
    fun encode(message: SyncIncomingMessage): String {
        json.serializersModule
        // Using the base serializer rather than the concrete class's serializer is what writes the
        // "type" discriminator into the frame.
        return json.encodeToString(SyncIncomingMessage.serializer(), message)
    }

    /**
     * Разбор входящего кадра (сервер → клиент).
     *
     * @param text JSON-строка из text-фрейма WebSocket.
     * @return распознанный доменный объект.
     * @throws kotlinx.serialization.SerializationException при неизвестном `type` или отсутствующем поле.
     */
    fun decode(text: String): SyncOutgoingMessage {
        // The subclass is chosen from the "type" value, for example
        // "event.subscription-access-restored". Fields absent from the frame take their defaults,
        // so timestamp becomes the decode time.
        return json.decodeFromString<SyncOutgoingMessage>(text)
    }
}
