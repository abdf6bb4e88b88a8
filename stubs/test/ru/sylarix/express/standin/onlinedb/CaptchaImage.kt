package ru.sylarix.express.standin.onlinedb

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/**
 * Test stand-in of the online database server (not the app's code): the captcha picture, the
 * answer's digits drawn in a plain 3x5 pixel font (no system fonts needed) into a PNG, base64.
 */
internal object CaptchaImage {
    private val DIGITS = listOf(
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
    )
    private const val SCALE = 8

    fun png(answer: String): String {
        val image = BufferedImage((answer.length * 4 + 1) * SCALE, 7 * SCALE, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, 0xFFFFFF)
        answer.forEachIndexed { index, digit ->
            DIGITS[digit - '0'].forEachIndexed { bit, on ->
                if (on == '1') {
                    val left = (1 + index * 4 + bit % 3) * SCALE
                    val top = (1 + bit / 3) * SCALE
                    for (x in left until left + SCALE) for (y in top until top + SCALE) image.setRGB(x, y, 0x202020)
                }
            }
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
