package ru.sylarix.express.utils.log.logcat.files

import ch.qos.logback.core.encoder.EncoderBase
import java.io.File

/**
 * Writes each captured logcat line as one UTF-8 text line. A file is started with [header] when
 * it is new or empty (the appender asks for the header each time it opens [activeFile], including
 * after a daily rollover, but appending to a file that already has lines adds none).
 */
class LogcatFileEncoder(
    private val activeFile: File,
    private val header: () -> String,
) : EncoderBase<String>() {

    override fun headerBytes(): ByteArray? {
        if (activeFile.exists() && activeFile.length() > 0L) return null
        val text = header()
        return (if (text.endsWith("\n")) text else text + "\n").toByteArray(Charsets.UTF_8)
    }

    override fun encode(event: String): ByteArray = (event + "\n").toByteArray(Charsets.UTF_8)

    override fun footerBytes(): ByteArray? = null
}
