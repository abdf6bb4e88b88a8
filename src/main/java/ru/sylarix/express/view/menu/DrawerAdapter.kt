/*
 * Shows the menu drawer's items in a RecyclerView. Dividers get an empty view, and primary,
 * secondary and switch items all share one row layout. submit replaces the list and setSelected
 * moves the highlight, and both redraw every row. Each bind reads selectedId, so the highlighted
 * colours follow the current selection. Row taps and switch changes report the item id through the
 * two constructor callbacks, and icons are drawn by the given MenuIconRenderer.
 */
package ru.sylarix.express.view.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.switchmaterial.SwitchMaterial

import ru.sylarix.express.R
import ru.sylarix.express.view.icon.Icons

class DrawerAdapter(
    private val iconRenderer: MenuIconRenderer,
    private val onItemClick: (id: Long) -> Unit,
    private val onSwitchToggled: (id: Long, checked: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<MenuItem> = emptyList()
    /**
     * Starts at NO_SELECTION (-1), so no row is highlighted until setSelected is called, unless an
     * item's id is itself -1.
     */
    private var selectedId: Long = NO_SELECTION

    /**
     * Keeps the given list as it is rather than copying it, and redraws every row because no old
     * and new items are compared.
     */
    fun submit(items: List<MenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Returns early when the id is unchanged, which avoids a redraw. Otherwise every row is
     * refreshed, so both the old and the new selected rows are rebound with their colours.
     */
    fun setSelected(id: Long) {
        if (selectedId == id) return
        selectedId = id
        notifyDataSetChanged()
    }

    /**
     * Divider maps to TYPE_DIVIDER (1) and every other item to TYPE_ROW (0), which picks the
     * layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position] is MenuItem.Divider) TYPE_DIVIDER else TYPE_ROW

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_DIVIDER) {
            DividerVH(inflater.inflate(R.layout.menu_drawer_divider, parent, false))
        } else {
            RowVH(inflater.inflate(R.layout.menu_drawer_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider holders have nothing to bind, so only rows continue.
        if (holder !is RowVH) return
        // Only Primary passes a badge, only Switch passes a checked state and only Secondary sets
        // secondary, so the other arguments hide or resize those parts of the shared row.
        when (val item = items[position]) {
            is MenuItem.Primary -> holder.bindRow(
                id = item.id,
                iconSource = item.icon,
                titleText = item.title,
                descText = item.description,
                secondary = false,
                badge = item.badge,
                switchChecked = null,
            )
            is MenuItem.Secondary -> holder.bindRow(
                id = item.id,
                iconSource = item.icon,
                titleText = item.title,
                descText = item.description,
                secondary = true,
                badge = null,
                switchChecked = null,
            )
            is MenuItem.Switch -> holder.bindRow(
                id = item.id,
                iconSource = item.icon,
                titleText = item.title,
                descText = item.description,
                secondary = false,
                badge = null,
                switchChecked = item.checked,
            )
            is MenuItem.Divider -> Unit
        }
    }

    private class DividerVH(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Inner so that bindRow can read the adapter's selectedId and its two callbacks.
     */
    inner class RowVH(view: View) : RecyclerView.ViewHolder(view) {
        private val root: LinearLayout = view.findViewById(R.id.menu_row_root)
        private val icon: ImageView = view.findViewById(R.id.menu_row_icon)
        private val title: TextView = view.findViewById(R.id.menu_row_title)
        private val desc: TextView = view.findViewById(R.id.menu_row_desc)
        private val badgeView: TextView = view.findViewById(R.id.menu_row_badge)
        private val switch: SwitchMaterial = view.findViewById(R.id.menu_row_switch)

        fun bindRow(
            id: Long,
            iconSource: MenuIcon,
            titleText: String,
            descText: String,
            secondary: Boolean,
            badge: String?,
            switchChecked: Boolean?,
        ) {
            val res = root.resources
            val ctx = root.context
            val isSelected = id == selectedId

            // Height and description size are set on every bind because a recycled row may last
            // have shown the other kind of item.
            root.minimumHeight = res.getDimensionPixelSize(
                if (secondary) R.dimen.material_drawer_item_secondary
                else R.dimen.material_drawer_item_primary,
            )
            // getDimension already returns pixels, so the unit is PX. Under the default sp unit
            // the size would be scaled a second time.
            desc.setTextSize(
                android.util.TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(
                    if (secondary) R.dimen.material_drawer_item_secondary_description
                    else R.dimen.material_drawer_item_primary_description,
                ),
            )
            // Both branches set a colour, so a recycled row that was once selected loses its
            // highlight.
            root.setBackgroundColor(
                ContextCompat.getColor(
                    ctx,
                    if (isSelected) R.color.menu_selected_background else R.color.menu_background,
                ),
            )
            title.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (isSelected) R.color.menu_text_on_selected else R.color.menu_text_primary,
                ),
            )
            desc.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (isSelected) R.color.menu_text_on_selected else R.color.menu_text_secondary,
                ),
            )

            // Icons are tinted in the main colour, as the rail's on the same light menu background, at
            // 32 dp and rasterized again on each bind.
            this.icon.setImageDrawable(
                iconRenderer.render(iconSource, Icons.COLOR_MAIN, DRAWER_ICON_DP),
            )
            this.title.text = titleText
            this.desc.text = descText

            // Hiding the badge when it is null keeps a recycled row from showing another item's
            // badge.
            if (badge != null) {
                badgeView.visibility = View.VISIBLE
                badgeView.text = badge
            } else {
                badgeView.visibility = View.GONE
            }

            if (switchChecked != null) {
                this.switch.visibility = View.VISIBLE
                // Clearing the listener first means that restoring the bound state does not call
                // onSwitchToggled. It also drops a listener left over for another item's id.
                this.switch.setOnCheckedChangeListener(null)
                this.switch.isChecked = switchChecked
                this.switch.setOnCheckedChangeListener { _, checked ->
                    onSwitchToggled(id, checked)
                }
            } else {
                // Also cleared here so that a hidden switch on a recycled row cannot report for an
                // older id.
                this.switch.setOnCheckedChangeListener(null)
                this.switch.visibility = View.GONE
            }

            // The whole row is clickable, and the click reports the id captured at this bind.
            root.setOnClickListener { onItemClick(id) }
        }
    }

    companion object {
        /**
         * Public so that callers can pass it to setSelected to clear the highlight.
         */
        const val NO_SELECTION: Long = -1L
        private const val TYPE_ROW = 0
        private const val TYPE_DIVIDER = 1
        private const val DRAWER_ICON_DP = 32
    }
}
