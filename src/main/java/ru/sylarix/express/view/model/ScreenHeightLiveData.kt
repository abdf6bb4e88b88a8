/*
 * Observable Int holder for a screen height, with no logic of its own.
 */
package ru.sylarix.express.view.model

import androidx.lifecycle.MutableLiveData

class ScreenHeightLiveData : MutableLiveData<Int>()
