/*
 * Top-level Android helpers for view visibility, resource lookup, window and system bar flags,
 * activity launching, text formatting, Chinese script conversion and Glide cover loading. The
 * resource getters all read from AppContext.getContext(), so any code using them, such as
 * createColorStateList, depends on that context being set. The applied app language from
 * LanguageUtils drives isEnglish, getLanguageCode and toTraditional. loadCover chains through
 * createCoverDrawable and toTraditional to build a generated fallback cover when no drawable can
 * be loaded. The @JvmName wrappers near the end expose the same logic as plain or
 * differently-received functions.
 */
package com.velvera.base.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.velvera.base.R
import com.velvera.base.adapter.BaseAdapter

import java.text.NumberFormat
import java.util.Locale

import kotlin.Pair

import org.json.JSONObject

import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Builds a ColorStateList from state / color resource pairs
 * @param def Int color resource used for the default state
 * @param stateColor Array<out Pair<Int, Int>> state and color resource
 * @return ColorStateList
 */
fun createColorStateList(@ColorRes def: Int, vararg stateColor: Pair<Int, Int>): ColorStateList {
    // Each pair's first value becomes a one-element state set, for example [state_pressed].
    val statArray = stateColor.map { intArrayOf(it.first) }.toMutableList()
    // The empty state set matches every state, and ColorStateList uses the first set that matches,
    // so the default must come after all specific states. For example, (def = a, pressed to b)
    // gives states [[pressed], []] and colors [b, a].
    statArray.add(intArrayOf())
    val colorArray = stateColor.map { getColor(it.second) }.toMutableList()
    // The default color is appended last, so index i in colorArray lines up with index i in
    // statArray.
    colorArray.add(getColor(def))
    return ColorStateList(statArray.toTypedArray(), colorArray.toIntArray())
}

fun View?.setInvisible() {
    this?.visibility = View.INVISIBLE
}

fun View?.setVisible() {
    this?.visibility = View.VISIBLE
}

fun View?.setGone() {
    this?.visibility = View.GONE
}

fun <IN, OUT> subscribeAsync(
    param: IN?,
    function: (IN?) -> OUT?,
    observer: Observer<OUT>
): Subscription {
    // just() emits the single param once, even when it is null. The function runs on an IO thread,
    // and the observer receives the result on the main thread.
    return Observable.just(param)
        .map(object : Func1<IN?, OUT?> {
            override fun call(t: IN?): OUT? {
                return function(t)
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer as Observer<in OUT?>)
}

fun openUrl(url: Any?) {
    try {
        // A non-String url becomes null, so nothing is started. Any exception is caught and
        // dropped.
        val link = url as? String
        if (!TextUtils.isEmpty(link) && AppUtils.isAppForeground()) {
            val uri = Uri.parse(link)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }
    } catch (e: Throwable) {
    }
}

/**
 * 隐藏状态栏和底部导航栏
 * @receiver Activity
 */
fun Activity.hideSystemBar() {
    this.window.decorView.apply {
        // This assignment replaces every earlier systemUiVisibility flag rather than adding one.
        // The content is laid out as if the navigation bar were hidden.
        systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        BarUtils.setStatusBarColor(this@hideSystemBar, Color.TRANSPARENT)
        // navigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@hideSystemBar.window.navigationBarColor = Color.TRANSPARENT
        }
    }
}

/**
 * 隐藏状态栏
 * @receiver Activity
 */
fun Activity.readerHideStatusBar() {
    this.window.decorView.apply {
        // The hide flag hides the navigation bar, while the two layout flags let content extend
        // under both bars. FLAG_FULLSCREEN below hides the status bar.
        systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        this@readerHideStatusBar.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@readerHideStatusBar.window.navigationBarColor = Color.TRANSPARENT
        }
    }
}

/**
 * 设置窗口透明度
 * @receiver Activity?
 * @param alpha Float
 */
fun Activity?.setWindowAlpha(alpha: Float) {
    // A null activity or a null window leaves everything unchanged. Alpha is the window's opacity,
    // from 0 (transparent) to 1 (opaque).
    if (this != null) {
        val window = this.window
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The attributes are read, changed and then assigned back, because the window applies
            // layout changes through the attributes setter.
            val params = this.attributes
            params.alpha = alpha
            this.attributes = params
        }
    }
}

