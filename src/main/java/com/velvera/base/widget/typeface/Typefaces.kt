/*
 * Loads fonts from the app's assets at "fonts/<name>.ttf" and caches each result by name in a
 * lazily created map; getTypeface turns an index into a name and then calls loadTypeface.
 */
package com.velvera.base.widget.typeface

import android.graphics.Typeface
import com.blankj.utilcode.util.Utils

object Typefaces {

    private val mapLazy by lazy {
        hashMapOf<String, Typeface?>()
    }
    /**
     * Positions in this array are the indices getTypeface accepts; an index outside 0..3 gives a
     * null name and so a null typeface.
     */
    private val fontNames = arrayOf("normal", "Luthier-Regular", "Roboto-Regular", "SourceSansPro-Regular")


    /**
     * 根据字样编号获取字样
     */
    @JvmStatic
    fun getTypeface(index:Int): Typeface? {
        val fontName = fontNames.getOrNull(index)
        return loadTypeface(fontName)
    }


    /**
     * 根据字样名获取字样
     */
    @JvmStatic
    fun loadTypeface(fontName : String?) : Typeface? {
        if (fontName.isNullOrEmpty()) return null
        var typeface = getMap()[fontName]
        // A stored null looks the same as a missing entry, so a font that failed to load is tried
        // again on every call.
        if(typeface == null) {
            typeface = try {
                Typeface.createFromAsset(Utils.getApp().assets,"fonts/$fontName.ttf")
            }catch (e:Throwable){
                null
            }
            getMap()[fontName] = typeface
        }
        return typeface
    }

    private fun getMap() = mapLazy

}
