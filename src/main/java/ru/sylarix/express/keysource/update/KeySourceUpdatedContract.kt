/*
 * Passes an updated KeySourceRef between fragments through the FragmentManager result API under a
 * single request key. post turns the ref into a JSON string and puts it in a Bundle, and listen
 * reads that string back and decodes it before it calls onUpdated. Both sides must use the same
 * FragmentManager for a posted result to reach the listener.
 */
package ru.sylarix.express.keysource.update

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.abs.KeySourceRefJson

object KeySourceUpdatedContract {
    const val REQUEST_KEY = "keysource.updated"
    private const val RESULT_REF = "keysource.updated.ref"

    fun post(fragmentManager: FragmentManager, ref: KeySourceRef) {
        fragmentManager.setFragmentResult(
            REQUEST_KEY,
            bundleOf(RESULT_REF to KeySourceRefJson.encode(ref))
        )
    }

    fun listen(
        fragmentManager: FragmentManager,
        lifecycleOwner: LifecycleOwner,
        onUpdated: (KeySourceRef) -> Unit
    ) {
        fragmentManager.setFragmentResultListener(
            REQUEST_KEY,
            lifecycleOwner,
            { _, result ->
                val encoded = result.getString(RESULT_REF)
                // A result that lacks the encoded string is dropped without calling onUpdated.
                if (encoded != null) {
                    onUpdated(KeySourceRefJson.decode(encoded))
                }
            }
        )
    }
}
