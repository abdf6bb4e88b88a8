/*
 * A closed set of device parameters. Each object has a default value, an allowed range and a type
 * code. IKeyEPParametersLiveData builds its initial model from these defaults.
 */
package ru.sylarix.express.mvp.device.ikey.v1.dtkparams

sealed class IKeyEPParameters(val defaultValue: Int, val valueRange: IntRange, val valueType: Int) {

    object CyfralPeriod : IKeyEPParameters(120, (0x00..0xFF), 0x21)
    object MetakomPeriod : IKeyEPParameters(120, (0x00..0xFF), 0x31)
    object DallasTPDH : IKeyEPParameters(20, (0x00..0xFF), 0x121)
    object DallasTPDL : IKeyEPParameters(160, (0x00..0xFF), 0x122)
    object DallasTLPW0 : IKeyEPParameters(45, (0x00..0xFF), 0x123)
    object DallasTSAMPL : IKeyEPParameters(20, (0x00..0xFF), 0x124)
    /**
     * This is the only entry whose range goes beyond 0xFF, up to 0xFFFF.
     */
    object DallasTRSTL : IKeyEPParameters(250, (0x00..0xFFFF), 0x135)

}
