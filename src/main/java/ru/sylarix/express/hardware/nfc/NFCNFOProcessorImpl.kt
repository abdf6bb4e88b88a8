/*
 * Builds a TagInfo description of a scanned NFC tag from an Android NFC intent or Tag. getTagInfo
 * strips the package prefix from the tag's technology names, gathers per-technology info for NfcA,
 * NfcB, NfcF, NfcV and IsoDep, then picks a TagType. Tags that list MifareClassic take their type
 * and size from the MifareClassic (or MifareUltralight) API. Other tags are classified from
 * SAK/ATQA/ATS, then by known NfcV implementations, then as UnsupportedTag. An Ultralight result
 * is then probed over NfcA to tell plain Ultralight from Ultralight C.
 */
package ru.sylarix.express.hardware.nfc

import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.MifareClassic
import android.nfc.tech.MifareUltralight
import android.nfc.tech.NfcA
import android.nfc.tech.NfcV
import android.os.Parcelable
import android.util.Log
import java.util.HashSet
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.sylarix.express.hardware.nfc.nfo.tag.TagInfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.NfcVTechUtils
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.IsoDepNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcANfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcBNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcFNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.common.tech.NfcVNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.mifare.MifareSizeNfo
import ru.sylarix.express.hardware.nfc.nfo.tag.mifare.MifareUtils
import ru.sylarix.express.hardware.nfc.nfo.tag.type.TagType
import ru.sylarix.express.hardware.nfc.protocol.mifare.ultralight.MifareUltralightProtocol
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toHexString

class NFCNFOProcessorImpl : INFCNFOProcessor {
    companion object {
        private const val USE_BUILT_IN_MIFARE_ULTRALIGHT_IMPL = false
        /**
         * Stripped from each tech name so the set can be compared with simpleName, e.g.
         * "android.nfc.tech.NfcA" becomes "NfcA".
         */
        private const val NFC_PREFIX = "android.nfc.tech."
    }

