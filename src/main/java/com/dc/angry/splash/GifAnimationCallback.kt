/*
 * Animation callback that runs the given action with the stored view and splash element when a GIF
 * drawable finishes animating, which ends that splash step.
 */
package com.dc.angry.splash

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.dc.angry.base.arch.action.Action2

class GifAnimationCallback(private val action: Action2<View, SplashElement>, private val view: ImageView, private val element: SplashElement) : Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(drawable: Drawable) {
        action.call(view, element)
    }
}
