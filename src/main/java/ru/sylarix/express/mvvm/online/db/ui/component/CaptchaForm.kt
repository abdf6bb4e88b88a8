/*
 * Renders a captcha challenge as a row with the challenge image, or a text fallback, beside a
 * refresh action, and an answer text field below it. The composable keeps no state of its own. It
 * reads the image and answer from CaptchaFormState and reports typed text and refresh clicks
 * through callbacks. The caller must therefore store each new answer and pass it back in before
 * the field shows the change. A light/dark preview wires those callbacks to local remembered
 * state.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.mikepenz.community_material_typeface_library.CommunityMaterial

import java.time.LocalDateTime

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme

@Composable
fun CaptchaForm(
    state: CaptchaFormState,
    onAnswerChange: (String) -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null image means no bitmap is available. The fallback text then takes the same
            // weight(1f) slot, so the refresh action stays at the row's end either way. A present
            // image is scaled with Fit inside a 60dp-high white box.
            state.image?.let { img ->
                Image(
                    bitmap = img,
                    contentDescription = stringResource(R.string.online_db_captcha_image),
                    modifier = Modifier
                        .weight(1f)
                        .height(60.dp)
                        .background(Color.White),
                    contentScale = ContentScale.Fit,
                )
            } ?: run {
                // When the form is enabled, the missing image is reported with the failure string.
                // When it is disabled, the text reuses the same string that serves as the image's
                // content description.
                Text(
                    text = stringResource(
                        if (enabled)
                            R.string.online_db_captcha_image_failed
                        else
                            R.string.online_db_captcha_image
                    ),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // The refresh action depends on enabled alone. It stays clickable while the image is
            // missing, so the user can still ask for another challenge.
            IkeyTextAction(
                textId = R.string.online_db_captcha_refresh,
                icon = CommunityMaterial.Icon2.cmd_refresh,
                onClick = onRefresh,
                enabled = enabled,
            )
        }

        // Typing needs both enabled and a shown image. For example, enabled=true with image=null
        // gives a disabled field, leaving refresh as the only action. The keyboard asks for
        // upper-case ASCII input with autocorrect off.
        IkeyOutlinedTextField(
            value = state.answer,
            onValueChange = onAnswerChange,
            label = stringResource(R.string.online_db_captcha_answer),
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled && state.image != null,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Characters,
                autoCorrectEnabled = false,
                keyboardType = KeyboardType.Ascii,
            ),
        )
    }
}

@PreviewLightDark
@Composable
private fun CaptchaFormPreview() {
    // The preview loads its bitmap from a drawable resource instead of decoding the challenge. The
    // image therefore shows whatever the challenge holds.
    val image = ImageBitmap.imageResource(R.drawable.captcha_preview)
    // remember keeps a single challenge instance across recompositions of the preview.
    val displayed = remember {
        CaptchaChallenge(
            captchaId = "00000000-0000-0000-0000-000000000000",
            imageBase64 = "",
            expiresAt = LocalDateTime.of(2026, 10, 9, 12, 0),
        )
    }
    // Holding the answer in remembered state lets the preview's field accept typing through
    // onAnswerChange. onRefresh clears the answer back to empty.
    var answer by remember { mutableStateOf("") }

    IkeyTheme {
        Surface {
            CaptchaForm(
                state = CaptchaFormState(
                    challenge = displayed,
                    image = image,
                    answer = answer,
                ),
                onAnswerChange = { answer = it },
                onRefresh = { answer = "" },
                modifier = Modifier.fillMaxWidth().padding(8.dp),
            )
        }
    }
}
