/*
 * Shows the profile edit screen, where the user changes their nickname and picks an avatar image
 * from the system content picker. The screen reads five state flows from the view model and passes
 * their current values to the stateless ProfileEditContent. User actions go back to the view model
 * as callbacks: nickname edits, save, and the picked image Uri. Two effects collect one-off
 * events: messages are shown as toasts, and a completed save shows a confirmation toast before
 * calling onDone. The preview row builds the visible name with displayNameOf from the trimmed
 * nickname, email and phone.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.profileedit

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.displayNameOf
import ru.sylarix.express.mvvm.online.db.ui.component.IkeyTextAction
import ru.sylarix.express.mvvm.online.db.ui.component.UserpicAvatar
import ru.sylarix.express.ui.compose.GroupCard
import ru.sylarix.express.ui.compose.GroupHairline
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Редактирование собственного профиля: никнейм + аватар (фото из галереи).
 *
 * После успешного сохранения показывается Toast и вызывается [onDone].
 */
@Composable
fun ProfileEditScreen(viewModel: ProfileEditViewModel, onDone: () -> Unit, onBack: () -> Unit) {
    // The context is read here, in composition, because the toast calls below run inside
    // coroutines that cannot read composition locals.
    val context = LocalContext.current
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen does not track state while it is in the background.
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val nickname by viewModel.nickname.collectAsStateWithLifecycle()
    val picked by viewModel.picked.collectAsStateWithLifecycle()
    val currentUserpic by viewModel.currentUserpic.collectAsStateWithLifecycle()
    val user by viewModel.user.collectAsStateWithLifecycle()

    // GetContent gives a nullable Uri, which is null when the picker is dismissed; it is passed
    // unchanged to onImagePicked, so that method must accept null.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {
        uri ->
            viewModel.onImagePicked(uri)
    }
    //Сообщения модели показываются Toast'ом.
    LaunchedEffect(viewModel) {
        // The key is the view model, so this collection keeps running across recompositions and
        // restarts only when a different view model instance is passed.
        viewModel.messages.collect {
            resId ->
            IkeyToast.short(context, resId)
        }
    }
    // A separate effect from messages, so a save event is not delayed behind message handling; for
    // each emission the toast is shown first, then onDone runs, so the confirmation is queued
    // before the caller leaves the screen.
    LaunchedEffect(viewModel) {
        viewModel.saved.collect {
            IkeyToast.short(context, R.string.online_db_profile_saved)
            onDone()
        }
    }

    //Выбранное изображение показывается вместо текущего аватара.
    ProfileEditContent(nickname, user?.email, user?.phone, picked ?: currentUserpic, busy,
        viewModel::onNicknameChange, { launcher.launch(
            "image/*"
        ) }, viewModel::save, onBack)
}

/**
 * Colors are built from the icon palette constants; MainColor and MutedTextColor are internal and
 * can be used by other files in the module, while GreyColor is used here only for the unset-name
 * text.
 */
internal val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)
//Приглушённый цвет для вспомогательных надписей.
internal val MutedTextColor = Color(0xFF8F8781)

/**
 * Takes only plain values and callbacks, so the previews can render it with constants. When busy
 * is true it disables the avatar click, the pick action, the nickname field and both buttons, so
 * no edit or second save can start while one is in progress.
 */
