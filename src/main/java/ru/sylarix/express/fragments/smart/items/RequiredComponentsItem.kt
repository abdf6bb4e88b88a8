/*
 * A FastAdapter list row showing a message, a chevron and an icon. Builder-style setters fill the
 * icon and component type, and the view holder gets its UIIcons injected when it is built.
 * bindView then picks the row icon from those fields.
 */
package ru.sylarix.express.fragments.smart.items

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.materialize.holder.StringHolder

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.view.EllipsizedTextView
import ru.sylarix.express.view.icon.UIIcons

class RequiredComponentsItem(val action: Runnable, val message: String) : AbstractItem<RequiredComponentsItem, RequiredComponentsItem.ViewHolder>() {

    companion object {
        const val NECESSARY = 1
        const val OPTIONAL = 2
    }

    var icon: Drawable? = null
    /**
     * Defaults to OPTIONAL; any value other than NECESSARY, including unknown ones, renders the
     * optional icon.
     */
    var componentType: Int = OPTIONAL

    /**
     * Returns this so the setter can be chained after construction.
     */
    fun withComponentType(componentType: Int): RequiredComponentsItem {
        this.componentType = componentType
        return this
    }

    fun withIcon(icon: Drawable?): RequiredComponentsItem {
        this.icon = icon
        return this
    }

    override fun getViewHolder(v: View): ViewHolder {
        return ViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.iesk_component_item
    }

    /**
     * FastAdapter groups rows by this id, so only rows of the same type reuse each other's
     * holders.
     */
    override fun getType(): Int {
        return R.id.iesk_simple_address_id
    }

    class ViewHolder(val view: View) : FastAdapter.ViewHolder<RequiredComponentsItem>(view) {

        @Inject lateinit var icons: UIIcons

        init {
            // Injection runs in init so icons is set before any bindView call; otherwise the
            // lateinit access would throw.
            IkeyExpressApplication.getUIComponent().inject(this)
        }

        /**
         * Only the message text is cleared, because the next bindView always overwrites both
         * images.
         */
        override fun unbindView(item: RequiredComponentsItem) {
            (view.findViewById(R.id.iesk_component_message) as EllipsizedTextView).text = null
        }

        override fun bindView(item: RequiredComponentsItem, payloads: MutableList<Any>) {
            StringHolder.applyTo(com.mikepenz.materialdrawer.holder.StringHolder(item.message), (view.findViewById(R.id.iesk_component_message) as EllipsizedTextView))

            (view.findViewById(R.id.iesk_component_shevron) as ImageView).setImageDrawable(icons.DBIcons.chevronRightWhite())
            // A custom icon takes precedence over the type. For example, a NECESSARY item with an
            // icon set shows that icon, not necessaryComponent().
            if (item.icon != null) {
                (view.findViewById(R.id.iesk_component_ico) as ImageView).setImageDrawable(item.icon)
            } else {
                // No custom icon: fall back to the icon for the component type
                if (item.componentType == NECESSARY) {
                    (view.findViewById(R.id.iesk_component_ico) as ImageView).setImageDrawable(icons.smartIcons.necessaryComponent())
                } else {
                    (view.findViewById(R.id.iesk_component_ico) as ImageView).setImageDrawable(icons.smartIcons.optionalComponent())
                }
            }
        }
    }
}
