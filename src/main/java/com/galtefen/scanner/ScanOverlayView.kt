/*
 * Draws a scanner viewfinder: four rounded corner brackets and a glowing bar that sweeps down and
 * back up. onSizeChanged builds the bracket path and resolves the colors, so drawing depends on a
 * size having been set. The animator runs only while the view is attached; each frame stores
 * progress and invalidates, and onDraw maps progress to the bar's height.
 */
package com.galtefen.scanner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.core.content.ContextCompat

/**
 * Framing overlay: transparent viewfinder bounded by four rounded corners
 * (no full border), plus a scan line that sweeps up and down with a soft glow.
 */
class ScanOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Sizes are dp values multiplied by density; at density 2 the stroke is 9 px.
     */
    private val d = resources.displayMetrics.density
    private val stroke = 4.5f * d
    private val radius = 28f * d

    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = stroke
        strokeCap = Paint.Cap.ROUND
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)   // scan bar
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)   // ribbon behind bar

    private val box = RectF()
    private val corners = Path()
    private val lineRect = RectF()
    private var progress = 0f
    /**
     * One 2 s pass in each direction, reversing forever, easing at both ends.
     */
    private val anim = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000L
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { progress = it.animatedValue as Float; invalidate() }
    }

    override fun onAttachedToWindow() { super.onAttachedToWindow(); anim.start() }
    override fun onDetachedFromWindow() { anim.cancel(); super.onDetachedFromWindow() }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val half = stroke / 2f
        // Insetting by half the stroke keeps each stroke inside the view; with a 9 px stroke and a
        // 300 px width the box spans 4.5 to 295.5.
        box.set(half, half, w - half, h - half)

        // Four rounded L-corners (the viewfinder edges, nothing in between).
        val L = box.left; val T = box.top; val R = box.right; val B = box.bottom
        // Longer than the radius, leaving 12 dp of straight arm after each arc.
        val arm = 40f * d          // corner arm length
        val r = radius
        corners.reset()
        // top-left
        corners.moveTo(L, T + arm); corners.lineTo(L, T + r)
        // With forceMoveTo false the arc joins the preceding line, so each bracket strokes as one
        // connected path.
        corners.arcTo(RectF(L, T, L + 2 * r, T + 2 * r), 180f, 90f, false)
        corners.lineTo(L + arm, T)
        // top-right
        corners.moveTo(R - arm, T); corners.lineTo(R - r, T)
        corners.arcTo(RectF(R - 2 * r, T, R, T + 2 * r), 270f, 90f, false)
        corners.lineTo(R, T + arm)
        // bottom-right
        corners.moveTo(R, B - arm); corners.lineTo(R, B - r)
        corners.arcTo(RectF(R - 2 * r, B - 2 * r, R, B), 0f, 90f, false)
        corners.lineTo(R - arm, B)
        // bottom-left
        corners.moveTo(L + arm, B); corners.lineTo(L + r, B)
        corners.arcTo(RectF(L, B - 2 * r, L + 2 * r, B), 90f, 90f, false)
        corners.lineTo(L, B - arm)

        val line = ContextCompat.getColor(context, com.galtefen.scanner.R.color.qx_scan_line)
        linePaint.color = line
        // Keeps the line color's RGB and sets alpha to 0x55, about one third opacity.
        glowPaint.color = (line and 0x00FFFFFF) or 0x55000000
        cornerPaint.color = ContextCompat.getColor(context, com.galtefen.scanner.R.color.qx_scan_corner)
    }

    override fun onDraw(canvas: Canvas) {
        // Four corner brackets only.
        canvas.drawPath(corners, cornerPaint)

        // Scan bar sweeps within the frame.
        val pad = 22f * d
        val travel = height - 2 * pad - 2 * stroke
        // At height 600 px and density 2: pad is 44, travel is 600 − 88 − 18 = 494, so y runs from
        // 53 to 547.
        val y = pad + stroke + travel * progress
        // soft glow ribbon
        val w = 18f * d
        lineRect.set(pad, y - w / 2, width - pad, y + w / 2)
        // The glow is drawn first so the core line paints over it.
        canvas.drawRoundRect(lineRect, w / 2, w / 2, glowPaint)
        // core line
        lineRect.set(pad, y - 1.5f * d, width - pad, y + 1.5f * d)
        canvas.drawRoundRect(lineRect, 2f * d, 2f * d, linePaint)
    }
}
