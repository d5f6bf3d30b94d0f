/*
 * Loads the image at the given path through Glide and shows it as the thumb of the left seek bar
 * on the catalog's vertical range seek bar, using the default cover instead when loading fails.
 * loadImage only starts a request while the catalog is still referenced. Each callback looks the
 * catalog up again when the result arrives, so results that come after clearHolder change nothing.
 */
package com.milavel.north.ui.reader.widget

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jaygoo.widget.MyVerticalSeekBar
import com.north.xstt.R
import com.velvera.base.util.getDimenPixelSize
import java.lang.ref.WeakReference

class LoadDrawable(private val path : String?, catalog : ReaderCatalog?) : RequestListener<Drawable> {
    private val radius by lazy { getDimenPixelSize(R.dimen.dp4) }

    // Weak so a pending image request does not keep the catalog view alive
    private val holder by lazy { WeakReference(catalog) }
    fun loadImage(){
        // No request is made once the catalog has been cleared or collected.
        holder.get() ?: return
        val request = Glide.with(Utils.getApp())
            .load(path)
        request.listener(this)
        // The request is submitted without a target, so the result only reaches the catalog
        // through this listener.
        request.submit()
    }
    fun clearHolder(){
        holder.clear()
    }
    // Falls back to the default cover as the thumb of the left seek bar
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        val view = holder.get() ?: return false
        val verticalRangeSeekBar = view.readerCatalogSeekbar
        if (verticalRangeSeekBar != null) {
            val leftSeekBar = verticalRangeSeekBar.leftSeekBar
            // Only a MyVerticalSeekBar.SeekBar gets the thumb; any other kind of left seek bar is
            // left unchanged.
            if (leftSeekBar is MyVerticalSeekBar.SeekBar) {
                leftSeekBar.setThumbDrawable(ResourceUtils.getDrawable(
                    R.mipmap.img_cover))
            }
        }
        // Returning false leaves the failure unconsumed, so Glide still runs its own failure
        // handling.
        return false
    }

    // Shows the loaded image as the thumb of the left seek bar
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val view = holder.get() ?: return false
        val verticalRangeSeekBar = view.readerCatalogSeekbar
        if (verticalRangeSeekBar != null) {
            val leftSeekBar = verticalRangeSeekBar.leftSeekBar
            if (leftSeekBar is MyVerticalSeekBar.SeekBar) {
                leftSeekBar.setThumbDrawable(resource)
            }
        }
        // Returning false lets Glide still hand the resource to the request's target.
        return false
    }
}
