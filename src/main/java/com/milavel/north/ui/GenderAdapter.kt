/*
 * Lists the two fixed Gender entries and tracks which value is selected, starting from getGender()
 * at construction. Tapping an item's background view selects its value. Every row is then rebound
 * so only the matching row is highlighted, and the listener is notified once per actual change.
 * isValueChanged compares the current selection with that starting value, and setLanguage
 * re-renders the titles in another locale.
 */
package com.milavel.north.ui

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LanguageUtils
import com.north.xstt.R
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemChildClickListener
import com.velvera.base.util.createViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.getStringInLocale
import com.velvera.reader.entity.Gender
import com.velvera.reader.entity.getGender
import java.util.Locale

class GenderAdapter(onGenderChanged: GenderChangeListener) : BaseAdapter<BaseViewHolder>() {

    private val genderChangedListener = onGenderChanged

    private val dataLazy by lazy {
        listOf(
            Gender.MALE,
            Gender.FEMALE
        )
    }

    /**
     * Read only once, so later changes to the stored gender do not move the baseline that
     * isValueChanged compares against.
     */
    private val oldLazy by lazy { getGender() }

    private var language = LanguageUtils.getAppContextLanguage()
    /**
     * Initialising from oldValue forces the lazy read of getGender() as soon as the adapter is
     * constructed.
     */
    var selectedValue = oldValue
        private set
    private val oldValue get() = oldLazy
    fun isValueChanged() = selectedValue != oldValue
    override fun getItemCount() = data.size


    init {

        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // Positions outside the list, or entries whose value is null, are ignored.
                data.getOrNull(position)?.value?.let { value ->
                    selectValue(value)
                }
            }
        })

    }

    fun setLanguage(language: Locale?) {
        this.language = language
        propagateDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        createViewHolder(parent, R.layout.item_language, this)


    private fun selectValue(value: String) {
        // Tapping the already selected item does nothing, so the listener only hears about real
        // changes.
        if (selectedValue != value) {
            selectedValue = value
            propagateDataSetChanged()
            genderChangedListener.onGenderChanged(value)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.let { info ->
            holder.setChildClickListener(R.id.background)
            holder.getTextView(com.velvera.base.R.id.tvName).text = getStringInLocale(holder.context, language,info.titleRes)
            
            // highlight the background when selected
            if (selectedValue == info.value) {
                holder.getView(R.id.background)
                    .setBackgroundResource(R.drawable.corner_stroke_theme_bg)
                holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.colorPrimary))
            } else {
                holder.getView(R.id.background)
                    .setBackgroundResource(R.drawable.corner_stroke_trans_bg)
                holder.getTextView(com.velvera.base.R.id.tvName).setTextColor(getColor(R.color.color_66222222))
            }
        }
    }

    /**
     * Backed by the lazy list, so every access returns the same two-entry list.
     */
    val data get() = dataLazy

}
