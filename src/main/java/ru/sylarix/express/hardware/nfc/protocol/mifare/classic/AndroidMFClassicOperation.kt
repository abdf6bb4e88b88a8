/*
 * Reads one MIFARE Classic sector as a cold Flow of progress events and finishes with either the
 * assembled sector or a tag-lost or read-error event. The flow first authenticates the sector,
 * with retries, and then works out the block range from the sector number and the tag size. It
 * reads each block in turn, normalizes the data to 16 bytes, and collects the blocks into a
 * Sector. Each blocking Android call is wrapped in suspendCancellableCoroutine, which resumes only
 * while the continuation is still active. The model classes compare their byte arrays by content,
 * so that equal reads compare equal.
 */
package ru.sylarix.express.hardware.nfc.protocol.mifare.classic

import android.nfc.TagLostException
import android.nfc.tech.MifareClassic
import android.os.Parcelable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.parcelize.Parcelize
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import ru.sylarix.express.utils.ext.ListsExtensions.Companion.deepEqualTo
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.put

/**
 * Holds only nested model types and a companion with the read and authentication functions, so
 * there is no instance state.
 */
class AndroidMFClassicOperation {

    // Жизненно необходимые модельки для NFC операции с этим видом ридера.

    data class SectorKey(
        val sector: Int,
        val key: ByteArray,
        val type: Type
    ) {
        /**
         * isA is true only for A, which lets callers branch on key type without a when.
         */
        enum class Type(val isA: Boolean) {
            A(true),
            B(false)
        }

        /**
         * Compares key by content, since the equals generated for a data class would compare the
         * ByteArray by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as SectorKey

            if (sector != other.sector) return false
            if (!key.contentEquals(other.key)) return false
            return type == other.type
        }

        /**
         * Uses contentHashCode so that keys equal under equals also hash alike.
         */
        override fun hashCode(): Int {
            var result = sector
            result = 31 * result + key.contentHashCode()
            result = 31 * result + type.hashCode()
            return result
        }
    }

    /**
     * value is null when the sector failed authentication, when the block read failed, or when the
     * tag returned zero bytes; originalReceivedSize keeps the byte count from before
     * normalization.
     */
    @Parcelize
    data class Block(
        val index: Int,
        val value: ByteArray?,
        val originalReceivedSize: Int
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Block

            if (index != other.index) return false
            // Two null values count as equal, while a null value against a non-null one does not.
            if (value != null) {
                if (other.value == null) return false
                if (!value.contentEquals(other.value)) return false
            } else if (other.value != null) {
                return false
            }
            return originalReceivedSize == other.originalReceivedSize
        }

