/*
 * Shows every book of one Recommend block in a vertical list. The block is passed through a static
 * field in the companion object, not through the Intent. start stores it, onCreate reads it for
 * the title and the adapter, and onDestroy clears it.
 */
package com.velvera.reader.best

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.north.xstt.R
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.util.toTraditional
import com.velvera.base.vm.DefaultViewModel
import com.velvera.reader.entity.Recommend

class BestMoreActivity : BaseTitleBarActivity<DefaultViewModel>() {

    private val recyclerViewDelegate by lazy { findViewById<RecyclerView>(R.id.recycler_view) }
    private val adapterDelegate by lazy {
        // The adapter is built on first use in onCreate and reads the books of the block stored by
        // start at that moment.
        VerticalBookAdapter(false, recommend?.getBooks())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(currentRecommend?.getTitle().toTraditional())
        setContentView(R.layout.layout_recycler_view)
        // This line must follow setContentView, because the lazy findViewById finds no list before
        // the layout is set.
        recyclerView.adapter = bookAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Until start is called again, recommend returns null.
        currentRecommend = null
    }

    private val recyclerView: RecyclerView
        get() = recyclerViewDelegate
    private val bookAdapter: VerticalBookAdapter
        get() = adapterDelegate

    companion object {
        val recommend:Recommend?
            get() = currentRecommend
        private var currentRecommend:Recommend? = null

        /** Opens the whole list of one recommend block. */
        fun start(context: Context, recommend: Recommend?) {
            currentRecommend = recommend
            context.startActivity(Intent(context, BestMoreActivity::class.java))
        }
    }
}
