package com.velvera.base.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velvera.base.R
import com.velvera.base.util.toTraditional
import com.velvera.base.vm.LoadingViewModel

abstract class LoadingFragment<VM : LoadingViewModel<*>> : BaseStatefulFragment<VM>() {

  private var loadingMessageView: TextView? = null

  protected fun getLoadingMessageView(): TextView? = loadingMessageView

  override fun onLoadingInflated(view: View?) {
    super.onLoadingInflated(view)
    loadingMessageView = view?.findViewById(R.id.tvLoadingMessage)
    // The observer is registered only once the loading layout exists, so each message has a view
    // to land in; it goes with that view.
    viewModel?.loadingContent?.observe(viewLifecycleOwner, object : Observer<String?> {
      override fun onChanged(s: String?) {
        // A null view means tvLoadingMessage was not found in the inflated layout, and the text is
        // dropped.
        getLoadingMessageView()?.text = s.toTraditional()
      }
    })
  }

  override fun getLoadingLayoutId(): Int {
    return R.layout.layout_default_loading_text
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
}
