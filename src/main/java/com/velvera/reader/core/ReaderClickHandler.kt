/*
 * Routes clicks by view id to an action on the current top activity: opening login, showing the
 * charge or batch dialog, broadcasting a chapter unlock, or flipping the auto-unlock setting. It
 * keeps no state of its own. The only value it changes is User.autoUnlock, and ids with no branch
 * are ignored.
 */
package com.velvera.reader.core

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.north.xstt.R
import com.milavel.north.ui.charge.BatchDialog
import com.milavel.north.ui.me.login.LoginActivity
import com.milavel.north.ui.reader.ui.reader.ChargeDialog
import com.velvera.base.util.Global
import com.velvera.base.util.showDialog
import com.velvera.base.util.start
import com.velvera.reader.entity.UnlockChapterEvent
import org.greenrobot.eventbus.EventBus

object ReaderClickHandler : View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            // R.id.btLogin and com.velvera.novel.R.id are separate R classes, so ids from both
            // modules are matched in one place.
            R.id.btLogin -> LoginActivity::class.java.start(ActivityUtils.getTopActivity())
            com.velvera.novel.R.id.btCharge -> ChargeDialog.newInstance().showDialog(ActivityUtils.getTopActivity())
            // Posts the UnlockChapterEvent object itself, and whichever EventBus subscriber is
            // registered does the unlocking.
            com.velvera.novel.R.id.btUnlock -> EventBus.getDefault().post(UnlockChapterEvent)
            // Toggles between on (3) and off (1); an unset 0 counts as off.
            R.id.btAutoUnlock -> User.autoUnlock = if (User.autoUnlock == 3) 1 else 3
            R.id.btBatch, R.id.ivBatchUnlock -> {
                // Logged-out users are sent to login instead, and that step is skipped when there
                // is no top activity.
                if (Global.isLoggedIn()) {
                    BatchDialog.newInstance().showDialog(ActivityUtils.getTopActivity())
                } else {
                    ActivityUtils.getTopActivity()?.let { LoginActivity::class.java.start(it) }
                }
            }
        }
    }
}
