package ru.sylarix.express.mvvm.online.db.data.serialization

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState

/** [UserState] by constant name; reading ignores the letter case the backend sends it in. */
object UserStateSerializer : KSerializer<UserState> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("UserState", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: UserState) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): UserState {
        val raw = decoder.decodeString()
        return UserState.entries.firstOrNull { it.name == raw.uppercase(Locale.ROOT) }
            ?: throw SerializationException("Unknown user state: $raw")
    }
}
