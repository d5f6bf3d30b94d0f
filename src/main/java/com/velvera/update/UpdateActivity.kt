/*
 * Full-screen update prompt opened through start with a serialized UpdateInfo extra. handleIntent
 * stores that extra from both onCreate and onNewIntent, and onResume redraws version, size,
 * description and buttons from the stored value, so a newer intent appears after the following
 * resume. The OK button opens the info's url, and back presses are ignored, so the cancel button
 * is the only way out when it is shown.
 */
package com.velvera.update

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.velvera.base.util.openUrl
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible
import com.velvera.base.util.toTraditional

class UpdateActivity : FragmentActivity() {

    private var updateInfo: UpdateInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, 0)
        // 设置布局
        setContentView(R.layout.update_activity_update)
        // 设置窗口大小满屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // 获取intent
        handleIntent(intent)
        // 监听事件
        findViewById<CardView>(R.id.btCancel).setOnClickListener { finish() }
        // Reads updateInfo at click time, so the url comes from whatever info the latest intent
        // supplied.
        findViewById<CardView>(R.id.btOk).setOnClickListener {
            openUrl(updateInfo?.url)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        bindUpdateInfo()
    }

    // 更新model
    private fun updateInfo(model: UpdateInfo?) = model?.let { updateInfo = it }

    /**
     * An intent without the extra, or with a value that is not UpdateInfo, keeps the previous
     * info, because updateInfo ignores null.
     */
    private fun handleIntent(intent: Intent?) {
        intent?.takeIf { it.hasExtra("updateInfo") }?.let {
            // 使用getSerializableExtra方法来获取Serializable类型的数据
            val model = it.getSerializableExtra("updateInfo") as? UpdateInfo
            updateInfo(model)
        }
    }

    // 绑定数据
    private fun bindUpdateInfo() {
        // Nothing is bound until info arrives, so the views stay as the layout defines them.
        updateInfo?.apply {
            // 显示版本号
            findViewById<TextView>(R.id.tvVersion).text = getString(R.string.new_version_found, version)
            // 显示包大小
            findViewById<TextView>(R.id.tvSize).text = getString(R.string.version_size, size)
            // 显示更新内容
            findViewById<TextView>(R.id.tvContent).text = desc.toTraditional()
            // 根据是否换包显示按钮
            if (changePackage == 1) {
                // With changePackage 1, cancel stays hidden unless AppUtils reports packageName
                // installed; then only cancel shows, otherwise only OK.
                findViewById<CardView>(R.id.btCancel).setGone()
                if (AppUtils.isAppInstalled(packageName)) {
                    findViewById<CardView>(R.id.btOk).setGone()
                    // The new package is already there: let the user leave
                    findViewById<CardView>(R.id.btCancel).setVisible()
                } else {
                    findViewById<CardView>(R.id.btOk).setVisible()
                }
            } else {
                findViewById<CardView>(R.id.btOk).setVisible()
                // 检测更新类型，如果强制更新就不显示返回
                if (status == 1) {
                    // Status 1 hides cancel, and with back disabled the prompt cannot be
                    // dismissed.
                    findViewById<CardView>(R.id.btCancel).setGone()
                } else {
                    findViewById<CardView>(R.id.btCancel).setVisible()
                }
            }
        }
    }

    // 禁用返回键
    override fun onBackPressed() {}

    companion object {
        fun start(updateInfo: UpdateInfo) {
            Intent(Utils.getApp(), UpdateActivity::class.java).apply {
                // NEW_TASK is needed because the application context, not an activity, starts this
                // screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // 通过put方法传递Serializable类型的数据
                putExtra("updateInfo", updateInfo)
            }.let { Utils.getApp().startActivity(it) }
        }
    }
}
