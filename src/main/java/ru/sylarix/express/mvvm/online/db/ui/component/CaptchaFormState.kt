package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.ui.graphics.ImageBitmap

import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge

/** Captcha-задание, его изображение и значение поля ввода ответа. */
data class CaptchaFormState(
    val challenge: CaptchaChallenge,
    val image: ImageBitmap? = null,
    val answer: String = ""
)
