package ru.sylarix.express.ui.compose

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import ru.sylarix.express.R

/**
 * The app's outlined text field: brown outline and label, orange while focused.
 */
@Composable
fun IkeyOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    isError: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: TextFieldColors = ikeyOutlinedTextFieldColors(),
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label?.let { { Text(it) } },
        enabled = enabled,
        singleLine = singleLine,
        isError = isError,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        trailingIcon = trailingIcon,
        colors = colors,
    )
}

/**
 * The default [colors] of [IkeyOutlinedTextField].
 */
@Composable
private fun ikeyOutlinedTextFieldColors(): TextFieldColors {
    val brown = colorResource(R.color.ikey_brown)
    val orange = colorResource(R.color.ikey_orange)
    return OutlinedTextFieldDefaults.colors(
        focusedBorderColor = orange,
        focusedLabelColor = orange,
        cursorColor = orange,
        unfocusedBorderColor = brown,
        unfocusedLabelColor = brown,
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
    )
}
