package ru.sylarix.express.view

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import ru.sylarix.express.R

/**
 * Менеджер для показа выпадающих сообщений под пунктами меню Toolbar
 */
class ToolbarMenuItemMessage private constructor(
    private val toolbar: Toolbar,
    private val menuItem: MenuItem,
    private val config: Config
) {

    /**
     * Конфигурация для создания выпадающего сообщения
     */
    data class Config(
        val backgroundColor: Int = Color.WHITE,
        val borderColor: Int = Color.BLACK,
        val borderWidth: Float = 1f,
        val textColor: Int = Color.BLACK,
        val textSize: Float = 12f,
        val arrowWidth: Float = 32f,
        val arrowHeight: Float = 20f,
        val cornerRadius: Float = 16f,
        val elevation: Float = 8f,
        val offsetY: Float = 0f,
        val autoDismissMs: Long? = null,
        val onClickListener: View.OnClickListener? = null
    )

    /**
     * Builder для удобного создания конфигурации
     */
    class Builder(private val toolbar: Toolbar, private val menuItemId: Int) {
        /**
         * Config is immutable; each setter swaps in a copy, and build() passes the current
         * snapshot.
         */
        private var config = Config()

        fun backgroundColor(color: Int) = apply { config = config.copy(backgroundColor = color) }
        fun borderColor(color: Int) = apply { config = config.copy(borderColor = color) }
        fun borderWidth(width: Float) = apply { config = config.copy(borderWidth = width) }
        fun textColor(color: Int) = apply { config = config.copy(textColor = color) }
        fun textSize(size: Float) = apply { config = config.copy(textSize = size) }
        fun arrowWidth(width: Float) = apply { config = config.copy(arrowWidth = width) }
        fun arrowHeight(height: Float) = apply { config = config.copy(arrowHeight = height) }
        fun cornerRadius(radius: Float) = apply { config = config.copy(cornerRadius = radius) }
        fun elevation(elevation: Float) = apply { config = config.copy(elevation = elevation) }
        fun offsetY(offset: Float) = apply { config = config.copy(offsetY = offset) }
        fun autoDismiss(ms: Long) = apply { config = config.copy(autoDismissMs = ms) }
        fun noAutoDismiss() = apply { config = config.copy(autoDismissMs = null) }
        fun onClickListener(listener: View.OnClickListener?) = apply { config = config.copy(onClickListener = listener) }

        fun build(): ToolbarMenuItemMessage? {
            // Null when the toolbar has no menu or the id is not in it, e.g. before the menu is
            // inflated.
            val menuItem = toolbar.menu?.findItem(menuItemId) ?: return null
            return ToolbarMenuItemMessage(toolbar, menuItem, config)
        }
    }

    companion object {
        /**
         * Создаёт builder для конфигурации
         */
        fun builder(toolbar: Toolbar, menuItemId: Int): Builder = Builder(toolbar, menuItemId)
    }

    private var popupWindow: PopupWindow? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One shared instance so removeCallbacks in dismiss() can cancel it.
     */
    private val dismissRunnable = Runnable { dismiss() }

    /**
     * Показывает выпадающее сообщение с указанным текстом
     */
    fun show(message: CharSequence) {
        // One popup per instance: the previous popup and its pending auto-dismiss are cleared
        // first.
        dismiss()

        // Находим View пункта меню
        val menuItemView = findMenuItemView() ?: return

        // Создаём кастомный view для сообщения
        val messageView = LayoutInflater.from(toolbar.context)
            .inflate(R.layout.bubble_view, null) as BubbleView

        // Настраиваем BubbleView
        // Sizes in Config are in dp (text size in sp), as BubbleView's own defaults are.
        val density = toolbar.context.resources.displayMetrics.density
        messageView.apply {
            setText(message)
            bubbleBackgroundColor = config.backgroundColor
            bubbleBorderColor = config.borderColor
            borderWidth = config.borderWidth * density
            bubbleTextColor = config.textColor
            bubbleTextSize = config.textSize
            arrowWidth = config.arrowWidth * density
            arrowHeight = config.arrowHeight * density
            cornerRadius = config.cornerRadius * density
            setOnClickListener(config.onClickListener)
            setElevation(config.elevation)
        }

        // Ограничиваем максимальную ширину сообщения
        val displayMetrics = toolbar.context.resources.displayMetrics
        // With density 2.0 on a 1080px screen: max 800, margins 64, available 1016, so the bubble
        // is measured at most 800px wide.
        val maxWidthPx = (400 * displayMetrics.density).toInt() // максимум 400dp
        val screenWidth = displayMetrics.widthPixels
        val horizontalMargins = (32 * displayMetrics.density).toInt() // по 16dp с каждой стороны
        val availableWidth = screenWidth - horizontalMargins
        val maxAllowedWidth = minOf(availableWidth, maxWidthPx)

        // Измеряем view с учетом максимальной ширины
        messageView.measure(
            View.MeasureSpec.makeMeasureSpec(maxAllowedWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Создаём PopupWindow
        popupWindow = PopupWindow(messageView).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            // Focusable popup that also reacts to touches outside its window.
            isFocusable = true
        }

        // Позиционируем относительно пункта меню
        fun showPopup() {
            val location = IntArray(2)
            menuItemView.getLocationInWindow(location)

            val centerX = location[0] + menuItemView.width / 2
            // Height is divided as Int first. With top 24, height 112 and arrowHeight 20, this is
            // 24 + 44 - 20 = 68 at density 1.
            val y = location[1] + menuItemView.height*2/5-config.arrowHeight * density

            // Вычисляем позицию X таким образом, чтобы не выходить за границы экрана
            val bubbleWidth = messageView.measuredWidth
            val screenWidth = displayMetrics.widthPixels
            val margin = (16 * displayMetrics.density).toInt() // отступ от краёв экрана

            // The arrow offset is measured from the bubble's left edge, so after clamping it is
            // recomputed to keep pointing at centerX.
            var adjustedX = centerX - bubbleWidth / 2
            var adjustedArrowOffset = bubbleWidth / 2f

            // Проверяем левую границу
            if (adjustedX < margin) {
                adjustedX = margin
                // Смещаем стрелку в сторону центра меню
                adjustedArrowOffset = (centerX - margin).toFloat()
            }
            // Проверяем правую границу
            else if (adjustedX + bubbleWidth > screenWidth - margin) {
                // With a 1080px screen, a 32px margin, a 400px bubble and centerX 1000, x becomes
                // 648 and the arrow offset becomes 352.
                adjustedX = screenWidth - bubbleWidth - margin
                // Смещаем стрелку в сторону центра меню
                adjustedArrowOffset = (centerX - adjustedX).toFloat()
            }

            // Устанавливаем смещение стрелки
            messageView.arrowCenterXOffset = adjustedArrowOffset

            // Позиционируем сообщение
            popupWindow?.showAtLocation(
                menuItemView,
                Gravity.TOP or Gravity.START,
                adjustedX,
                y.toInt() + config.offsetY.toInt()
            )

            // Автоматическое скрытие
            config.autoDismissMs?.let { delay ->
                handler.postDelayed(dismissRunnable, delay)
            }
        }

        // Deferred so the item's location and size are read after pending layout. The popup may
        // already be dismissed by then, hence popupWindow?.
        menuItemView.post { showPopup() }
    }

    /**
     * Показывает выпадающее сообщение с указанным ресурсом строки
     */
    fun show(@StringRes messageRes: Int) {
        val message = toolbar.context.getString(messageRes)
        show(message)
    }

    /**
     * Скрывает выпадающее сообщение
     */
    fun dismiss() {
        // Cancelling the timer first stops an old auto-dismiss from closing a popup shown later.
        handler.removeCallbacks(dismissRunnable)
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * Tries the item id first, then a depth-first search by class name where the first match wins.
     */
    private fun findMenuItemView(): View? {
        // Ищем View в Toolbar, которая соответствует пункту меню
        return (
                // Попробуем найти по ID
                toolbar.findViewById<View>(menuItem.itemId)
                    ?: // Или ищем через иерархию
                    findViewByClassName(toolbar, "ActionMenuItemView")
                    ?: findViewByClassName(toolbar, "MenuItemView")

                )
    }

    private fun findViewByClassName(parent: View, className: String): View? {
        // This is a substring match, so "MenuItemView" also matches ActionMenuItemView. The parent
        // itself is checked before its children.
        if (parent.javaClass.simpleName.contains(className)) {
            return parent
        }

        if (parent is ViewGroup) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val result = findViewByClassName(child, className)
                if (result != null) {
                    return result
                }
            }
        }

        return null
    }
}
