/*
 * Loads ranking information for one gender from NovelModel and publishes it through rankFilter,
 * with a failure publishing null instead.
 */
package com.velvera.reader.best

import androidx.lifecycle.MutableLiveData
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.entity.RankingInfo

class RankViewModel : BaseViewModel<NovelModel>() {
    /**
     * Created lazily on first access, it holds only the latest result, and each call replaces the
     * previous one.
     */
    val rankFilter by lazy { MutableLiveData<RankingInfo>() }

    override fun createModel() = NovelModel.instance

    fun loadRankFilter(gender: String) {
        model.loadGenderCategories(gender, object : ResponseObserver<RankingInfo>(this) {
            override fun showData(t: RankingInfo?) {
                rankFilter.value = t
            }

            override fun showError(e: Throwable?) {
                rankFilter.value = null
            }

        })
    }
}
