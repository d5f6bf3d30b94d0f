/*
 * Holds the channel name, loaded from ConfigPrefs on first use. setChannel saves and reports a new
 * value without notifying observers; refreshChannel pushes the stored value to the LiveData and
 * reconnects FlutterBridge.
 */
package com.velvera.reader.core

import androidx.lifecycle.MutableLiveData
import com.velvera.base.core.FlutterBridge
import com.velvera.base.model.DefaultModel
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.vm.BaseViewModel

object Channel : BaseViewModel<DefaultModel>() {

    private var channelName = ConfigPrefs.getString("channel", null)
    private val channelChanged = lazy { MutableLiveData<String>() }

    fun getChannel(): String? = channelName

    fun setChannel(channelNew: String?) {
        // Null or empty input is ignored, so a stored channel can never be cleared here.
        if (channelNew.isNullOrEmpty()) return
        if (channelName == channelNew) return
        channelName = channelNew
        ConfigPrefs.putString("channel", channelNew)
        NovelModel.reportSource(channelNew)
    }

    fun refreshChannel() {
        getChannelChanged().value = channelName
        FlutterBridge.connect()
    }

    fun getChannelChanged(): MutableLiveData<String> {
        return channelChanged.value
    }
}
