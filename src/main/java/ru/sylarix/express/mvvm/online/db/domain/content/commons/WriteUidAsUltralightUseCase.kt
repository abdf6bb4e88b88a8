package ru.sylarix.express.mvvm.online.db.domain.content.commons

import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.utils.SendKeyFacade
import ru.sylarix.express.utils.keys.Classic7bUIDToUltralight

/**
 * Writes the 7-byte UID of a Mifare Classic key to the device as a Mifare Ultralight key, the
 * same conversion the local database offers. Does nothing without an activity or when the key
 * cannot be converted.
 */
class WriteUidAsUltralightUseCase @Inject constructor(
    private val sendKeyFacade: SendKeyFacade,
) {
    operator fun invoke(activity: IkeyExpressActivity?, key: KeysModel) {
        val host = activity ?: return
        val converted = Classic7bUIDToUltralight.transformClassic7bToUltralight(host, key) ?: return
        sendKeyFacade.send(
            SendKeyFacade.SendKeyCommand(
                activity = host,
                key = converted,
                address = null,
                showSuccessfulNotification = true,
            )
        )
    }
}
