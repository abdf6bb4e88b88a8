/*
 * Builds a bundle for one fixed main destination, which the terms screen passes along as its back
 * bundle.
 */
package ru.sylarix.express.mvvm.online.db.domain.nav

import android.os.Bundle
import javax.inject.Inject
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.navigation.Destination

@OnlineDbScope
class OnlineDbBackDestination @Inject constructor() {
    fun toBundle(): Bundle {
        return Destination.MainDestination(19L).toBundle()
    }
}