    override suspend fun getTagInfo(nfcIntent: Intent): TagInfo {
        // Throws IllegalArgumentException when the intent carries no EXTRA_TAG; the cast throws
        // ClassCastException if the extra is some other Parcelable.
        val rawTag = requireNotNull(nfcIntent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG))
        return getTagInfo(rawTag = rawTag as Tag)
    }

    override suspend fun getTagInfo(rawTag: Tag): TagInfo {
        val id = rawTag.id
        // A set drops duplicate tech names and keeps no order; membership checks below rely only
        // on contains.
        val techList = HashSet<String>().apply {
            addAll(rawTag.techList.asList().map { it.replace(NFC_PREFIX, "") })
        }

        val hasMifareClassic = techList.contains(MifareClassic::class.java.simpleName)

        // Collect tech-specific info
        // Must retrieve NfcA data for all tags, IsoDep may use RATS
        val nfcANfo = NfcANfo.fromTag(rawTag = rawTag, techList = techList)
        val nfcBNfo = NfcBNfo.fromTag(rawTag = rawTag, techList = techList)
        val nfcFNfo = NfcFNfo.fromTag(rawTag = rawTag, techList = techList)
        val nfcVNfo = NfcVNfo.fromTag(rawTag = rawTag, techList = techList)
        val isoDepNfo = IsoDepNfo.fromTag(rawTag = rawTag, techList = techList)

        // Declared without a value so each branch below must assign it exactly once before TagInfo
        // is built.
        val sizeNfo: MifareSizeNfo?

        // If this card is a Mifare Classic, return type + size info without further
        // identification attempts.
        val tagType: TagType? = if (hasMifareClassic) {
            // fast-path for Mifare Classic
            val hasMifareUltralightTech = techList.contains(MifareUltralight::class.java.simpleName)
            // Ultralight is tested before Classic, so a tag listing both tech names is reported as
            // Ultralight with no size info.
            when {
                hasMifareUltralightTech -> {
                    sizeNfo = null
                    // MifareUltralight.type separates Ultralight C from every other Ultralight
                    // variant; requireNotNull throws if the tech object cannot be obtained.
                    val mifareUltralight = requireNotNull(MifareUltralight.get(rawTag))
                    when (mifareUltralight.type) {
                        MifareUltralight.TYPE_ULTRALIGHT_C -> TagType.MifareUltralightC(
                            "NXP"
                        )

                        else -> TagType.MifareUltralight("NXP")
                    }
                }

                techList.contains(MifareClassic::class.java.simpleName) -> {
                    val mifareClassic = MifareClassic.get(rawTag)
                    // For TYPE_CLASSIC, a size equal to SIZE_MINI selects the Mini/ID type, any
                    // other size the Classic type. In every typed branch the manufacturer comes
                    // from SAK/ATQA and falls back to "NXP" when NfcA info is missing or the
                    // lookup yields null.
                    val type = when (mifareClassic.type) {
                        MifareClassic.TYPE_CLASSIC -> {
                            // Check if this is a MIFARE Mini or Classic 1K/Classic 4k here.
                            if (mifareClassic.size == MifareClassic.SIZE_MINI) {
                                TagType.MifareClassicMiniOrID(
                                    manufacturer = nfcANfo?.let {
                                        MifareUtils.manufacturerForSakAtqa(
                                            sak = nfcANfo.sak,
                                            atqa = nfcANfo.atqa
                                        )
                                    } ?: "NXP"
                                )
                            } else {
                                TagType.MifareClassic(
                                    manufacturer = nfcANfo?.let {
                                        MifareUtils.manufacturerForSakAtqa(
                                            sak = nfcANfo.sak,
                                            atqa = nfcANfo.atqa
                                        )
                                    } ?: "NXP"
                                )
                            }
                        }

                        MifareClassic.TYPE_PLUS -> {
                            TagType.MifarePlus(
                                manufacturer = nfcANfo?.let {
                                    MifareUtils.manufacturerForSakAtqa(
                                        sak = nfcANfo.sak,
                                        atqa = nfcANfo.atqa
                                    )
                                } ?: "NXP"
                            )
                        }

                        MifareClassic.TYPE_PRO -> {
                            TagType.MifarePro(
                                manufacturer = nfcANfo?.let {
                                    MifareUtils.manufacturerForSakAtqa(
                                        sak = nfcANfo.sak,
                                        atqa = nfcANfo.atqa
                                    )
                                } ?: "NXP"
                            )
                        }

                        // An unrecognised Classic type is classified from SAK/ATQA/ATS instead,
                        // ending in UnsupportedTag when that also yields null.
                        MifareClassic.TYPE_UNKNOWN -> {
                            mifareTypeFromNfcAAndIsoDep(nfcANfo, isoDepNfo) ?: TagType.UnsupportedTag()
                        }

                        else ->
                            mifareTypeFromNfcAAndIsoDep(nfcANfo, isoDepNfo) ?: TagType.UnsupportedTag()
                    }
                    // Size, block and sector counts come from the MifareClassic object whichever
                    // type was chosen above.
                    sizeNfo = MifareSizeNfo(
                        overallSize = mifareClassic.size,
                        blocksCount = mifareClassic.blockCount,
                        sectorsCount = mifareClassic.sectorCount
                    )
                    type
                }

                else -> {
                    sizeNfo = null
                    null
                }
            }
        } else {
            // Lookup order: SAK/ATQA/ATS first, then known NfcV implementations by tag id, then
            // UnsupportedTag, so this branch never yields null.
            val type = mifareTypeFromNfcAAndIsoDep(nfcA = nfcANfo, isoDep = isoDepNfo)
                ?: NfcVTechUtils.getTagTypeForKnownNfcVImpl(nfcV = NfcV.get(rawTag), tagId = id)
                ?: TagType.UnsupportedTag()

            // qualify Mifare Ultralight/C when possible
            val qualifiedType = if (type is TagType.MifareUltralight) {
                // Only a plain Ultralight result is probed; the probe talks to the tag, so it
                // happens after all tech info above has been read.
                qualifyIfUltralightC(rawTag = rawTag, tagType = type)
            } else {
                type
            }

            // Without a MifareClassic object the size is inferred from SAK/ATQA; null when the tag
            // has no NfcA info.
            sizeNfo = nfcANfo?.let { MifareUtils.mifareSizeNfoForSakAtqa(nfcANfo.sak, nfcANfo.atqa) }
            qualifiedType
        }

        // requireNotNull throws IllegalArgumentException if no type was chosen.
        return TagInfo(
            tagId = id,
            techList = techList,
            tagType = requireNotNull(tagType),
            mifareSizeNfo = sizeNfo,
            nfcA = nfcANfo,
            nfcB = nfcBNfo,
            nfcF = nfcFNfo,
            nfcV = nfcVNfo,
            isoDep = isoDepNfo
        )
    }

    private fun mifareTypeFromNfcAAndIsoDep(
        nfcA: NfcANfo?,
        isoDep: IsoDepNfo?
    ): TagType? {
        // Returns null when there is no NfcA info; otherwise SAK, ATQA and the hex form of the
        // IsoDep ATS bytes select the type.
        return nfcA?.let {
            MifareUtils.mifareTagTypeForSakAtqaAts(
                sak = nfcA.sak,
                atqa = nfcA.atqa,
                ats = isoDep?.rAts.toHexString()
            )
        }
    }

    /**
     * Connects NfcA and sends the first Ultralight C authentication request; a response accepted
     * by isValidAuthP1Response upgrades the type to Ultralight C. Any exception during the
     * exchange is logged and the original type is kept. connect sits outside the try, so an
     * exception from it propagates to the caller. The exchange runs synchronously inside the
     * suspension block, blocking the calling thread until transceive returns.
     */
    private suspend fun qualifyIfUltralightC(
        rawTag: Tag,
        tagType: TagType,
    ): TagType = when (tagType) {
        is TagType.MifareUltralight -> suspendCancellableCoroutine<TagType> { continuation ->
            val nfcA = NfcA.get(rawTag)
            nfcA.connect()

            try {
                val response =
                    nfcA.transceive(MifareUltralightProtocol.C.REQUEST_START_AUTH_P1)
                // Resuming a cancelled continuation is skipped, so cancellation during transceive
                // leaves the result unused.
                if (continuation.isActive) {
                    continuation.resume(
                        if (MifareUltralightProtocol.C.isValidAuthP1Response(response)) {
                            TagType.MifareUltralightC(manufacturer = "NXP")
                        } else {
                            tagType
                        }
                    )
                }
            } catch (e: Throwable) {
                Log.e("NFCNFO", "qualifyIfUltralightC exception", e)
                if (continuation.isActive) {
                    continuation.resume(tagType)
                }
            } finally {
                // A tag takes one connected technology at a time: the Ultralight read connects next.
                nfcA.close()
            }
        }

        is TagType.MifareUltralightC -> {
            // Already qualified, so no tag I/O is needed.
            tagType
        }

        else -> {
            // Any other type is rejected; getTagInfo calls this only for MifareUltralight.
            throw IllegalStateException("This is not ultralight tag")
        }
    }

    override fun isNfcIntent(intent: Intent): Boolean {
        // True for any of the three NFC discovery actions; any other action, including a null one,
        // gives false.
        return intent.action == NfcAdapter.ACTION_NDEF_DISCOVERED
                || intent.action == NfcAdapter.ACTION_TAG_DISCOVERED
                || intent.action == NfcAdapter.ACTION_TECH_DISCOVERED
    }
}
