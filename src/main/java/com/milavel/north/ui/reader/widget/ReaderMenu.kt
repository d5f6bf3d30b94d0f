/*
 * A full-screen overlay that holds a top bar and a bottom bar, inflated once from a layout and
 * added as its only child. showMenu makes the overlay visible and slides both bars in from
 * off-screen. hideMenu slides them out and, when the animation ends, takes the overlay out of
 * layout. Both methods share the current animator and do nothing while it is still running.
 */
package com.milavel.north.ui.reader.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.north.xstt.R
import com.velvera.base.util.setGone
import com.velvera.base.util.setVisible

class ReaderMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up in the inflated layout on every access, not cached.
     */
    val topBar: ReaderTopBar
        get() = getView().findViewById(R.id.topBar)

    val bottomBar: ReaderBottomBar
        get() = getView().findViewById(R.id.bottomBar)

    private var runningAnimator: Animator? = null

    /**
     * Inflated with no parent, so init supplies its layout params.
     */
    private val viewLazy: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.reader_menu, null)
    }

    init {
        addView(getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // A tap on the overlay area, outside the bars, hides the menu.
        getView().setOnClickListener {
            hideMenu()
        }
    }

    fun showMenu() {
        // Calls made during a running slide are dropped, so a fast double tap cannot reverse an
        // animation halfway.
        if (runningAnimator?.isRunning == true) {
            return
        }
        // The overlay must be visible before animating or the slide would not be drawn.
        setVisible()
        runningAnimator?.cancel()
        // The bar starts its own height above its resting place, for example -120 to 0 for a 120
        // px bar. A bar with height 0 does not move.
        val topSlide = ObjectAnimator.ofFloat(
            topBar,
            "translationY",
            -topBar.height.toFloat(),
            0F
        )
        val bottomSlide = ObjectAnimator.ofFloat(
            bottomBar,
            "translationY",
            bottomBar.height.toFloat(),
            0F
        )
        runningAnimator = AnimatorSet().apply {
            duration = 200
            playTogether(topSlide, bottomSlide)
            start()
        }
    }

    fun hideMenu() {
        if (runningAnimator?.isRunning == true) {
            return
        }
        runningAnimator?.cancel()
        val topSlide = ObjectAnimator.ofFloat(
            topBar,
            "translationY",
            0F,
            -topBar.height.toFloat()
        )
        topSlide.duration = 200
        topSlide.start()
        val bottomSlide = ObjectAnimator.ofFloat(
            bottomBar,
            "translationY",
            0F,
            bottomBar.height.toFloat()
        )
        runningAnimator = AnimatorSet().apply {
            addListener(object : AnimatorListenerAdapter() {
                // Runs only after both bars are off-screen, so the overlay stops taking touches
                // once they have gone.
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    setGone()
                }
            })
            duration = 200
            playTogether(topSlide, bottomSlide)
            start()
        }
    }

    private fun getView(): View {
        return viewLazy
    }
}
