/*
 * Extends the base view model's loading state with an observable message text, which is cleared
 * when loading is hidden.
 */
package com.velvera.base.vm

import androidx.lifecycle.MutableLiveData
import com.velvera.base.model.BaseModel

/**
 * 带有Loading独立生命周期的实现类
 */
open class LoadingViewModel<M : BaseModel> : BaseViewModel<M>() {

    val loadingContent by lazy {
        MutableLiveData<String?>()
    }

    override fun hideLoading() {
        super.hideLoading()
        loadingContent.value = null
    }

    fun showLoadingMessage(content: String?) {
        super.showLoading()
        // A null message falls back to the default waiting text, and showLoading routes here with
        // null.
        loadingContent.value = content ?: "请稍候..."
    }

    override fun showLoading() {
        showLoadingMessage(null)
    }
}
