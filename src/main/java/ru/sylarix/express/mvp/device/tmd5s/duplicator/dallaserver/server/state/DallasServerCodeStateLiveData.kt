/*
 * LiveData for the code state, starting as awaiting with no previous code.
 */
package ru.sylarix.express.mvp.device.tmd5s.duplicator.dallaserver.server.state

import androidx.lifecycle.MutableLiveData

class DallasServerCodeStateLiveData : MutableLiveData<DallasServerCodeState>(
    DallasServerCodeState.AwaitingDallasServerCode(
        null
    )
)
