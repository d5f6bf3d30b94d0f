/*
 * Shows a fixed list of three locales as selectable rows and highlights the row whose language and
 * country match the current selection. Tapping a row's background view calls updateLocale, which
 * stores the new locale, rebinds every row and then notifies the listener. The locale in effect at
 * construction is kept as a baseline, so hasLocaleChanged can report whether the user's final
 * choice differs from it.
 */
package com.milavel.north.ui

import android.view.ViewGroup
import com.blankj.utilcode.util.LanguageUtils
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import java.util.Locale

class LanguageAdapter(private val onLanguageChanged: LocaleChangeListener) : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Although lazy, this is read at once by currentLocale's initializer, so it captures the app
     * context language when the adapter is built and stays fixed afterwards.
     */
    private val oldLocale by lazy {
        LanguageUtils.getAppContextLanguage()
    }
    val data by lazy {
        listOf(
            Locale.SIMPLIFIED_CHINESE to "中文（简体）",
            Locale.TRADITIONAL_CHINESE to "中文（繁體）",
            Locale.ENGLISH to "English"
        )
    }
    /**
     * The setter is private, so only updateLocale moves the selection away from oldLocale.
     */
    var currentLocale = oldLocale
        private set

    // True when the selected locale differs from the one in effect when the adapter was created
    val hasLocaleChanged: Boolean
        get() = currentLocale.language != oldLocale.language || currentLocale.country != oldLocale.country

    override fun getItemCount(): Int {
        return data.size
    }

    init {
        // Clicks come from the child view registered in onBindViewHolder; getOrNull drops any
        // position outside the list instead of throwing.
        setOnItemChildClickListener { _, position ->
            data.getOrNull(position)?.first?.let {
                updateLocale(it)
            }
        }
    }

    private fun updateLocale(locale: Locale) {
        // Locales match on language and country only, so tapping the row that is already selected
        // changes nothing and does not call the listener again.
        if (currentLocale.language != locale.language || currentLocale.country != locale.country) {
            currentLocale = locale
            // All rows are rebound so the previously highlighted row is redrawn with the plain
            // style.
            propagateDataSetChanged()
            onLanguageChanged.onLocaleChanged(locale)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createViewHolder(parent, R.layout.item_language, this)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.let {
            holder.setChildClickListener(R.id.background)
            val tvName = holder.getTextView(com.velvera.base.R.id.tvName)
            tvName.text = it.second
            // This uses the same language and country test as updateLocale, so exactly the
            // selected row gets the themed border and primary text colour.
            if (currentLocale.language == it.first.language && currentLocale.country == it.first.country) {
                holder.getView(R.id.background).setBackgroundResource(R.drawable.corner_stroke_theme_bg)
                holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.colorPrimary))
            } else {
                holder.getView(R.id.background).setBackgroundResource(R.drawable.corner_stroke_trans_bg)
                holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.color_66222222))
            }
        }
    }
}
