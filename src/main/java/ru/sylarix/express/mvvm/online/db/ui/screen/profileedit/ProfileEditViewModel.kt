package ru.sylarix.express.mvvm.online.db.ui.screen.profileedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.userpic.UserpicStore
import ru.sylarix.express.mvvm.online.db.domain.auth.SaveProfileUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState

/**
 * Правка собственного профиля: никнейм и аватар. На сервер уходят только изменённые поля;
 * выбранная картинка уменьшается до [USERPIC_MAX_SIDE] и сжимается в JPEG.
 */
@HiltViewModel
class ProfileEditViewModel @Inject constructor(
    session: OnlineDbSession,
    private val saveProfile: SaveProfileUseCase,
    context: Context,
    userpicStore: UserpicStore,
    netBusyState: NetBusyState,
) : ViewModel() {

    private val appContext = context.applicationContext

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    val user: StateFlow<User?> = session.state
        .map { it.user }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** Сохранённый аватар; null — нет файла или он не читается. */
    val currentUserpic: StateFlow<Bitmap?> = userpicStore.file
        .map { file -> file?.let { runCatching { BitmapFactory.decodeFile(it.absolutePath) }.getOrNull() } }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _nickname = MutableStateFlow("")
    val nickname: StateFlow<String> = _nickname.asStateFlow()

    /** Выбранная, ещё не сохранённая картинка. */
    private val _picked = MutableStateFlow<Bitmap?>(null)
    val picked: StateFlow<Bitmap?> = _picked.asStateFlow()

    /** JPEG выбранной картинки, готовый к отправке. */
    private var pickedJpeg: ByteArray? = null

    /** Поле заполняется никнеймом один раз, пока пользователь его не менял. */
    private var nicknameEdited = false

    private val messageEvents = Channel<Int>(Channel.BUFFERED)
    /** Ресурсы строк для тоста. */
    val messages: Flow<Int> = messageEvents.receiveAsFlow()

    private val savedEvents = Channel<Unit>(Channel.BUFFERED)
    val saved: Flow<Unit> = savedEvents.receiveAsFlow()

    init {
        viewModelScope.launch {
            user.collect { u ->
                if (!nicknameEdited && u != null) _nickname.value = u.nickname.orEmpty()
            }
        }
    }

    fun onNicknameChange(value: String) {
        nicknameEdited = true
        _nickname.value = value
    }

    /** Отмена выбора (null) оставляет прежнюю картинку. */
    fun onImagePicked(uri: Uri?) {
        uri ?: return
        viewModelScope.launch {
            val prepared = withContext(Dispatchers.IO) { runCatching { prepareUserpic(uri) }.getOrNull() }
            if (prepared == null) {
                messageEvents.send(R.string.online_db_captcha_image_failed)
                return@launch
            }
            pickedJpeg = prepared.second
            _picked.value = prepared.first
        }
    }

    fun save() {
        if (busy.value) return
        val trimmed = _nickname.value.trim()
        val nickname = trimmed.takeIf { it != user.value?.nickname.orEmpty() }
        val userpic = pickedJpeg
        viewModelScope.launch {
            // Nothing changed: the screen closes as after a save.
            if (nickname == null && userpic == null) {
                savedEvents.send(Unit)
                return@launch
            }
            if (saveProfile(nickname, userpic)) {
                pickedJpeg = null
                savedEvents.send(Unit)
            }
        }
    }

    /** Декодирует картинку с уменьшением и сжимает её; null — не картинка. */
    private fun prepareUserpic(uri: Uri): Pair<Bitmap, ByteArray>? {
        val resolver = appContext.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= USERPIC_MAX_SIDE) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        val scale = USERPIC_MAX_SIDE.toFloat() / maxOf(decoded.width, decoded.height)
        val bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt(), true)
        } else decoded
        val jpeg = ByteArrayOutputStream().use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            out.toByteArray()
        }
        return bitmap to jpeg
    }

    private companion object {
        const val USERPIC_MAX_SIDE = 512
        const val JPEG_QUALITY = 90
    }
}
