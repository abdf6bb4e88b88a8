package ru.sylarix.express.view.menu

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.view.icon.Icons

/**
 * Pure binding for the collapsed rail: selected background, optional badge and an
 * expand chevron. It emits user intents; it does not mutate menu state.
 */
class RailAdapter(
    private val iconRenderer: MenuIconRenderer,
    private val onItemClick: (Long) -> Unit,
    private val onExpandClick: () -> Unit
) : RecyclerView.Adapter<RailAdapter.VH>() {

    /**
     * Views are looked up once per holder, not on every bind.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val root: FrameLayout = view.findViewById(R.id.menu_rail_item_root)
        val icon: ImageView = view.findViewById(R.id.menu_rail_item_icon)
        val badge: TextView = view.findViewById(R.id.menu_rail_item_badge)
    }

    companion object {
        private const val TYPE_ICON = 0
        private const val TYPE_CHEVRON = 1
        /** The icon size for all rail rows, in dp. */
        private const val RAIL_ICON_DP = 28
        /**
         * No item from MenuItemsProvider.build uses -1, so this matches nothing.
         */
        const val NO_SELECTION = -1L
    }

    private var items: List<MenuItem> = emptyList()
    private var selectedId: Long = NO_SELECTION

    fun submit(items: List<MenuItem>) {
        this.items = items
        // No diffing: every row is rebound on each submit.
        notifyDataSetChanged()
    }

    /** Selected item that gets a highlighted background. [NO_SELECTION] leaves all blank. */
    fun setSelected(id: Long) {
        // Skips a full rebind when the selection is unchanged.
        if (selectedId == id) return
        selectedId = id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.menu_rail_item, parent, false))

    // One extra row at the end for the expand chevron.
    override fun getItemCount(): Int = items.size + 1

    /**
     * The chevron is always the last row; with an empty list it is the only one.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == items.size) TYPE_CHEVRON else TYPE_ICON

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == TYPE_CHEVRON) {
            // Holders are recycled, so a chevron row must reset the background and badge that an
            // item row may have left.
            holder.root.setBackgroundColor(Color.TRANSPARENT)
            holder.badge.visibility = View.GONE
            holder.icon.setImageDrawable(
                iconRenderer.render(
                    MenuIcon.Glyph(CommunityMaterial.Icon.cmd_chevron_triple_right),
                    Icons.COLOR_MAIN,
                    RAIL_ICON_DP
                )
            )
            holder.root.setOnClickListener { onExpandClick() }
            return
        }
        // Safe to index: the chevron row, position == items.size, returned above.
        val item = items[position]
        val selected = item.id == selectedId
        holder.root.setBackgroundColor(
            if (selected) ContextCompat.getColor(holder.root.context, R.color.ikey_brown) else Color.TRANSPARENT
        )
        // Items without a rail icon get an empty cell.
        val imported = with(MenuItem.Companion) { item.railIcon() }
        // A null drawable clears any icon left on a recycled holder.
        holder.icon.setImageDrawable(
            imported?.let {
                // A selected row draws its icon white on the brown background.
                iconRenderer.render(it, if (selected) Icons.COLOR_WHITE else Icons.COLOR_MAIN, RAIL_ICON_DP)
            }
        )
        // A badge is shown only on a primary item.
        val badge = (item as? MenuItem.Primary)?.badge
        if (badge != null) {
            holder.badge.visibility = View.VISIBLE
            holder.badge.text = badge
        } else {
            holder.badge.visibility = View.GONE
        }
        // The click reports the item's stable id, not its position.
        holder.root.setOnClickListener { onItemClick(item.id) }
    }
}
