package ru.sylarix.express.mvvm.online.db.ui.component

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Telephony
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/**
 * Пока [enabled], слушает входящие SMS и передаёт в [onCode] первый код из 4–8 цифр.
 * Без разрешения на приём SMS система ничего не присылает, и ввод остаётся ручным.
 */
@Composable
fun SmsOtpAutofill(enabled: Boolean, onCode: (String) -> Unit) {
    val context = LocalContext.current.applicationContext
    val currentOnCode by rememberUpdatedState(onCode)
    DisposableEffect(context, enabled) {
        if (!enabled) return@DisposableEffect onDispose { }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                val text = Telephony.Sms.Intents.getMessagesFromIntent(intent)
                    ?.joinToString("") { it?.messageBody.orEmpty() }
                    ?: return
                extractOtp(text)?.let { currentOnCode(it) }
            }
        }
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION),
            ContextCompat.RECEIVER_EXPORTED,
        )
        onDispose { context.unregisterReceiver(receiver) }
    }
}

/** Первая отдельная группа из 4–8 цифр в тексте SMS. */
internal fun extractOtp(text: String): String? =
    Regex("(?<!\\d)\\d{4,8}(?!\\d)").find(text)?.value
