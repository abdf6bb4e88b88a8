package ru.sylarix.express.view.model.dfu

import androidx.compose.runtime.Stable
import androidx.lifecycle.MutableLiveData
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.DFUList
import ru.sylarix.express.services.repository.models.ikeybase.updates.dfu.list.model.IDFUList

/**
 * Все методы, доступные публично, должны быть вызваны только из UI Thread
 */
@Stable
class AvailableFirmwareLiveData : MutableLiveData<IDFUList>(DFUList()) {
}
