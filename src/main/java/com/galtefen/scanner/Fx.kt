/*
 * Small view animations for press feedback, a rise-and-fade entry and a scale pop, each skipping
 * its animation when the system has animators turned off.
 */
package com.galtefen.scanner

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

object Fx {
    private fun enabled(): Boolean = ValueAnimator.areAnimatorsEnabled()

    fun press(v: View, scale: Float = 0.96f) {
        v.setOnTouchListener { vv, e ->
            if (enabled()) when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> vv.animate().scaleX(scale).scaleY(scale).setDuration(80).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> vv.animate().scaleX(1f).scaleY(1f).setDuration(120).start()
            }
            // Returning false leaves the event unconsumed, so the view's own click and press
            // handling still runs.
            false
        }
    }

    fun enter(v: View, delay: Long = 0, rise: Float = 14f) {
        if (!enabled()) return
        val dp = v.resources.displayMetrics.density
        v.alpha = 0f
        // rise is given in dp, so 14 on a density-2 screen starts the view 28 pixels lower.
        v.translationY = rise * dp
        v.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(240)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    fun pop(v: View) {
        if (!enabled()) return
        // Cancelling first stops an unfinished pop, so repeated calls restart cleanly from 0.7.
        v.animate().cancel()
        v.scaleX = 0.7f; v.scaleY = 0.7f
        v.animate().scaleX(1f).scaleY(1f).setDuration(220)
            .setInterpolator(OvershootInterpolator(3f)).start()
    }
}
