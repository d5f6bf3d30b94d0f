/*
 * A settings screen where the user picks a language and a gender from two RecyclerView adapters
 * and confirms with a Done button. The adapters report choices through onLocaleChanged and
 * onGenderChanged, which relabel the screen in the picked locale and recheck whether Done is
 * enabled. Pressing Done marks settings as completed in ConfigPrefs, saves the gender, applies the
 * language, then opens MainActivity on the tab given to start. With tab 0 the screen offers no way
 * back, so Done is always enabled there.
 */
package com.milavel.north.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LanguageUtils
import com.north.xstt.R
import com.milavel.north.MainActivity
import com.velvera.base.activity.BaseActivity
import com.velvera.base.util.ConfigPrefs
import com.velvera.base.util.getStringInLocale
import com.velvera.base.util.setInvisible
import com.velvera.base.vm.DefaultViewModel
import com.velvera.base.widget.CornerButton
import com.velvera.reader.entity.setGender

import java.util.HashMap
import java.util.Locale

import kotlin.jvm.JvmStatic

class SettingActivity : BaseActivity<DefaultViewModel>(), View.OnClickListener,
        LocaleChangeListener, GenderChangeListener {

    companion object {
        @JvmStatic
        fun start(tab: Int) {
            // The top activity from ActivityUtils serves as the launching context, so callers need
            // no context of their own.
            val activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            activity.startActivity(Intent(activity, SettingActivity::class.java).apply {
                putExtra("tab", tab)
            })
        }

        /**
         * Stays false until Done has been pressed once, since onClick is the only place shown that
         * sets it.
         */
        fun isSettingEnabled(): Boolean {
            return ConfigPrefs.getBoolean("SettingActivity.setting", false)
        }
    }

    /**
     * Falls back to 0 when the extra is absent, which puts the screen in its no-way-back mode.
     */
    private val tab by lazy { intent.getIntExtra("tab", 0) }
    private val languageAdapter by lazy { LanguageAdapter(this) }
    private val genderAdapter by lazy { GenderAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preference_setting)
        // For tab 0 the back icon is hidden and never gets a listener, matching onBackPressed
        // below.
        if (tab == 0) {
            findView<ImageView>(R.id.ivBack).setInvisible()
        } else {
            findView<ImageView>(R.id.ivBack).setOnClickListener(this)
        }
        findView<CornerButton>(R.id.buttonDone).setOnClickListener(this)
        findView<RecyclerView>(R.id.rvLanguage).adapter = languageAdapter
        findView<RecyclerView>(R.id.rvGender).adapter = genderAdapter
        updateDoneButton()
    }

    override fun onBackPressed() {
        if (tab == 0) {
            // Back presses are swallowed for tab 0, so the user must press Done to leave.
            return
        }
        super.onBackPressed()
    }

    private fun updateDoneButton() {
        // For example, tab 2 with neither adapter reporting a change disables Done, while tab 0
        // enables it regardless.
        findView<CornerButton>(R.id.buttonDone).setIsClickable(tab == 0 || languageAdapter.hasLocaleChanged || genderAdapter.isValueChanged())
    }

    override fun onClick(v: View?) {
        when (v) {
            // The when branches compare v with the cached instances, which are the same views the
            // listeners were set on.
            findView<ImageView>(R.id.ivBack) -> finish()
            findView<CornerButton>(R.id.buttonDone) -> {
                ConfigPrefs.putBoolean("SettingActivity.setting", true)
                val gender = genderAdapter.selectedValue
                setGender(gender)
                languageAdapter.currentLocale.let { LanguageUtils.applyLanguage(it) }
                MainActivity.launchTab(tab)
            }
        }
    }

    override fun onGenderChanged(gender: String) {
        updateDoneButton()
    }

    override fun onLocaleChanged(locale: Locale) {
        // Strings are read for the picked locale rather than the current configuration, so the
        // texts change before applyLanguage runs.
        findView<TextView>(R.id.tvHey).text = getStringInLocale(this, locale, R.string.Hey_new_friend)
        findView<TextView>(R.id.tvTip).text = getStringInLocale(this, locale, R.string.setting_tip)
        findView<TextView>(R.id.tvLanguage).text = getStringInLocale(this, locale, R.string.Language)
        findView<TextView>(R.id.tvGender).text = getStringInLocale(this, locale, R.string.Gender)
        findView<CornerButton>(R.id.buttonDone).text = getStringInLocale(this, locale, R.string.Done)
        genderAdapter.setLanguage(locale)
        updateDoneButton()
    }


    /**
     * Stays null until the first findView call, then maps view ids to the views found for them.
     */
    private var views: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        if (views == null) views = HashMap()
        // A cached null counts as a miss, so an id not present in the layout is looked up again on
        // every call.
        val view = views!![id]
        return if (view == null) {
            val v = findViewById<T>(id)
            views!![id] = v
            v
        } else {
            view as T
        }
    }
}
