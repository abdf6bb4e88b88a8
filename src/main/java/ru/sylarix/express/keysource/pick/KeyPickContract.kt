package ru.sylarix.express.keysource.pick

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import kotlinx.serialization.json.Json
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.abs.KeySourceRefJson

/**
 * [KeySourceRef] передаётся между клиентом и host-фрагментом через FragmentResult;
 * в Bundle он кладётся строкой JSON ([KeySourceRefJson]).
 *
 * [KeyPickRequest] передаётся строкой JSON (Bundle), не Parcelable.
 */
object KeyPickContract {

  private const val ARG_REQUEST = "keypick.request"
  private const val RESULT_REF = "keypick.ref"

  /**
   * ignoreUnknownKeys lets JSON carrying fields that KeyPickRequest lacks still decode instead of
   * failing.
   */
  private val json =
    Json { ignoreUnknownKeys = true }

  /** Клиент: показать host-фрагмент выбора. */
  fun launch(fragmentManager: FragmentManager, request: KeyPickRequest) {
    KeyPickHostFragment.newInstance(request).show(fragmentManager, "KeyPickHostFragment")
  }

  /** Клиент: обработать [KeySourceRef] результат выбора. */
  fun listen(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    requestKey: String,
    onPicked: (KeySourceRef) -> Unit,
  ) {
    // Bound to lifecycleOwner, so the listener is dropped when that owner is destroyed; a result
    // without RESULT_REF is silently ignored.
    fragmentManager.setFragmentResultListener(requestKey, lifecycleOwner) { _, result ->
      result.getString(RESULT_REF)?.let { onPicked(KeySourceRefJson.decode(it)) }
    }
  }

  /** Host: опубликовать выбранный [KeySourceRef] по результирующему ключу. */
  fun postResult(fragmentManager: FragmentManager, requestKey: String, ref: KeySourceRef) {
    // requestKey must equal the one given to listen, or no listener receives the ref.
    fragmentManager.setFragmentResult(requestKey, bundleOf(RESULT_REF to KeySourceRefJson.encode(ref)))
  }

  fun requestArgs(request: KeyPickRequest): Bundle =
    bundleOf(ARG_REQUEST to json.encodeToString(KeyPickRequest.serializer(), request))

  /**
   * Null when args or the request string is absent; malformed JSON throws instead of returning
   * null.
   */
  fun requestOf(args: Bundle?): KeyPickRequest? =
    args?.getString(ARG_REQUEST)?.let { json.decodeFromString(KeyPickRequest.serializer(), it) }
}
