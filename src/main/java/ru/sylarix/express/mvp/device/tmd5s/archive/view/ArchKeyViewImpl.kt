package ru.sylarix.express.mvp.device.tmd5s.archive.view

import android.view.View
import androidx.fragment.app.Fragment
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleTmd5sArchiveBinding
import ru.sylarix.express.databinding.SimpleKeyViewBinding
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.tmd5s.archive.TMD5SArchiveContract
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.utils.log.ILogger

/**
 * Key of the archive record chosen, shown in the key editor, with the buttons to save it and to
 * send it to the device.
 */
class ArchKeyViewImpl : IArchViewKey {

    private var binding: SimpleKeyViewBinding? = null
    private var fragment: Fragment? = null
    private var view: TMD5SArchiveContract.View? = null
    private var presenter: TMD5SArchiveContract.Presenter? = null
    private var key: KeysModel? = null
    private var started = false

    override fun onCreateView(rootView: View?, logger: ILogger, archiveFragment: Fragment) {
        binding = rootView?.let { BleTmd5sArchiveBinding.bind(it).bleTmd5sArchiveIncludeKeyView }
        fragment = archiveFragment
    }

    override fun onViewCreated(view: TMD5SArchiveContract.View, presenter: TMD5SArchiveContract.Presenter) {
        this.view = view
        this.presenter = presenter
        binding?.simpleKeyViewSaveToDatabaseButton?.setOnClickListener { key?.let { this.view?.saveKey(it) } }
        binding?.simpleKeyViewSendToDeviceButton?.setOnClickListener {
            if (started) key?.let { this.presenter?.sendKeyToDevice(it) }
        }
    }

    override fun start() {
        started = true
    }

    override fun stop() {
        started = false
    }

    override fun showKey(key: KeysModel) {
        this.key = key
        val host = fragment ?: return
        val selector = KeySelectorFragment().apply {
            arguments = KeyViewParams(key, NAMESPACE).toBundle()
        }
        host.childFragmentManager.beginTransaction()
            .replace(R.id.simple_key_view_container, selector)
            .commitAllowingStateLoss()
        setVisibility(true)
    }

    override fun setVisibility(visible: Boolean) {
        binding?.simpleKeyViewMain?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private companion object {
        const val NAMESPACE = "TMD5SArchive"
    }
}