/**
 * start this activity class if the context is not null
 * @receiver Class<out Activity>
 * @param context Context?
 */
fun Class<out Activity>.start(context: Context?) {
    // A null context is ignored without any error.
    if (context != null) {
        startActivity(context, this)
    }
}

fun startActivity(context: Context, clazz: Class<out Activity>) {
    context.startActivity(Intent(context, clazz))
}

/**
 * placeholder 0 and NORMAL priority are passed unchanged to the project's ImageUtils.loadImage.
 */
fun ImageView.load(url: String?, placeholder: Int = 0, priority: Priority = Priority.NORMAL) {
    loadImage(this, url, placeholder, priority)
}

fun TextView.setStringRes(@StringRes resId: Int?) {
    // A null or 0 resource id leaves the existing text unchanged.
    resId?.let {
        if (it != 0) {
            this.setText(it)
        }
    }
}

/**
 * This uses the context from AppContext, not the caller's, so its configuration decides the locale
 * used.
 */
fun getStringRes(@StringRes resId: Int): String {
    return AppContext.getContext().getString(resId)
}

fun getColor(@ColorRes resId: Int): Int {
    return ContextCompat.getColor(AppContext.getContext(), resId)
}

fun getDimenPixelSize(@DimenRes resId: Int): Int {
    return AppContext.getContext().resources.getDimensionPixelSize(resId)
}

fun createViewHolder(
    parent: ViewGroup,
    @LayoutRes layout: Int,
    adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>
): BaseAdapter.BaseViewHolder {
    return BaseAdapter.BaseViewHolder(inflateLayout(parent, layout), adapter)
}

fun inflateLayout(parent: ViewGroup, @LayoutRes layout: Int): View {
    // attachToRoot is false, so the parent only supplies layout params and the caller's adapter
    // adds the view itself.
    return LayoutInflater.from(parent.context).inflate(layout, parent, false)
}

/**
 * 获取文件名
 * @receiver String?
 * @return String?
 */
fun String?.getFileName(): String? {
    // The query is cut first, and then the last path segment is kept. For example, "a/b/c.png?x=1"
    // becomes "c.png". A string with no "/" is returned whole, and a null receiver gives null.
    return this?.substringBefore("?")?.substringAfterLast("/")
}

/**
 * @param decimal Int 几位小数
 * @return String
 * @receiver Float?
 */
fun Float?.formatFloat(decimal: Int): String {
    // A null receiver returns an empty string.
    var string: String = ""
    this?.run {
        // The default-locale NumberFormat adds grouping and drops trailing zeros. For example,
        // 1234.5f with decimal 2 gives "1,234.5" in an English locale.
        val nf = NumberFormat.getInstance()
        nf.maximumFractionDigits = decimal
        string = nf.format(this)
    }
    return string
}

/**
 * @param decimal Int 几位小数
 * @return String
 * @receiver Long?
 */
fun Long?.formatFileSize(decimal: Int = 2): String {
    this?.run {
        // Long divided by Float is computed in Float. For example, 1536 bytes gives 1.5 and prints
        // "1.5KB". The Bytes branch only covers 1 to 1023.
        val oneKb = 1024.0f
        val oneMb = oneKb * oneKb
        val oneGb = oneMb * oneKb
        val oneTb = oneGb * oneKb

        // An exact boundary takes the larger unit: 1048576 bytes prints as "1MB".
        return when {
            (this / oneTb) >= 1.0 -> {
                "${(this / oneTb).formatFloat(decimal)}TB"
            }
            (this / oneGb) >= 1.0 -> {
                "${(this / oneGb).formatFloat(decimal)}GB"
            }
            (this / oneMb) >= 1.0 -> {
                "${(this / oneMb).formatFloat(decimal)}MB"
            }
            (this / oneKb) >= 1.0 -> {
                "${(this / oneKb).formatFloat(decimal)}KB"
            }
            // 0 bytes and negative sizes fall through to "0KB".
            this >= 1 -> {
                "${this}Bytes"
            }
            else -> {
                "0KB"
            }
        }
    }
    // This is reached only when the receiver is null.
    return "0KB"
}

/**
 * 显示DialogFragment
 * @receiver Any?
 * @param context Context?
 */