@Composable
internal fun ProfileEditContent(nickname: String, email: String?, phone: String?, avatar: Bitmap?, busy: Boolean, onNicknameChange: (String) -> Unit, onPickImage: () -> Unit, onSave: () -> Unit, onBack: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(modifier = Modifier.fillMaxSize().padding(vertical = 6.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            GroupCard(title = stringResource(R.string.online_db_profile_preview_header)) {
                // The nickname is trimmed only for the preview, so an input of "  Ann " is shown
                // as "Ann" while the text field still holds the untrimmed value; a null result
                // from displayNameOf shows the unset placeholder.
                PreviewRow(displayNameOf(nickname.trim(), email, phone), avatar)
            }
            GroupCard(title = stringResource(R.string.online_db_profile_edit_header)) {
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // When busy, onClick is null rather than an empty lambda, which turns off the
                    // avatar's click handling.
                    UserpicAvatar(avatar, 64.dp, 36.dp, onClick = if (busy) null else onPickImage)
                    Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) { Text(text
                        = stringResource(R.string.online_db_profile_avatar_label), color = MainColor, fontSize
                        = 14.sp, fontWeight = FontWeight.Medium, style = tightLineStyle); IkeyTextAction(R.string.online_db_profile_pick_image, CommunityMaterial.Icon2.cmd_image, onPickImage, enabled
                        = !busy)
                    }
                }
                // Separates the avatar row from the nickname field inside the same card.
                GroupHairline()
                IkeyOutlinedTextField(value = nickname, onValueChange = onNicknameChange, label
                    = stringResource(R.string.online_db_profile_nickname_label), enabled = !busy, modifier
                    = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp))
                Text(text = stringResource(R.string.online_db_profile_explain), modifier = Modifier.padding(start
                    = 16.dp, top = 8.dp, end = 16.dp, bottom = 14.dp), color = MutedTextColor, fontSize
                    = 12.sp, style = tightLineStyle)
            }
            // Both buttons use weight(1f), so Back and Save split the row width equally.
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp), horizontalArrangement
                = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                IkeyButton(text = stringResource(R.string.online_db_back), onClick = onBack, enabled
                    = !busy, modifier = Modifier.weight(1f))
                IkeyButton(text = stringResource(R.string.online_db_profile_save), onClick = onSave, enabled
                    = !busy, modifier = Modifier.weight(1f))
            }
        }
    }
}

//Строка превью: аватар и имя, под которым пользователь будет виден.
@Composable
internal fun PreviewRow(nickname: String?, avatar: Bitmap?) { Row(modifier = Modifier.fillMaxWidth().background(colorResource(R.color.ikey_sheet_dialog_background)).padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
    // A smaller avatar than the 64 dp one in the edit card, with rounded corners to fit the
    // compact row.
    UserpicAvatar(avatar, 36.dp, 22.dp, cornerRadius = 6.dp)
    // isSet drives the text, color and weight together; the !! is reached only in the isSet
    // branch, where nickname is not null.
    val isSet = nickname != null
    Text(
        if (isSet) nickname!! else
            stringResource(R.string.online_db_user_name_unset),
        modifier = Modifier.weight(1f),
        color = if (isSet) MainColor else GreyColor,
        fontSize = 14.sp,
        fontWeight = if (isSet) FontWeight.Bold else FontWeight.Normal,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = tightLineStyle,
    )
    // The name Text has weight(1f), so it fills the remaining width and is ellipsized on one line,
    // while this tag keeps its natural width at the end of the row.
    Text(stringResource(R.string.online_db_profile_preview_tag), color = MutedTextColor, fontSize = 11.sp, fontStyle = FontStyle.Italic, maxLines = 1, style = tightLineStyle)
} }

/**
 * Previews the filled state, with a nickname and an email but no phone or avatar.
 */
@Preview(device = Devices.PIXEL, showBackground = true)
@Composable
private fun ProfileEditPreview() = IkeyTheme { ProfileEditContent(nickname = "Sample", email = "user@mail.example", phone = null, avatar = null, busy = false, {}, {}, {}, {}) }

/**
 * Previews the empty state, with a blank nickname and no contacts, which exercises the
 * displayNameOf fallback in the preview row.
 */
@Preview(device = Devices.PIXEL, showBackground = true)
@Composable
private fun ProfileEditEmptyPreview() = IkeyTheme { ProfileEditContent(nickname = "", email = null, phone = null, avatar = null, busy = false, {}, {}, {}, {}) }
