package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket
import ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state.IDallasServerCodeStateProvider
import ru.sylarix.express.utils.log.ILogger

/**
 * One client of the Dallas server. The exchange is in lines of ASCII text, one answer line for
 * each command line:
 * - `STATE`: `AWAITING`, `ACTION_REQUIRED` or `WRITING <code>`, the code in hex as kept (CRC first);
 * - `ID`: the seven bytes of the ID in wire order (family code first) in hex, or `WAIT` when no
 *   code is to be written;
 * - `CRC`: the CRC byte in hex, or `WAIT`;
 * - `QUIT`: `BYE`, and the connection closes.
 * Anything else is answered with `ERROR`.
 */
class ConnectionWorker(
    private val id: String,
    private val socket: Socket,
    private val provider: IDallasServerCodeStateProvider,
    private val serverWorker: ServerWorker,
    logger: ILogger
) : Runnable {

    private val logger = logger.newInstance().apply { setTag("ConnectionWorker") }

    @Volatile
    private var running = true

    override fun run() {
        try {
            val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.US_ASCII))
            val writer = PrintWriter(socket.getOutputStream(), true)
            while (running) {
                val line = reader.readLine() ?: break
                val answer = answer(line.trim().uppercase())
                writer.print(answer)
                writer.print("\r\n")
                writer.flush()
                if (answer == BYE) break
            }
        } catch (e: Exception) {
            if (running) logger.e("Connection $id failed", e)
        } finally {
            running = false
            try {
                socket.close()
            } catch (e: Exception) {
                // closed already
            }
            serverWorker.removeConnectionWorker(id)
        }
    }

    private fun answer(command: String): String = when (command) {
        "STATE" -> provider.describeState()
        "ID" -> provider.transmitId()?.let { toHex(it) } ?: WAIT
        "CRC" -> provider.transmitCrc()?.let { toHex(byteArrayOf(it)) } ?: WAIT
        "QUIT" -> BYE
        else -> ERROR
    }

    /**
     * Closes the connection; the blocked read of run() ends with an exception.
     */
    fun stop() {
        running = false
        try {
            socket.close()
        } catch (e: Exception) {
            // closed already
        }
    }

    companion object {
        const val WAIT = "WAIT"
        const val ERROR = "ERROR"
        const val BYE = "BYE"

        fun toHex(bytes: ByteArray): String =
            bytes.joinToString("") { String.format("%02X", it.toInt() and 0xFF) }
    }
}