fun Any?.showDialog(context: Context?) {
    try {
        // The call acts only for a DialogFragment shown from a FragmentActivity, with a null tag.
        // Exceptions thrown by show are discarded.
        if (this is DialogFragment && context is FragmentActivity) {
            this.show(context.supportFragmentManager, null)
        }
    } catch (e: Throwable) {
    }
}

/**
 * 去除首尾空格
 * @receiver String
 * @return String
 */
fun String.trimBlank(): String {
    // Only the ' ' character is trimmed. Tabs and newlines stay, unlike with String.trim().
    return this.trim(' ')
}

/**
 * 去除空格
 * @receiver String?
 * @return String?
 */
fun String?.removeSpaces(): String? {
    return if (this != null) {
        // Every ' ' is removed, including inner ones, so "a b c" becomes "abc".
        this.replace(" ", "")
    } else {
        this
    }
}

/**
 * 繁体中文转简体中文
 * @receiver String?
 * @return String
 */
fun String?.toSimplified(): String {
    // The conversion runs whatever the app language is. A null receiver gives "", and a conversion
    // failure returns the input unchanged.
    return try {
        if (this != null) {
            com.github.houbb.opencc4j.util.ZhConverterUtil.toSimple(this)
        } else {
            ""
        }
    } catch (e: Throwable) {
        this ?: ""
    }
}

/**
 * 当前语言为繁体中文时，简体中文转繁体中文
 * @receiver String?
 * @return String
 */
fun String?.toTraditional(): String {
    return try {
        // The text is converted only when the applied language is Traditional Chinese. Otherwise
        // the input is returned as is, with null becoming "".
        if (this != null && isTraditionalChinese()) {
            com.github.houbb.opencc4j.util.ZhConverterUtil.toTraditional(
                this,
                com.github.houbb.opencc4j.support.segment.impl.Segments.chars()
            )
        } else {
            this ?: ""
        }
    } catch (e: Throwable) {
        this ?: ""
    }
}

// Logging is disabled; the call does nothing.
fun logMessage(log: String, tag: String) {

}

/**
 * 用标题和作者生成封面
 * @param title String?
 * @param author String?
 * @return Drawable?
 */
fun createCoverDrawable(title: String?, author: String?): Drawable? {
    try {
        // With a null parent, the root layout params of layout_cover_view are ignored. Any failure
        // returns null, and loadCover then falls back to R.mipmap.img_cover.
        val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.layout_cover_view, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title.toTraditional()
        val tvAuthor = view.findViewById<TextView>(R.id.tvAuthor)
        tvAuthor.text = author.toTraditional()
        val bitmap = ImageUtils.view2Bitmap(view)
        return ImageUtils.bitmap2Drawable(bitmap)
    } catch (e: Throwable) {
        return null
    }
}

fun ImageView?.loadCover(cover: String?, title: String? = null, author: String? = null) {
    // A cover may carry "@extra=" followed by JSON whose "header" object becomes HTTP headers. For
    // example, 'u@extra={"header":{"Referer":"r"}}' loads u with the header Referer: r.
    val url = cover
    this?.run {
        val coverRequest = when {
            url == null -> {
                // A null url is still passed to Glide, so the placeholder and error drawables set
                // below are still applied.
                Glide.with(this).load(cover)
            }
            // The split happens at every marker, but only parts 0 and 1 are used.
            url.split("@extra=").let { it.size > 1 } -> {
                try {
                    val urlAndExtra = url.split("@extra=")
                    val builder = LazyHeaders.Builder()
                    // Invalid JSON, or a missing second part, throws here and is handled by the
                    // catch below.
                    val extra = JSONObject(urlAndExtra.getOrNull(1))
                    extra.optJSONObject("header")?.let { jsonObject ->
                        jsonObject.keys()?.forEach {
                            jsonObject.optString(it)?.apply {
                                builder.addHeader(it, this)
                            }
                        }
                    }
                    val url = GlideUrl(urlAndExtra.getOrNull(0), builder.build())
                    Glide.with(this).load(url)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    // The fallback loads the text before the first marker, without any headers.
                    Glide.with(this).load(url.substringBefore("@extra="))
                }
            }
            else -> {
                Glide.with(this).load(url)
            }
        }
        // A fallback cover is rendered from the title and author on every call. It serves as both
        // the placeholder and the error image.
        val coverDrawable = createCoverDrawable(title, author)
        (coverDrawable?.run {
            coverRequest.placeholder(coverDrawable)
                .error(coverDrawable)
        } ?: kotlin.run {
            coverRequest.placeholder(R.mipmap.img_cover)
                .error(R.mipmap.img_cover)
        })
        coverRequest.into(this)

    }
}

