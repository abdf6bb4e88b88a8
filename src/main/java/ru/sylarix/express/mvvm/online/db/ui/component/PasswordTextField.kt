/*
 * A Compose password field that wraps IkeyOutlinedTextField and masks its text until the user taps
 * a trailing eye icon. A local visibility flag, flipped by that icon's click, picks both the
 * masking transformation and the icon's image and description. The icon is tinted with an accent
 * color while pressed, instead of showing a ripple. The caller owns the text through value and
 * onValueChange.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.view.icon.Icons

/**
 * The text is hoisted, so the caller must feed each new string back as value or typing shows no
 * change. The enabled flag gates both the field and the eye toggle. Passing options replaces the
 * whole default, including the Password keyboard type.
 */
@Composable
fun PasswordTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    options: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
) {
    // Starts hidden, and is held only by remember, so it returns to hidden whenever this
    // composable leaves composition and comes back.
    var visible by remember { mutableStateOf(false) }

    // This only changes how the text is drawn; onValueChange still receives the raw, unmasked
    // string.
    val transformation = if (visible)
        VisualTransformation.None
    else
        PasswordVisualTransformation()

    IkeyOutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = modifier,
        enabled = enabled,
        keyboardOptions = options,
        visualTransformation = transformation,
        trailingIcon = {
            val eyeInteractionSource = remember { MutableInteractionSource() }
            val isEyePressed by eyeInteractionSource.collectIsPressedAsState()
            // No indication; the pressed state tints the icon instead
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clickable(
                        interactionSource = eyeInteractionSource,
                        indication = null,
                        enabled = enabled,
                        onClick = { visible = !visible }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The icon shows the action a tap will take: while the text is visible it shows
                // the visibility-off image with the hide description, and otherwise the visibility
                // image with the show description.
                Icon(
                    painter = painterResource(
                        if (visible)
                            R.drawable.ic_visibility_off_24
                        else
                            R.drawable.ic_visibility_24
                    ),
                    contentDescription = stringResource(
                        if (visible)
                            R.string.online_db_login_hide_password
                        else
                            R.string.online_db_login_show_password
                    ),
                    tint = if (isEyePressed)
                        Color(Icons.COLOR_ACCENT)
                    else
                        LocalContentColor.current
                )
            }
        },
    )
}
