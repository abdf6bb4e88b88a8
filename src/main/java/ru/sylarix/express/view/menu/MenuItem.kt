package ru.sylarix.express.view.menu

/**
 * A single item model rendered by both the expanded and the rail layout. Each layout
 * shows a different slice (the rail shows [Primary] and [Switch] only).
 *
 * Identity is the stable [id], never the screen index.
 */
sealed interface MenuItem {
    /**
     * Selection in RailAdapter compares this value, so each non-divider item needs its own id.
     */
    val id: Long

    /** An entry with icon + title + subtitle. [miniIcon] is shown in the rail
     *  instead of [icon]. Null means "use [icon]". */
    data class Primary(
        override val id: Long,
        val icon: MenuIcon,
        val title: String,
        val description: String,
        /** Small badge text; null hides it. */
        val badge: String? = null,
        val miniIcon: MenuIcon? = null
    ) : MenuItem

    /** An option with an explicit ON/OFF rendering (e.g. smart key). */
    data class Switch(
        override val id: Long,
        val icon: MenuIcon,
        val title: String,
        val description: String,
        val checked: Boolean
    ) : MenuItem

    /** A plain option: icon + title + subtitle, no state. Expanded menu only. */
    data class Secondary(
        override val id: Long,
        val icon: MenuIcon,
        val title: String,
        val description: String
    ) : MenuItem

    /** A separator between groups. No content. */
    data class Divider(override val id: Long = DIVIDER_ID) : MenuItem

    /**
     * These extensions are members of the companion, so callers need `with(MenuItem.Companion)` to
     * reach them, as RailAdapter does.
     */
    companion object {
        /** Shared id for dividers; they never carry identity. */
        const val DIVIDER_ID = 0L

        /** Items rendered by the collapsed rail; secondary items stay expanded-only. */
        val MenuItem.isRailItem: Boolean
            get() = this is Primary || this is Switch

        /** The icon this item shows in the rail — `miniIcon` if set, otherwise the
         *  primary `icon`; the item's own icon for a switch item; null for non-rail items. */
        fun MenuItem.railIcon(): MenuIcon? = when (this) {
            is Primary -> miniIcon ?: icon
            is Switch -> icon
            else -> null
        }
    }
}
