/*
 * Computes a table-driven CRC-32 over a byte array, using a 256-entry table built lazily on first
 * use, and returns the value with no final XOR.
 */
package ru.sylarix.express.hardware.firmware;

public class FirmwareCRC32 {
  private static long[] CRC_TABLE = null;

  private static long[] getCrcTable() {
    if (CRC_TABLE == null) {
      CRC_TABLE = new long[256];
      //init our CRC32 lookup table
      long POLYNOMIAL = 0xEDB88320L;
      for (int i = 0; i < 256; i++) {
        long crc = i;
        for (int j = 0; j < 8; j++)
          crc = ( (1 & crc) != 0 ? POLYNOMIAL ^ (crc >> 1) : crc >> 1);

        CRC_TABLE[i] = crc;
      }
    }
    return CRC_TABLE;
  }

  public static long calculateCRC(byte[] data) {
    // non-standard initial value expected by the device firmware
    long remainder = 1091923L;
    // n only counts the remaining bytes, and i walks the array in order; an empty array returns
    // the initial value unchanged.
    for (int i = 0, n = data.length - 1; n >= 0; i++, n--)
      remainder = getCrcTable()[(((int) remainder ^ (data[i] & (0xFF))) & 255)] ^ (remainder >> 8);
    return remainder;
  }
}