        override fun hashCode(): Int {
            var result = index
            result = 31 * result + (value?.contentHashCode() ?: 0)
            result = 31 * result + originalReceivedSize
            return result
        }
    }

    /**
     * blocks is kept in read order, starting at the sector's first block index.
     */
    @Parcelize
    data class Sector(val index: Int, val blocks: ArrayList<Block>) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Sector

            if (index != other.index) return false
            return blocks.deepEqualTo(other.blocks)
        }

        override fun hashCode(): Int {
            var result = index
            // ArrayList.hashCode combines each element's Block.hashCode, so it follows the
            // content-based block hashing.
            result = 31 * result + blocks.hashCode()
            return result
        }
    }

    /**
     * ReadingBlock comes before each block read when authentication succeeds; a run ends with
     * exactly one of Finished, TagLost or ReadError.
     */
    sealed class SectorReadEvent {
        data class ReadingBlock(val block: Int) : SectorReadEvent()
        data class Finished(val sector: Sector) : SectorReadEvent()
        object TagLost : SectorReadEvent()
        object ReadError : SectorReadEvent()
    }

    companion object {
        /**
         * Extension form that passes the receiver as tag.
         */
        suspend fun MifareClassic.readSector(
            sectorKey: SectorKey,
            authRetries: Int?,
        ): Flow<SectorReadEvent> = readSectorDataFlow(
            tag = this,
            sectorKey = sectorKey,
            authRetries = authRetries
        )

        /**
         * Nothing runs until the flow is collected, and each collection authenticates and reads
         * the sector again.
         */
        suspend fun readSectorDataFlow(
            tag: MifareClassic,
            sectorKey: SectorKey,
            authRetries: Int?,
        ): Flow<SectorReadEvent> = flow {
            try {
                // Pre-authenticate the sector (if sector is not authenticated all reads fail)
                val authResult = tag.authenticateRetry(sectorKey, authRetries ?: 1)

                // For 4K tags Android maps sectors from 32 upward to 16-block ranges; sector 33,
                // for example, starts at block 144.
                val blockIndex = tag.sectorToBlock(sectorKey.sector)
                val highestBytes = tag.size

                // Sector 33 on a 4K tag gives blocks 144 until 160, while sector 5 on any tag
                // gives blocks 20 until 24.
                val endingIndex = if (highestBytes == 4096 && sectorKey.sector > 0x1F) {
                    // In MIFARE classic 4K, the last 8 sectors are larger and contain 16 blocks each
                    blockIndex + 16
                } else {
                    blockIndex + 4
                }

                val blocks = ArrayList<Block>()
                // A failed authentication still ends in Finished, with no ReadingBlock events and
                // blocks whose value is null.
                if (!authResult) {
                    // Authentication failed - create an empty sector with blocks having only indexes
                    for (i in blockIndex until endingIndex) {
                        val block = Block(
                            index = i,
                            value = null,
                            originalReceivedSize = 0
                        )

                        blocks.add(block)
                    }
                } else {
                    // Authentication successful - continue reading the sector
                    for (currentBlockIndex in blockIndex until endingIndex) {
                        // Emitted before the read, so a collector can show which block is in
                        // progress even if the read then hangs or fails.
                        emit(SectorReadEvent.ReadingBlock(block = currentBlockIndex))
                        val blockReadResult = try {
                            tag.readBlockData(
                                blockIndex = currentBlockIndex
                            )
                        } catch (e: Throwable) {
                            // A lost tag aborts the whole sector; the outer catch turns it into
                            // the TagLost event.
                            if (e is TagLostException) {
                                // Tag lost, rethrow the exception
                                throw e
                            }

                            // Any other failure keeps the loop going with a placeholder block. If
                            // the re-authentication call itself throws, the outer catch reports
                            // ReadError.
                            val emptyBlock = Block(
                                index = currentBlockIndex,
                                value = null,
                                originalReceivedSize = 0
                            )

                            // Re-authenticate so the following blocks can still be read
                            tag.authenticateRetry(sectorKey, authRetries ?: 1)

                            emptyBlock
                        }

                        blocks.add(blockReadResult)
                    }
                }

                val sectorModel = Sector(
                    index = sectorKey.sector,
                    blocks = blocks
                )

                emit(SectorReadEvent.Finished(sector = sectorModel))
            } catch (e: Throwable) {
                // Rethrown so that cancelling the collector stops the flow instead of emitting
                // ReadError.
                if (e is CancellationException) throw e
                if (e is TagLostException) {
                    emit(SectorReadEvent.TagLost)
                } else {
                    emit(SectorReadEvent.ReadError)
                }
            }
        }

        suspend fun MifareClassic.readBlockData(
            blockIndex: Int
        ): Block = readSectorBlockData(
            tag = this,
            blockIndex = blockIndex
        )

        /**
         * Android's readBlock blocks and may throw, and every failure reaches the caller as an
         * exception.
         */
        suspend fun readSectorBlockData(
            tag: MifareClassic,
            blockIndex: Int
        ): Block = suspendCancellableCoroutine { cancellableContinuation ->
            runCatching {
                val blockData = tag.readBlock(blockIndex)
                val originalReceivedSize = blockData.size

                // Normalize the block data to 16 bytes; an empty read gives no value
                val blockDataFixedSize = when {
                    // With 18 bytes received only the first 16 are kept, and with 4 bytes they go
                    // into a 16-byte zero-filled array through put.
                    originalReceivedSize == 16 -> blockData
                    originalReceivedSize > 16 -> blockData.copyOfRange(
                        fromIndex = 0,
                        toIndex = 16
                    )
                    else -> {
                        // When originalReceivedSize is 0 the takeIf below discards this array, so
                        // value becomes null.
                        ByteArray(16) { 0x0.toByte() }.apply {
                            put(blockData)
                        }
                    }
                }.takeIf { originalReceivedSize != 0 }

                // Skips resuming once the caller is cancelled, so a late result is dropped.
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resume(
                        Block(
                            index = blockIndex,
                            value = blockDataFixedSize,
                            originalReceivedSize = originalReceivedSize
                        )
                    )
                }
            }.onFailure {
                // A disconnected tag turns a plain IOException into TagLostException, which
                // readSectorDataFlow reports as TagLost rather than ReadError.
                val exception = if (it is IOException && tag.isConnected.not()) {
                    TagLostException("Tag removed while reading Mifare Classic tag!")
                } else {
                    it
                }

                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resumeWithException(exception)
                }
            }
        }

        /**
         * Extension forms of the two authentication functions below.
         */
        suspend fun MifareClassic.authenticateRetry(
            sectorKey: SectorKey,
            retryCount: Int
        ): Boolean = authenticateSectorRetry(
            tag = this,
            sectorKey = sectorKey,
            retryCount = retryCount
        )

        suspend fun MifareClassic.authenticate(
            sectorKey: SectorKey
        ): Boolean = authenticateSector(
            tag = this,
            sectorKey = sectorKey
        )

        suspend fun authenticateSectorRetry(
            tag: MifareClassic,
            sectorKey: SectorKey,
            retryCount: Int
        ): Boolean {
            // A retry count of 0 makes check throw IllegalStateException, and inside
            // readSectorDataFlow that becomes a ReadError event.
            check(retryCount > 0) { "Retry count should be bigger than zero." }

            // Stops at the first success. An exception from authenticateSector is not caught here,
            // so it ends the retries at once.
            for (currentRetry in 0 until retryCount) {
                val authenticateResult = authenticateSector(
                    tag = tag,
                    sectorKey = sectorKey
                )

                if (authenticateResult) {
                    return true
                }
            }

            return false
        }

        suspend fun authenticateSector(
            tag: MifareClassic,
            sectorKey: SectorKey
        ): Boolean = suspendCancellableCoroutine { cancellableContinuation ->
            runCatching {
                // Chooses the key slot from the key type, sending the sector number and raw key
                // bytes unchanged.
                val authResult = when (sectorKey.type) {
                    SectorKey.Type.A -> tag.authenticateSectorWithKeyA(
                        sectorKey.sector,
                        sectorKey.key
                    )
                    SectorKey.Type.B -> tag.authenticateSectorWithKeyB(
                        sectorKey.sector,
                        sectorKey.key
                    )
                }

                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resume(authResult)
                }
            }.onFailure {
                // Passes the original exception through, with no TagLostException mapping, unlike
                // readSectorBlockData.
                if (cancellableContinuation.isActive) {
                    cancellableContinuation.resumeWithException(it)
                }
            }
        }
    }
}
