package com.velvera.base.activity

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.R
import com.velvera.base.util.toTraditional
import com.velvera.base.vm.LoadingViewModel

/**
 * The activity version of LoadingFragment: the loading view shows viewModel.loadingContent.
 */
abstract class LoadingActivity<VM : LoadingViewModel<*>> : BaseStatefulActivity<VM>() {

    private var loadingMessageView: TextView? = null

    override fun onLoadingInflated(loadingView: View?) {
        super.onLoadingInflated(loadingView)
        // Stays null if the loading layout lacks tvLoadingMessage, and then no message is shown.
        loadingMessageView = loadingView?.findViewById(R.id.tvLoadingMessage)
        // The loading view is inflated only when first needed, so the message is observed from
        // then on.
        viewModel?.loadingContent?.observe(this, Observer<String?> { s ->
            loadingMessageView?.text = s.toTraditional()
        })
    }

    override fun getLoadingLayoutId(): Int {
        // This layout is expected to hold tvLoadingMessage.
        return R.layout.layout_default_loading_text
    }

    /**
     * True shows the content, false shows the no-data view over it.
     */
    fun setContentVisible(visible: Boolean) {
        // Only the no-data view changes; the content itself is never hidden.
        showEmpty(!visible)
    }
}
