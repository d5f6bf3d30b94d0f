package com.milavel.north.ui.charge

import androidx.lifecycle.MutableLiveData

import com.milavel.north.ui.reader.entity.Chapter
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.User
import com.velvera.reader.entity.ChaptersUnlockedEvent
import com.velvera.reader.entity.UnlockPlan

import org.greenrobot.eventbus.EventBus

/**
 * Drives the batch-unlock screen: plan carries the available unlock plans, subscribed carries the
 * outcome of a purchase.
 */
class BatchUnlockViewModel : BaseViewModel<NovelModel>() {
    val plan: MutableLiveData<List<UnlockPlan>> by lazy { MutableLiveData<List<UnlockPlan>>() }
    val subscribed: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    fun loadPlan() {
        showLoading()
        model.loadAvailablePlans(object : ResponseObserver<List<UnlockPlan>>() {
            override fun showData(v: List<UnlockPlan>?) {
                plan.value = v
            }

            override fun showError(e: Throwable?) {
                // Null, not an empty list, tells observers the plan request failed.
                plan.value = null
            }
        })
    }

    override fun createModel(): NovelModel {
        return NovelModel.instance
    }
    fun subscribeChapters(bookId: String?, chapters: BatchUnlockChapters?) {
        // A null chapters argument sends null ids and skips the local marking below.
        model.subscribeChapters(bookId, chapters?.ids, object : ResponseObserver<Any>(this) {
            override fun showError(e: Throwable?) {
                // -1 marks a failed subscription; success posts the current time
                subscribed.value = -1L
            }

            override fun showData(data: Any?) {
                // Order matters: chapters are marked subscribed locally before the event is
                // posted, so listeners see updated state.
                User.initAutoUnlock()
                chapters?.chapters?.forEach { chapter: Chapter -> chapter.subscribed = true }
                EventBus.getDefault().post(ChaptersUnlockedEvent.instance)
                // A timestamp keeps each success distinct, so repeated purchases still change the
                // value.
                subscribed.value = System.currentTimeMillis()
            }

        })
    }
}
