package com.velvera.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager.widget.BookViewPager
import kotlin.math.PI
import kotlin.math.hypot
import kotlin.math.sin

/**
 * 仿真翻页: the page-curl overlay of the reader, laid over a BookViewPager.
 *
 * It takes snapshots of the pager's pages and draws the turning page folded back along a line,
 * uncovering the page beneath. The pager itself changes page at once underneath (the reader does
 * that when BookViewPager reports onClickLeft / onClickRight), so the snapshots cover the jump
 * until the animation ends and this view hides again.
 */
class BookPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var container: BookViewPager? = null

    // the page that turns and the page it uncovers
    private var topPage: Bitmap? = null
    private var underPage: Bitmap? = null

    /**
     * Where the finger went down. The corner offset and the slop test are both measured from here.
     */
    private var pressX = 0f
    private var pressY = 0f

    // 1 turns to the next page, -1 turns back to the previous one, 0 while nothing is prepared
    private var direction = 0

    // the turning corner: it starts at (width, cornerY) when the page lies flat and reaches
    // (-width, cornerY) when the page has turned over completely
    private var cornerY = 0f
    private val corner = PointF()

    private var animator: ValueAnimator? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * The page corners as x,y pairs, clockwise from top-left; onDraw fills them.
     */
    private val rect = FloatArray(8)
    private val keptPath = Path()
    private val foldedPath = Path()
    private val reflection = Matrix()
    /**
     * Translucent white laid over the mirrored flap, so its back looks pale.
     */
    private val backPaint = Paint().apply { color = 0xB4FFFFFF.toInt() }
    private val shadowPaint = Paint()

    fun setPageContainer(container: BookViewPager?) {
        this.container = container
        // Dropping the pager also ends any turn and frees both snapshots.
        if (container == null) {
            finishAnimation()
            reset()
        }
    }

    /**
     * A finger went down: a running turn is finished first.
     */
    fun onPress(x: Float, y: Float) {
        // end() jumps to the last frame and fires onAnimationEnd, which resets. The reset here
        // covers a drag that had no animator.
        finishAnimation()
        reset()
        pressX = x
        pressY = y
    }

    /**
     * The finger moves past the touch slop: the first move chooses the direction (leftwards turns
     * forward), then the corner follows the finger.
     */
    fun onMove(x: Float, y: Float) {
        // Only the first move prepares. pressY picks the edge: a press in the top half curls from
        // the top edge, the bottom half from the bottom.
        if (direction == 0 && animator == null) {
            prepare(x < pressX, if (pressY < height / 2f) 0f else height.toFloat())
        }
        // prepare failed (no page that way, or no size yet), so the drag draws nothing.
        if (direction == 0) return
        val w = width.toFloat()
        val x0 = if (direction > 0) w else -w
        // The corner travels twice the finger's distance. At width 1000, a 300 px drag left while
        // turning forward puts corner.x at 1000 - 600 = 400.
        corner.set((x0 + 2 * (x - pressX)).coerceIn(-w, w), (cornerY + y - pressY).coerceIn(0f, height.toFloat()))
        invalidate()
    }

    /**
     * The finger is lifted after a move: "right" turns forward, "left" turns back, null keeps the
     * page. A move against the turn that was started keeps the page; the turn or the return is
     * then animated to its end.
     */
    fun getArea(x: Float, y: Float): String? {
        // A move left past the slop means "right" (next page), a move right means "left"
        // (previous). Inside the slop there is no area.
        val area = when {
            x < pressX - touchSlop -> "right"
            x > pressX + touchSlop -> "left"
            else -> null
        }
        // No page that way (the first or last page): the pager still hears of the move
        if (direction == 0) return area
        // turn is true only when the lift's side agrees with the direction started.
        val turn = if (direction > 0) area == "right" else area == "left"
        val w = width.toFloat()
        // -w leaves the top snapshot turned away (a forward turn done, or a back turn given up). w
        // lays it flat (a back turn done, or a forward turn given up).
        animateTo(if (turn == (direction > 0)) -w else w, 0f)
        return if (turn) area else null
    }

    fun flipNext() {
        flip(true)
    }

    fun flipPrev() {
        flip(false)
    }

    private fun flip(forward: Boolean) {
        finishAnimation()
        reset()
        // The corner starts on the bottom edge. With no page that way, nothing is shown.
        if (!prepare(forward, height.toFloat())) return
        val w = width.toFloat()
        // the corner rises on its way across, so the fold runs slanted
        animateTo(if (forward) -w else w, height * 0.15f)
    }

    /**
     * Snapshots the current page and its neighbour; false when there is no page that way.
     */
    private fun prepare(forward: Boolean, cornerY: Float): Boolean {
        // Slots are read as 0 previous, 1 current and 2 next. A null slot means no page there.
        val pages = container?.children ?: return false
        // createBitmap throws on a zero size, as before the first layout.
        if (width == 0 || height == 0) return false
        // Turning back, the previous page starts fully turned over at -width and is laid back over
        // the current one.
        val top = (if (forward) pages[1] else pages[0]) ?: return false
        val under = (if (forward) pages[2] else pages[1]) ?: return false
        topPage = snapshot(top)
        underPage = snapshot(under)
        direction = if (forward) 1 else -1
        this.cornerY = cornerY
        corner.set(if (forward) width.toFloat() else -width.toFloat(), cornerY)
        visibility = VISIBLE
        invalidate()
        return true
    }

    private fun snapshot(page: View): Bitmap {
        val w = width
        val h = height
        // One full-view ARGB_8888 bitmap per page: at 1080x2000 that is about 8.6 MB, and a turn
        // holds two.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // pages are often transparent and sit on the pager's background
        val background = container?.background
        if (background != null) {
            // The pager keeps drawing this drawable itself, so its bounds are put back afterwards.
            val bounds = background.copyBounds()
            background.setBounds(0, 0, w, h)
            background.draw(canvas)
            background.bounds = bounds
        } else {
            canvas.drawColor(Color.WHITE)
        }
        // a page the pager has hidden may never have been laid out
        if (page.width == 0 || page.height == 0) {
            page.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            page.layout(0, 0, w, h)
        }
        // View.draw ignores the page's offset inside the pager, so every snapshot starts at x 0.
        page.draw(canvas)
        return bitmap
    }

    private fun animateTo(toX: Float, lift: Float) {
        val fromX = corner.x
        val fromY = corner.y
        // The move always ends on the prepared edge, whatever y the finger left it at.
        val toY = cornerY
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = BookViewPager.MAX_CLICK_DURATION.toLong()
            addUpdateListener {
                val t = it.animatedValue as Float
                // The lift follows sin(PI * t). For lift 300, t 0.5 raises the corner 300 px above
                // the straight path, and at t 0 and 1 it adds nothing.
                corner.set(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t - lift * sin(PI * t).toFloat())
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the newest animator resets, so an older one ending later cannot hide a
                    // turn in progress.
                    if (animator === animation) {
                        animator = null
                        reset()
                    }
                }
            })
            start()
        }
    }

    private fun finishAnimation() {
        animator?.end()
    }

    /**
     * Drops both snapshots and hides the view. Direction 0 lets the next drag prepare again.
     */
    private fun reset() {
        direction = 0
        topPage = null
        underPage = null
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = topPage ?: return
        val under = underPage ?: return
        val w = width.toFloat()
        val h = height.toFloat()
        // d runs from the corner's place now to its place on the flat page; the fold line is the
        // perpendicular bisector of that segment
        val dx = w - corner.x
        val dy = cornerY - corner.y
        val length = hypot(dx, dy)
        // The corner is at its flat place, so there is no fold; this also keeps length from being
        // zero in the divisions below.
        if (length < 1f) {
            canvas.drawBitmap(top, 0f, 0f, null)
            return
        }
        // m, the midpoint, lies on the fold line.
        val mx = (w + corner.x) / 2
        val my = (cornerY + corner.y) / 2
        rect[0] = 0f; rect[1] = 0f; rect[2] = w; rect[3] = 0f
        rect[4] = w; rect[5] = h; rect[6] = 0f; rect[7] = h
        // The kept side faces away from the flat corner, and the flap's mirror lands there. The
        // folded side is where the page has lifted and the page beneath shows.
        halfPlane(keptPath, mx, my, -dx, -dy)
        halfPlane(foldedPath, mx, my, dx, dy)

        // the uncovered page, darker near the fold
        canvas.drawBitmap(under, 0f, 0f, null)
        val ux = dx / length
        val uy = dy / length
        // A 24 dp shadow, which is 72 px at density 3.
        val shadowWidth = 24 * resources.displayMetrics.density
        shadowPaint.shader = LinearGradient(mx, my, mx + ux * shadowWidth, my + uy * shadowWidth,
            0x66000000, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.save()
        canvas.clipPath(foldedPath)
        canvas.drawPaint(shadowPaint)
        canvas.restore()

        // the part of the turning page that still lies flat
        canvas.save()
        canvas.clipPath(keptPath)
        canvas.drawBitmap(top, 0f, 0f, null)
        canvas.restore()

        // the flap: the folded part mirrored over the fold line, its back showing pale
        val lx = -uy
        val ly = ux
        // Reflection across the line through m with unit direction l. With a vertical fold, l =
        // (0, 1), so a = -1, b = 0, e = 1, and x maps to 2 * mx - x.
        val a = 2 * lx * lx - 1
        val b = 2 * lx * ly
        val e = 2 * ly * ly - 1
        // The values are row-major, as Matrix.setValues takes them; the translation keeps m fixed.
        reflection.setValues(floatArrayOf(a, b, mx - (a * mx + b * my), b, e, my - (b * mx + e * my), 0f, 0f, 1f))
        canvas.save()
        canvas.concat(reflection)
        // A clip set after concat is mirrored too, so only the folded part lands, reflected, on
        // the kept side.
        canvas.clipPath(foldedPath)
        canvas.drawBitmap(top, 0f, 0f, null)
        // drawPaint fills the whole clip, so the tint covers the flap alone.
        canvas.drawPaint(backPaint)
        canvas.restore()
    }

    /**
     * The part of the page rectangle where (p - m) . n >= 0, as a closed path.
     */
    private fun halfPlane(path: Path, mx: Float, my: Float, nx: Float, ny: Float) {
        // Cuts the rectangle by the line: each corner on the n side is kept, and a point is added
        // where an edge crosses the line.
        path.reset()
        var empty = true
        for (i in 0 until 4) {
            val ax = rect[2 * i]
            val ay = rect[2 * i + 1]
            val bx = rect[(2 * i + 2) % 8]
            val by = rect[(2 * i + 3) % 8]
            val da = (ax - mx) * nx + (ay - my) * ny
            val db = (bx - mx) * nx + (by - my) * ny
            if (da >= 0) {
                if (empty) path.moveTo(ax, ay) else path.lineTo(ax, ay)
                empty = false
            }
            if ((da >= 0) != (db >= 0)) {
                // The signs differ here, so da - db is never 0. With da 30 and db -10, t is 0.75.
                val t = da / (da - db)
                val px = ax + (bx - ax) * t
                val py = ay + (by - ay) * t
                if (empty) path.moveTo(px, py) else path.lineTo(px, py)
                empty = false
            }
        }
        // With no corner on the n side the path stays empty, and clipping to it draws nothing.
        path.close()
    }
}
