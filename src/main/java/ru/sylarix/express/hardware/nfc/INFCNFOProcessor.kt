/*
 * Parses NFC intents or raw tags into TagInfo and recognises NFC intents.
 */
package ru.sylarix.express.hardware.nfc

import android.content.Intent
import android.nfc.Tag
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo

interface INFCNFOProcessor {
    suspend fun getTagInfo(nfcIntent: Intent): TagInfo
    suspend fun getTagInfo(rawTag: Tag): TagInfo
    fun isNfcIntent(intent: Intent) : Boolean
}
