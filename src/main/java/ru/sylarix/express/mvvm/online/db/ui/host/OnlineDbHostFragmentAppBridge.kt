/*
 * Adapts OnlineDbHostFragment to the AppBridge interface by forwarding every call and property
 * read to the fragment. Screens that take an AppBridge can then reach activity, dialogs, device
 * writes and back handling without holding the fragment type.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.StateFlow
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.mvvm.online.db.ui.AppBridge

/**
 * [AppBridge] для [OnlineDbHostFragment]: все вызовы передаются фрагменту.
 */
class OnlineDbHostFragmentAppBridge(private val host: OnlineDbHostFragment) : AppBridge {
    /**
     * Nullable, so callers must handle the fragment having no such activity at the moment of the
     * call.
     */
    override fun activity(): IkeyExpressActivity? = host.ikeyActivity
    override fun hostFragment(): Fragment = host
    /**
     * A getter, not a stored copy: each read returns whatever flow the fragment exposes at that
     * time.
     */
    override val hidden: StateFlow<Boolean> get() = host.hidden

    override fun writeKeyToDevice(keyLocalId: Long, emulation: Boolean) = host.writeKeyToDevice(keyLocalId, emulation)
    override fun sendKeyToDeviceEltisAware(keyLocalId: Long) = host.sendKeyToDeviceEltisAware(keyLocalId)

    override fun pickDate(minEpochMillis: Long, onPicked: (Long) -> Unit) =
        host.pickDate(minEpochMillis, onPicked)

    override fun pickDateRange(onPicked: (Long, Long) -> Unit) =
        host.pickDateRange(onPicked)

    /**
     * Overwrites the fragment's field, so passing null clears any interceptor set earlier.
     */
    override fun setBackInterceptor(interceptor: (() -> Boolean)?) {
        host.backInterceptor = interceptor
    }
}