fun getLanguageCode(): String {
    // Every language other than English maps to "zh".
    return if (isEnglish()) "en" else "zh"
}

fun isEnglish(): Boolean {
    // Only the language part is compared, so en-US and en-GB both count as English.
    return (LanguageUtils.getAppliedLanguage().language == Locale.ENGLISH.language)
}

fun isTraditionalChinese(): Boolean {
    return LanguageUtils.isAppliedLanguage(Locale.TRADITIONAL_CHINESE)
}

fun getStringInLocale(context: Context, locale: Locale, @StringRes resId: Int): String {
    // The fresh Configuration carries only the locale. createConfigurationContext returns a new
    // context and leaves the caller's context unchanged.
    val conf = Configuration().apply {
        setLocale(locale)
    }
    return context.createConfigurationContext(conf).getString(resId)
}

/**
 * Get the number of leading spaces of the string
 * @receiver String
 * @return Int leading spaces number, 0 if the string has no other character
 */
fun String.headBlank(): Int {
    // Only leading ' ' characters are counted. For example, "  ab" gives 2, while "   " and "ab c"
    // both give 0.
    return this.run {
        var count = 0
        if (this.contains(" ")) {
            for (chr in this.toCharArray()) {
                if (' ' == chr) {
                    count++
                } else {
                    return@run count
                }
            }
        }
        return@run 0
    }
}

// The same functions in the other forms their callers use.

@JvmName("setVisibleOf")
fun setVisible(view: View?) = view.setVisible()

/**
 * The distinct JVM names are required because an extension and a plain function that take the same
 * first parameter compile to the same JVM signature, for example setGone(View).
 */
@JvmName("setGoneOf")
fun setGone(view: View?) = view.setGone()

@JvmName("toTraditionalOf")
fun toTraditional(text: String?): String = text.toTraditional()

@JvmName("toSimplifiedOf")
fun toSimplified(text: String?): String = text.toSimplified()

/**
 * Int.getStringRes() and getStringRes(Int) would otherwise clash as getStringRes(int) on the JVM.
 */
@JvmName("getStringResOf")
fun Int.getStringRes(): String = getStringRes(this)

@JvmName("getColorOf")
fun Int.getColor(): Int = getColor(this)

@JvmName("getDimenPixelSizeOf")
fun Int.getDimenPixelSize(): Int = getDimenPixelSize(this)

/**
 * The ViewGroup receiver becomes the first parameter, which would collide with
 * createViewHolder(parent, layout, adapter).
 */
@JvmName("createViewHolderIn")
fun ViewGroup.createViewHolder(
    @LayoutRes layout: Int,
    adapter: BaseAdapter<out BaseAdapter.BaseViewHolder>
): BaseAdapter.BaseViewHolder = createViewHolder(this, layout, adapter)

@JvmName("showDialogOf")
fun showDialog(dialog: Any?, context: Context?) = dialog.showDialog(context)

@JvmName("loadCoverOf")
fun loadCover(imageView: ImageView?, cover: String?, title: String? = null, author: String? = null) =
    imageView.loadCover(cover, title, author)

@JvmName("getFileNameOf")
fun getFileName(url: String?): String? = url.getFileName()

/**
 * The fully qualified name is needed because the simple name ImageUtils refers to the imported
 * com.blankj.utilcode class.
 */
fun loadImage(imageView: ImageView, url: String?, placeholder: Int, priority: Priority) =
    com.velvera.base.util.ImageUtils.loadImage(imageView, url, placeholder, priority)

/**
 * This uses load's defaults of placeholder 0 and NORMAL priority. Its arity differs from the
 * four-argument loadImage, so the names do not clash.
 */
fun ImageView.loadImage(url: String?) = load(url)

/**
 * start the activity class if the context is not null
 */
fun startActivityIfNotNull(clazz: Class<out Activity>, context: Context?) = clazz.start(context)

/**
 * The function must be inline so that T stays reified, which lets callers write
 * startActivityIfNotNull<SomeActivity>(context).
 */
inline fun <reified T : Activity> startActivityIfNotNull(context: Context?) =
    startActivityIfNotNull(T::class.java, context)
