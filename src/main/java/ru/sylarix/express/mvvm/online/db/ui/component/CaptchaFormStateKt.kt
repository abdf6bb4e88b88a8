/*
 * Decodes a captcha challenge's Base64 image into a Compose ImageBitmap on the Default dispatcher.
 * Both malformed Base64 and undecodable image bytes are reported as SerializationException, so
 * callers catch a single failure type.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.graphics.BitmapFactory
import android.util.Base64

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException

import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge

/** Декодирует Base64-изображение captcha вне UI-потока. */
suspend fun CaptchaChallenge.decodeCaptchaImage(): ImageBitmap = withContext(Dispatchers.Default) {
    val bytes = try {
        Base64.decode(imageBase64, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        throw SerializationException("Invalid captcha Base64 image", e)
    }
    // BitmapFactory returns null instead of throwing when the bytes are not a readable image, so
    // the elvis operator turns that case into the second error.
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
        ?: throw SerializationException("Captcha image cannot be decoded")
}
