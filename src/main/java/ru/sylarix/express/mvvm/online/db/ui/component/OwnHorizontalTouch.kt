/*
 * Keeps a composable's touch gestures from being taken over by an enclosing Android view. At the
 * start of each gesture it asks the host view's parent to stop intercepting touches.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView

// On every gesture's first down, stops the parent view from intercepting the touch stream.
@Composable
fun Modifier.ownHorizontalTouch(): Modifier {
    val view = LocalView.current
    // Keying on view restarts the gesture loop if the host view changes.
    return pointerInput(view) {
        awaitEachGesture {
            // Initial pass sees the down before child composables do, and requireUnconsumed =
            // false makes it fire even if something already consumed the down.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Android clears this request on every new down, so it is sent again for each gesture;
            // parent is null while detached.
            view.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }
}
