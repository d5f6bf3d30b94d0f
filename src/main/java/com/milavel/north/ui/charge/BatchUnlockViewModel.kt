/*
 * Backs a batch chapter-unlock screen by loading discount options into plan and sending a chapter
 * subscription request whose outcome lands in subscribed. On success it also marks the passed
 * chapters subscribed locally and posts ChaptersUnlockedEvent on EventBus.
 */
package com.milavel.north.ui.charge

import androidx.lifecycle.MutableLiveData

import com.milavel.north.ui.reader.entity.Chapter
import com.velvera.base.net.ResponseObserver
import com.velvera.base.vm.BaseViewModel
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.User
import com.velvera.reader.entity.ChaptersUnlockedEvent
import com.velvera.reader.entity.DiscountOption

import org.greenrobot.eventbus.EventBus

class BatchUnlockViewModel : BaseViewModel<NovelModel>() {
    val plan: MutableLiveData<List<DiscountOption>> by lazy { MutableLiveData<List<DiscountOption>>() }
    val subscribed: MutableLiveData<Long> by lazy { MutableLiveData<Long>() }
    fun loadPlan() {
        showLoading()
        model.loadAvailablePlans(object : ResponseObserver<List<DiscountOption>>(this) {
            override fun showData(v: List<DiscountOption>?) {
                plan.value = v
            }

            override fun showError(e: Throwable?) {
                // A failed load posts null, so observers of plan must treat null as an error
                // rather than as an empty list.
                plan.value = null
            }
        })
    }

    override fun createModel(): NovelModel {
        return NovelModel
    }
    fun subscribeChapters(bookId: String?, chapters: BatchUnlockChapters?) {
        // When chapters is null, null ids reach the model and a success marks no chapters locally.
        model.subscribeChapters(bookId, chapters?.ids, object : ResponseObserver<Any>(this) {
            override fun showError(e: Throwable?) {
                // -1 marks a failed subscription; success posts the current time
                subscribed.value = -1L
            }

            override fun showData(data: Any?) {
                User.setAutoFlag()
                // Chapters are flagged before the event is posted, so listeners reading these
                // Chapter objects see them as subscribed.
                chapters?.chapters?.forEach { chapter: Chapter -> chapter.isSubscribed = true }
                EventBus.getDefault().post(ChaptersUnlockedEvent)
                // Observers tell success from failure by the value: a millisecond timestamp versus
                // -1.
                subscribed.value = System.currentTimeMillis()
            }

        })
    }
}
