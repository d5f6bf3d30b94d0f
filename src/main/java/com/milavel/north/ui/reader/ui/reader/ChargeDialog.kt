/*
 * Shows a non-cancelable dialog that lists charge options and starts a payment for the tapped one.
 * ChargeViewModel loads the plans and then their SKU details. The dialog mirrors the view model's
 * loading flag through showLoading and hideLoading, and hands both lists to ChargeAdapter. It
 * closes itself when no details arrive.
 */
package com.milavel.north.ui.reader.ui.reader

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.dialog.DragDialog

class ChargeDialog : DragDialog(), BaseAdapter.OnItemClickListener {

    private val viewModel by lazy { ChargeViewModel() }

    private val adapter by lazy {
        ChargeAdapter().apply {
            setOnItemClickListener(this@ChargeDialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = false
        view.findViewById<RecyclerView>(com.velvera.novel.R.id.rvPrice).adapter = adapter
        viewModel.loading.observe(this, Observer { if (it == true) showLoading() else hideLoading() })
        viewModel.skus.observe(this, Observer {
            // A null or empty list means loading the plans or the details failed or returned
            // nothing. dismissAllowingStateLoss lets the close go through even after the state has
            // been saved.
            if (it == null || it.isEmpty()) {
                dismissAllowingStateLoss()
            } else {
                // charges receives the plan list the view model holds, and skuList receives the
                // fetched details.
                adapter.charges = viewModel.skuList
                adapter.skuList = it
            }
        })
        viewModel.loadSkus()
    }

    companion object {

        fun newInstance(): ChargeDialog {
            val args = Bundle()
            val fragment = ChargeDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        // getOrNull drops taps outside the details list, so with 3 details, position 3 does
        // nothing.
        adapter.skuList?.getOrNull(position)?.let {
            Buy(this, it).startPay()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutRes(): Int = com.north.xstt.R.layout.dialog_charge

}
