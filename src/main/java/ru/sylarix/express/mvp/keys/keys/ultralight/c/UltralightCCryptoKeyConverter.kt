/*
 * Converts 16 bytes between the Ultralight C key field layout and the page layout of the last dump
 * field by reversing the byte order within each 8-byte half.
 */
package ru.sylarix.express.mvp.keys.keys.ultralight.c

object UltralightCCryptoKeyConverter {

  /**
   * Input 00 01 .. 0F gives 07 06 .. 00 0F 0E .. 08, and any size other than 16 throws
   * IllegalArgumentException.
   */
  fun convertToCryptoKeyFormat(inData: ByteArray): ByteArray {
    if (inData.size != 16) {
      throw IllegalArgumentException("UltralightCCryptoKeyConverter.convertToCryptoKeyFormat: size must be 16!")
    }
    return byteArrayOf(
      inData[7],
      inData[6],
      inData[5],
      inData[4],

      inData[3],
      inData[2],
      inData[1],
      inData[0],

      inData[15],
      inData[14],
      inData[13],
      inData[12],

      inData[11],
      inData[10],
      inData[9],
      inData[8]
    )
  }

  /**
   * Applies the same reordering as convertToCryptoKeyFormat, so each function undoes the other and
   * applying either one twice returns the input.
   */
  fun convertToPageData(inData: ByteArray): ByteArray {
    if (inData.size != 16) {
      throw IllegalArgumentException("UltralightCCryptoKeyConverter.convertTooutData: size must be 16!")
    }
    return byteArrayOf(
      inData[7],
      inData[6],
      inData[5],
      inData[4],

      inData[3],
      inData[2],
      inData[1],
      inData[0],

      inData[15],
      inData[14],
      inData[13],
      inData[12],

      inData[11],
      inData[10],
      inData[9],
      inData[8]
    )
  }
}
