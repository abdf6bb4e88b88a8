package ru.sylarix.express.view.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.sylarix.express.R

/**
 * Hosts a rail and a drawer list inflated from menu_rail_drawer. Callers reach the child views
 * through these properties.
 */
class RailDrawerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val railView: LinearLayout
    val drawerList: RecyclerView
    /**
     * This is the same view as drawerList, exposed under a plain View type.
     */
    val drawerView: View
        get() = drawerList

    val railList: RecyclerView
    private val version: TextView
    val shadowView: View
    fun setAdapters(railAdapter: RecyclerView.Adapter<*>, drawerAdapter: RecyclerView.Adapter<*>) {
        railList.adapter = railAdapter
        drawerList.adapter = drawerAdapter
    }

    fun setVersion(text: String?) {
        version.text = text
        // A null or empty text uses GONE, so the label also stops taking up space.
        version.visibility = if (text == null || text.isEmpty()) View.GONE else View.VISIBLE
    }

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.menu_rail_drawer, this, true)
        railView = findViewById(R.id.menu_rail)
        drawerList = findViewById(R.id.menu_drawer_list)
        railList = findViewById(R.id.menu_rail_list)
        version = findViewById(R.id.menu_rail_version)
        shadowView = findViewById(R.id.menu_shadow)
        railList.layoutManager = LinearLayoutManager(context)
        drawerList.layoutManager = LinearLayoutManager(context)
        // The rail list does not take part in nested scrolling with its parent views.
        railList.isNestedScrollingEnabled = false
    }
}
