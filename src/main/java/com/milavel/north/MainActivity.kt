package com.milavel.north

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.milavel.north.ui.me.MeFragment
import com.north.xstt.R
import com.velvera.base.fragment.BaseFragment
import com.velvera.reader.best.BestFragment
import com.velvera.reader.collection.CollectionFragment
import com.velvera.reader.core.NovelModel
import com.velvera.reader.core.SubManager
import com.velvera.update.UpdateManager
import link.enjoy.global.EnjoyGlobal

/**
 * The main screen: tab 0 the bookshelf, 1 the store, 2 the me tab. In the bookshelf's edit mode
 * the tab bar gives way to the remove button.
 */
class MainActivity : AppCompatActivity(), CollectionFragment.CollectionListener, View.OnClickListener {

    companion object {
        /**
         * Opens the main screen on a tab from the top activity; the screens below it (the setup
         * screen) are cleared.
         */
        @JvmStatic
        fun launchTab(tab: Int) {
            // With no activity shown yet the app context is used, which the new-task flag below
            // allows.
            val context = ActivityUtils.getTopActivity() ?: Utils.getApp()
            // CLEAR_TASK finishes every screen of the task, so back from here leaves the app.
            context.startActivity(Intent(context, MainActivity::class.java)
                .putExtra("tab", tab)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }

    /**
     * Indexed by tab number and filled in onCreate, so the !! in setCurrentTab holds after that.
     */
    private val fragments = arrayOfNulls<Fragment>(3)
    private val tabs by lazy {
        arrayOf<TextView>(findViewById(R.id.tabBookshelf), findViewById(R.id.tabStore), findViewById(R.id.tabMe))
    }
    private val buttonRemove by lazy { findViewById<TextView>(R.id.buttonRemove) }
    private var currentTab = -1

    // True until the user picks a tab, so an empty shelf sends a new user to the store only once
    private var first = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Nothing else starts the SDK; log-in and payments need it
        EnjoyGlobal.Builder(this).build()
        // the subscription state and plans, which nothing else asks for
        SubManager.scheduleRefresh(0)

        val transaction = supportFragmentManager.beginTransaction()
        for (i in fragments.indices) {
            // After a restore the fragment manager already holds the tagged fragments; reusing
            // them keeps duplicates from stacking.
            fragments[i] = supportFragmentManager.findFragmentByTag("tab$i") ?: when (i) {
                0 -> CollectionFragment()
                1 -> BestFragment()
                else -> MeFragment()
            }.also { transaction.add(R.id.flContainer, it, "tab$i") }
        }
        // Committed at once so the fragments exist before setCurrentTab shows and hides them.
        transaction.commitNow()
        tabs.forEach { it.setOnClickListener(this) }
        buttonRemove.setOnClickListener(this)
        setCurrentTab(intent.getIntExtra("tab", 0))

        UpdateManager.requestUpdate(false, NovelModel)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without a tab extra the current tab is kept, and setCurrentTab then does nothing.
        intent?.let { setCurrentTab(it.getIntExtra("tab", currentTab)) }
    }

    fun setCurrentTab(tab: Int) {
        // Out-of-range values, including -1 from indexOf on an unknown view, are ignored.
        if (tab !in fragments.indices || tab == currentTab) return
        currentTab = tab
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == tab) transaction.show(fragment!!) else transaction.hide(fragment!!)
            tabs[i].setTextColor(ContextCompat.getColor(this,
                if (i == tab) R.color.colorPrimary else R.color.north_text_grey))
        }
        // Not at once: the shelf may send a new user to the store while the fragments start
        transaction.commitAllowingStateLoss()
    }

    fun goToBestIfFirst() {
        // Only from the shelf itself, not when the main screen opens on another tab
        if (first && currentTab == 0) {
            first = false
            setCurrentTab(1)
        }
    }

    // The bookshelf in edit mode, from the "more" sheet
    fun openCollection() {
        setCurrentTab(0)
        CollectionFragment.enterEditModeIn(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            buttonRemove -> CollectionFragment.showRemoveDialogIn(this)
            else -> {
                // A tab picked by hand stops goToBestIfFirst from moving the user later.
                first = false
                setCurrentTab(tabs.indexOf(v))
            }
        }
    }

    override fun onEditModeChanged(editMode: Boolean) {
        findViewById<View>(R.id.llTabs).visibility = if (editMode) View.GONE else View.VISIBLE
        buttonRemove.visibility = if (editMode) View.VISIBLE else View.GONE
        // Edit mode starts with nothing selected, so the count is 0 and the button is disabled.
        if (editMode) onLoadStateChanged(false, 0)
    }

    override fun onLoadStateChanged(editMode: Boolean, selected: Int) {
        buttonRemove.text = getString(R.string.main_remove_count, selected)
        buttonRemove.isEnabled = selected > 0
    }

    override fun onBackPressed() {
        // The current tab gets the first chance to handle back, but only if it is a BaseFragment.
        if ((fragments.getOrNull(currentTab) as? BaseFragment<*>)?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
