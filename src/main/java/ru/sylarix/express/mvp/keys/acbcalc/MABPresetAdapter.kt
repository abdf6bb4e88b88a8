package ru.sylarix.express.mvp.keys.acbcalc

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import ru.sylarix.express.databinding.MabcSpinnerBlockItemBinding
import ru.sylarix.express.databinding.MabcSpinnerTrailerItemBinding
import ru.sylarix.express.view.icon.UIIcons

/**
 * Spinner adapter of the calculator presets: each row shows the preset's description, a warning
 * icon for a preset that locks the sector or block, and the row selected in the spinner in bold.
 */
abstract class MABPresetAdapter<T : Any>(
    context: Context,
    @LayoutRes resource: Int,
    private val presets: List<T>,
    private val icons: UIIcons,
    private val selectedPosition: () -> Int
) : ArrayAdapter<T>(context, resource, presets) {

    protected abstract fun text(preset: T): String

    protected abstract fun warning(preset: T): Boolean

    protected abstract fun row(inflater: LayoutInflater, parent: ViewGroup): Triple<View, TextView, ImageView>

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = bind(position, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = bind(position, parent)

    private fun bind(position: Int, parent: ViewGroup): View {
        val (root, about, warn) = row(LayoutInflater.from(context), parent)
        val preset = presets[position]
        about.text = text(preset)
        about.setTypeface(null, if (position == selectedPosition()) Typeface.BOLD else Typeface.NORMAL)
        if (warning(preset)) {
            warn.setImageDrawable(icons.commonIcons.circleWarning)
            warn.visibility = View.VISIBLE
        } else {
            warn.visibility = View.GONE
        }
        return root
    }
}

class MABTrailerAdapter(
    context: Context,
    @LayoutRes resource: Int,
    presets: List<AccessBits.TrailerPreset>,
    icons: UIIcons,
    selectedPosition: () -> Int
) : MABPresetAdapter<AccessBits.TrailerPreset>(context, resource, presets, icons, selectedPosition) {

    override fun text(preset: AccessBits.TrailerPreset) = preset.uiString(context)

    override fun warning(preset: AccessBits.TrailerPreset) = preset.warning

    override fun row(inflater: LayoutInflater, parent: ViewGroup): Triple<View, TextView, ImageView> =
        MabcSpinnerTrailerItemBinding.inflate(inflater, parent, false).let { Triple(it.root, it.mabctAbout, it.mabctWarn) }
}

class MABBlockAdapter(
    context: Context,
    @LayoutRes resource: Int,
    presets: List<AccessBits.BlockPreset>,
    icons: UIIcons,
    selectedPosition: () -> Int
) : MABPresetAdapter<AccessBits.BlockPreset>(context, resource, presets, icons, selectedPosition) {

    override fun text(preset: AccessBits.BlockPreset) = preset.uiString(context)

    override fun warning(preset: AccessBits.BlockPreset) = preset.warning

    override fun row(inflater: LayoutInflater, parent: ViewGroup): Triple<View, TextView, ImageView> =
        MabcSpinnerBlockItemBinding.inflate(inflater, parent, false).let { Triple(it.root, it.mabcbAbout, it.mabcbWarn) }
}
