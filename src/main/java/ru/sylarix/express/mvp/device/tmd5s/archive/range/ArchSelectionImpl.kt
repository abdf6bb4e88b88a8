package ru.sylarix.express.mvp.device.tmd5s.archive.range

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import ru.sylarix.express.databinding.BleTmd5sArchiveBinding
import ru.sylarix.express.databinding.BleTmd5sArchiveRecordsRangeBinding
import ru.sylarix.express.mvp.device.tmd5s.archive.TMD5SArchiveContract
import ru.sylarix.express.utils.log.ILogger

/**
 * Range chooser of the archive screen: a range slider with the first and last record numbers,
 * buttons for all records and for the last ten, and the button that loads the range.
 */
class ArchSelectionImpl(private val context: Context) : IArchSelection {

    private var binding: BleTmd5sArchiveRecordsRangeBinding? = null
    private var minMax = IntRange(1, 2)
    private var presenter: TMD5SArchiveContract.Presenter? = null
    private var started = false

    override fun onCreateView(rootView: View?, logger: ILogger, archiveFragment: Fragment) {
        binding = rootView?.let { BleTmd5sArchiveBinding.bind(it).bleTmd5sArchiveIncludeRangeSelector }
    }

    override fun onViewCreated(view: TMD5SArchiveContract.View, presenter: TMD5SArchiveContract.Presenter) {
        this.presenter = presenter
        val b = binding ?: return
        b.bleTmd5sArchiveRecordsSelectAllRecordsButton.setOnClickListener { setRange(minMax) }
        b.bleTmd5sArchiveRecordsSelectLast10RecordsButton.setOnClickListener {
            setRange(IntRange(maxOf(minMax.first, minMax.last - 9), minMax.last))
        }
        b.bleTmd5sArchiveRecordsLoadSelectedRecordsButton.setOnClickListener {
            if (started) getRange()?.let { range -> this.presenter?.loadRecords(range) }
        }
        b.bleTmd5sArchiveRecordsRangeSlider.addOnChangeListener { slider, _, fromUser ->
            if (fromUser) showRange(slider.values[0].toInt(), slider.values[1].toInt())
        }
    }

    override fun start() {
        started = true
    }

    override fun stop() {
        started = false
    }

    override fun getRange(): IntRange? {
        val b = binding ?: return null
        val start = b.bleTmd5sArchiveRecordsRangeStart.text?.toString()?.toIntOrNull() ?: minMax.first
        val end = b.bleTmd5sArchiveRecordsRangeEnd.text?.toString()?.toIntOrNull() ?: minMax.last
        return IntRange(start.coerceIn(minMax), end.coerceIn(minMax)).let {
            if (it.first <= it.last) it else IntRange(it.last, it.first)
        }
    }

    override fun setRange(range: IntRange) {
        val start = range.first.coerceIn(minMax)
        val end = range.last.coerceIn(minMax)
        binding?.bleTmd5sArchiveRecordsRangeSlider?.values = listOf(start.toFloat(), end.toFloat())
        showRange(start, end)
    }

    override fun setMinMaxRange(range: IntRange) {
        minMax = range
        binding?.bleTmd5sArchiveRecordsRangeSlider?.let {
            it.valueFrom = range.first.toFloat()
            it.valueTo = range.last.toFloat()
            it.values = listOf(range.first.toFloat(), range.last.toFloat())
        }
        showRange(range.first, range.last)
    }

    override fun setViewDisabled(message: String) = setEnabled(false, message)

    override fun setViewEnabled(message: String) = setEnabled(true, message)

    override fun setVisibility(visible: Boolean) {
        binding?.bleTmd5sArchiveRecordsMain?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setEnabled(enabled: Boolean, message: String) {
        val b = binding ?: return
        b.bleTmd5sArchiveRecordsRangeTipLabel.text = message
        b.bleTmd5sArchiveRecordsRangeSlider.isEnabled = enabled
        b.bleTmd5sArchiveRecordsRangeStart.isEnabled = enabled
        b.bleTmd5sArchiveRecordsRangeEnd.isEnabled = enabled
        b.bleTmd5sArchiveRecordsLoadSelectedRecordsButton.isEnabled = enabled
        b.bleTmd5sArchiveRecordsSelectAllRecordsButton.isEnabled = enabled
        b.bleTmd5sArchiveRecordsSelectLast10RecordsButton.isEnabled = enabled
    }

    private fun showRange(start: Int, end: Int) {
        binding?.bleTmd5sArchiveRecordsRangeStart?.setText(start.toString())
        binding?.bleTmd5sArchiveRecordsRangeEnd?.setText(end.toString())
    }
}
