/*
 * Groups the map screen's injected collaborators (icons, text spanner, system utilities,
 * location-services state, map settings and a logger) into one object built by constructor
 * injection.
 */
package ru.sylarix.express.mvp.map2

import javax.inject.Inject

import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.preferences.MapSettings
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

internal class MapDependencies @Inject constructor(
    val icons: UIIcons,
    val spanner: TextSpanner,
    val systemUtils: SystemUtils,
    val locationServices: LocationServicesStateLiveData,
    val mapSettings: MapSettings,
    val logger: ILogger
)
