package ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.protocol.CommandResult
import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.device.protocol.gen3.abs.IGen3Protocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.TagInfoProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.MifareClassicProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.PurgeSectorResult
import ru.sylarix.express.hardware.device.protocol.gen3.abs.mifare.classic.dto.PurgeSectorState
import ru.sylarix.express.hardware.kco.base.IDeviceInterface
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.startsWith
import ru.sylarix.keys.Key
import ru.sylarix.keys.util.ck.MifareClassicCryptoKey

class TMD5SMifareClassicProtocolImpl(override val packetSize: Int,
                                     override val effectiveLength: Int,
                                     override val gen3Protocol: IGen3Protocol) : MifareClassicProtocol {

  override suspend fun requestReadMifareClassicMode(device: IDeviceInterface) {
    val request = TMD5SProtocol.READ.readProtocolPairForReadMode(TMD5SProtocol.READ.READ_MODE_MIFARE_SECTOR_ALL).first
    device.write(request)
    // No reply is awaited, so this fixed pause is the only gap before the next command.
    delay(200)
  }

  override suspend fun isPacketCheckEnabled(device: IDeviceInterface): Boolean {
    // Unknown firmware (null version) counts as enabled, so only a reported version below 2.04
    // fails. For example, 2.03 gives false and 2.04 gives true.
    return gen3Protocol.firmwareVersionFloat(device)?.let { it >= MIN_PACKET_CHECK_VERSION_FLOAT } ?: return true
  }

  override suspend fun checkPacketCheckEnabled(device: IDeviceInterface) {
    if (!isPacketCheckEnabled(device)) {
      throw ObsoleteDeviceFirmwareException(MIN_PACKET_CHECK_VERSION)
    }
  }

  override suspend fun purgeSectorSimplified(device: IDeviceInterface,
                                             cryptoKey: MifareClassicCryptoKey,
                                             idSize: Int?,
                                             sendDefaultSector: Boolean,
                                             onNoTag: suspend () -> Unit,
                                             onStageListener: (suspend (PurgeSectorState) -> Unit)?): PurgeSectorResult {
    var mIdSize = idSize
    // The tag is only read for sector 0. For any other sector a null idSize reaches the else
    // branch below and throws, so callers must pass it.
    if (mIdSize == null && cryptoKey.sector == 0) {
      onStageListener?.invoke(PurgeSectorState.GETTING_TAG_ID)
      gen3Protocol.switchToApplicationMode(device)
      val tagInfo = gen3Protocol.tagInfo
      when (val result = tagInfo.tagInfo(device, onNoTag)) {
        TagInfoProtocol.TagInfoResult.NoTag -> return PurgeSectorResult.NoTag
        is TagInfoProtocol.TagInfoResult.StrangeMifarePlus -> return PurgeSectorResult.OnlyMifareClassicSupported
        is TagInfoProtocol.TagInfoResult.UnexpectedResponse -> return PurgeSectorResult.UnexpectedDeviceResponse(result.response)
        is TagInfoProtocol.TagInfoResult.UnknownType -> return PurgeSectorResult.OnlyMifareClassicSupported
        is TagInfoProtocol.TagInfoResult.Success -> {
          if (result.tagInfo.type != TagInfoProtocol.TagType.MIFARE_CLASSIC) {
            return PurgeSectorResult.OnlyMifareClassicSupported
          }
          // The UID length in bytes: 7 or 4 pick a template, and any other length throws below.
          mIdSize = result.tagInfo.tagId.size
        }
      }
    }

    // The tag UID length selects which default sector template is used
    val ck = when (mIdSize) {
      7 -> Key.MFClassicSector
      4 -> Key.MFSector
      else -> throw IllegalStateException("IE: x213")
    }

    // The default sector is sent before the key, so the key write that follows acts on that
    // content.
    if (sendDefaultSector) {
      onStageListener?.invoke(PurgeSectorState.SENDING_EMPTY_DUMP)
      gen3Protocol.sendDump(device, dump = defaultDeviceSector(ck, cryptoKey.sector), sqlId = ck.sqlId, antiLeakDump = true, combinedWrite = false)
    }

    when (val sendCKHashcodeResult = sendCryptoKeyForWriting(device, cryptoKey)) {
      is CommandResult.Error -> return PurgeSectorResult.SendCKError
      is CommandResult.Timeout -> return PurgeSectorResult.Timeout
      is CommandResult.UnexpectedAnswer -> return PurgeSectorResult.UnexpectedDeviceResponse(sendCKHashcodeResult.response)
      is CommandResult.OK -> { /* no-op */ }
    }

    // OK(false) here means the device answered but refused the write, and is reported as a wrong
    // key or forbidden write.
    val simpleCommandResult = awaitSectorWrittenConfirmation(device)

    onStageListener?.invoke(PurgeSectorState.ERASING_SECTOR)

    return when (simpleCommandResult) {
      is CommandResult.Error -> PurgeSectorResult.SendCKError
      is CommandResult.Timeout -> PurgeSectorResult.Timeout
      is CommandResult.UnexpectedAnswer -> PurgeSectorResult.UnexpectedDeviceResponse(simpleCommandResult.response)
      is CommandResult.OK -> {
        when {
          // mIdSize is 7 or 4 at this point, because any other value threw above.
          simpleCommandResult.result -> PurgeSectorResult.Success(mIdSize)
          else -> PurgeSectorResult.WrongKeyOrWriteForbidden
        }
      }
    }

  }

  override suspend fun purgeClassicBufferIfPossible(device: IDeviceInterface): CommandResult<Boolean/*was or not*/> {
    return try {
      // The wait is registered before the write so that a fast reply cannot arrive unobserved.
      val error = device.prepareForEvent {
        device.waitResponse(3000)
      }
      device.write(REQUEST_SET_DEFAULT_DUMP)
      val response = error.await()

      // Only the reply prefix is compared. The last byte tells the two outcomes apart: 0x00 gives
      // true and 0xFF gives false.
      if (response.startsWith(REQUEST_SET_DEFAULT_DUMP_ACCEPTED)) {
        CommandResult.OK(true)
      } else if (response.startsWith(REQUEST_SET_DEFAULT_DUMP_UNKNOWN)) {
        CommandResult.OK(false)
      } else {
        // This is not caught below; only a CancellationException from the wait becomes Timeout.
        throw UnexpectedAnswerException(REQUEST_SET_DEFAULT_DUMP, response)
      }
    } catch (error: CancellationException) {
      CommandResult.Timeout()
    }
  }

  override suspend fun generateIMFSectorSequence(device: IDeviceInterface,
                                                 sectorDump: ByteArray,
                                                 doNotToggleWrite: Boolean): List<ByteArray> {
    return TMD5SDumpUploader.generateWriteSequence(53, sectorDump, 153, doNotToggleWrite = doNotToggleWrite)
  }

  companion object {
    /**
     * Keep in sync with MIN_PACKET_CHECK_VERSION_FLOAT. This string is only used in the exception
     * message.
     */
    private const val MIN_PACKET_CHECK_VERSION = "2.04"
    private const val MIN_PACKET_CHECK_VERSION_FLOAT = 2.04f

    val REQUEST_SET_DEFAULT_DUMP = byteArrayOf(0xAA.toByte(), 0x27, 0x00, 0x00)
    val REQUEST_SET_DEFAULT_DUMP_ACCEPTED = byteArrayOf(0x55, 0x27, 0x00, 0x01, 0x00)
    val REQUEST_SET_DEFAULT_DUMP_UNKNOWN = byteArrayOf(0x55, 0x27, 0x00, 0x01, 0xFF.toByte())
  }

}
