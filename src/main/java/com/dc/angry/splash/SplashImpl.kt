/*
 * Plays a sequence of full-screen splash items (still images, GIFs and videos) in a black overlay
 * on the activity's decor view, then calls a completion callback. showSplashes turns each
 * SplashElement into a deferred step and stores it in splashActions. showNext runs the step at
 * currentIndex and hands it a finish callback. Each step adds its view to the shared layout and
 * calls that callback when its content is done. The callback fades the view out, advances
 * currentIndex, and then either runs showNext again or, after the last step, removes the overlay
 * and calls onSplashEnd. isShowing reports whether layout is non-null.
 */
package com.dc.angry.splash

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.base.arch.action.Action0
import com.dc.angry.base.arch.action.Action1
import com.dc.angry.base.arch.action.Action2
import java.io.File

class SplashImpl(private val activity: Activity) {
    /**
     * Each entry is a deferred step. Given the finish callback from showNext, it attaches its view
     * to layout and later calls the callback with that view and its element. Elements with an
     * unsupported type or an unknown resource never get an entry.
     */
    private val splashActions = ArrayList<Action1<Action2<View, SplashElement>>>()
    /**
     * Black full-screen overlay. It is non-null from showSplashes until the sequence ends, and
     * isShowing relies on that.
     */
    private var layout: FrameLayout? = null
    /**
     * Called after the last step fades out. It is set through setGameStartCallback, so it only
     * runs if it is set before the sequence ends.
     */
    private var onSplashEnd: Action0? = null
    private var fadeOutCallback: Action0? = null
    /**
     * Index of the step in splashActions that is on screen. It is incremented at the end of each
     * fade-out.
     */
    private var currentIndex = 0

    companion object {
        const val TAG = "SplashImpl"
    }

    fun showSplashes(list: List<SplashElement>?) {
        // An empty list returns before any overlay is added. A null list still adds the overlay;
        // showNext then finds no steps and removes it again at once.
        if (list != null && list.size == 0) {
            return
        }
        layout = FrameLayout(activity)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layout?.setBackgroundColor(Color.BLACK)
        layout?.layoutParams = layoutParams
        val viewGroup = activity.window.decorView as ViewGroup
        // Added as the last child of the decor view, so it is drawn above the activity's content.
        viewGroup.addView(layout)

        list?.forEach { element ->
            val currentSplashAction = createSplashAction(element)
            if (currentSplashAction != null) {
                splashActions.add(currentSplashAction)
                AKLogger.debug("SplashImpl addSplashAction element = ${JSON.toJSONString(element)}, currentSplashAction = $currentSplashAction")
            }
        }
        // If no element produced a step, showNext goes straight to its end path, which removes the
        // overlay and calls onSplashEnd.
        showNext()
    }

    fun setGameStartCallback(gameAction: Action0) {
        AKLogger.debug("SplashImpl setGameStartCallback gameAction = $gameAction")
        onSplashEnd = gameAction
    }

    private fun showNext() {
        // Only reached when there are no steps at all. A non-empty sequence ends through the
        // last-step callback below and never calls showNext past the last index.
        if (currentIndex > splashActions.size - 1) {
            AKLogger.error("SplashImpl showNext error mCurrentIndex = $currentIndex is more than mSplashActionList size.")
            val viewGroup = activity.window.decorView as ViewGroup
            viewGroup.removeView(layout)
            layout = null
            onSplashEnd?.call()
            return
        }
        AKLogger.debug("SplashImpl mCurrentIndex = $currentIndex, size = ${splashActions.size}")
        // The last step's finish callback tears down the overlay and calls onSplashEnd itself.
        // Every other step's callback removes its view and recurses into showNext. For example,
        // with two steps, index 0 gets the recursing callback and index 1 gets the closing one.
        val currentAction: Action2<View, SplashElement> = if (currentIndex == splashActions.size - 1) {
            Action2 { view, element ->
                fadeOutCallback = Action0 {
                    currentIndex++
                    layout?.removeView(view)
                    val viewGroup = activity.window.decorView as ViewGroup
                    viewGroup.removeView(layout)
                    layout = null
                    onSplashEnd?.call()
                }
                fadeOut(element, view, fadeOutCallback!!)
            }
        } else {
            Action2 { view, element ->
                fadeOut(element, view, Action0 {
                    currentIndex++
                    layout?.removeView(view)
                    showNext()
                })
            }
        }
        // Starts the step. Its view stays until the step calls currentAction, which begins the
        // fade-out.
        splashActions[currentIndex].call(currentAction)
    }

    private fun createSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        // The match on splash_type is exact and case-sensitive, so any other value, or null,
        // yields null and the element is skipped.
        return when (element.splash_type) {
            "png",
            "jpg" -> {
                createImageSplashAction(element)
            }
            "mp4" -> {
                createVideoSplashAction(element)
            }
            "gif" -> {
                createGifSplashAction(element)
            }
            else -> {
                null
            }
        }
    }

    private fun fadeIn(element: SplashElement, view: View, action: Action2<View, SplashElement>?) {
        // The animated value is not applied to the view, so this only waits fadein_time seconds
        // before calling action; fadein_time 0.5 gives 500 ms. With a null action, as in the GIF
        // case, it is a wait with no effect.
        val valueAnim = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnim.duration = (element.fadein_time * 1000).toLong()
        valueAnim.addListener(object: BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    action?.call(view, element)
                }
        })
        valueAnim.start()
    }

    private fun fadeOut(element: SplashElement, view: View, action: Action0) {
        // Animates the view's alpha from 1 to 0, then calls action.
        val valueAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
        valueAnim.duration = (element.fadeout_time * 1000).toLong()
        valueAnim.addListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                action.call()
            }
        })
        // The delay is how long the item stays fully visible after its finish callback. With
        // duration 2.0 and fadeout_time 0.5, the fade starts at 2000 ms and ends at 2500 ms.
        valueAnim.startDelay = (element.duration * 1000).toLong()
        valueAnim.start()
    }

    private fun createImageSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val imageView = ImageView(activity.applicationContext)
        // resource_name must be non-null here. A name that resolves to no raw resource gives 0,
        // and the element is dropped.
        val imageResID = getResourceId(element.resource_name!!)
        if (imageResID == 0) {
            return null
        }
        AKLogger.debug("SplashImpl getImageSplashAction imageResID = $imageResID")
        // The image starts loading when the step is created, before it is shown, and disk caching
        // is off.
        Glide.with(activity).load(imageResID).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setBackgroundColor(Color.WHITE)
        // When run, the view is added and the finish callback fires once the fade-in wait ends.
        // The image is therefore on screen for fadein_time plus duration plus fadeout_time.
        return Action1 { action ->
            layout?.addView(imageView)
            fadeIn(element, imageView, action)
        }
    }

    private fun createGifSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val imageView = ImageView(activity.applicationContext)
        val gifResID = getResourceId(element.resource_name!!)
        if (gifResID == 0) {
            return null
        }
        // Unlike images, GIF loading starts only when the step runs.
        return Action1 { action ->
            Glide.with(imageView).asGif().load(gifResID)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
                            // A failed load still calls the finish callback, so the sequence moves
                            // on.
                            action.call(imageView, element)
                            return false
                        }

                        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // With a loop count of 1 the animation ends, and GifAnimationCallback
                            // then calls the finish callback.
                            resource?.setLoopCount(1)
                            resource?.registerAnimationCallback(GifAnimationCallback(action, imageView, element))
                            // Returning false lets Glide still deliver the GIF to imageView.
                            return false
                        }
                    })
                    .into(imageView)
            layout?.addView(imageView)
            // Here the fade-in is only a wait with no callback. The finish callback comes from the
            // GIF's end or from a failed load.
            fadeIn(element, imageView, null)
        }
    }

    private fun createVideoSplashAction(element: SplashElement): Action1<Action2<View, SplashElement>>? {
        val videoResID = getResourceId(element.resource_name!!)
        if (videoResID == 0) {
            return null
        }
        // TextureView only renders in a hardware-accelerated window, so the flag is set as soon as
        // a video element is turned into a step.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // The android.resource URI lets MediaPlayer open the raw resource by its id.
        val videoURL = Uri.parse("android.resource://${activity.packageName}/${videoResID}")
        val textureView = TextureView(activity.applicationContext)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        textureView.layoutParams = params
        // Each video element gets its own player, created when the step is built.
        val mediaPlayer = MediaPlayer()
        AKLogger.debug("SplashImpl getVideoSplashAction videoResID = $videoResID, videoURL = $videoURL, element = ${JSON.toJSONString(element)}")
        return Action1 { action ->
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                    AKLogger.debug("SplashImpl onSurfaceTextureSizeChanged width = $width, height = $height, surface = $surface")
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    AKLogger.debug("SplashImpl onSurfaceTextureDestroyed surface = $surface")
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true
                }

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                    AKLogger.debug("SplashImpl onSurfaceTextureAvailable width = $width, height = $height, surface = $surface")
                    mediaPlayer.setDataSource(activity.applicationContext, videoURL)
                    val videoSurface = Surface(surface)
                    mediaPlayer.setSurface(videoSurface)
                    // prepare() is synchronous, so the video's size is known to
                    // adjustVideoTransform before start().
                    mediaPlayer.prepare()
                    mediaPlayer.setOnPreparedListener {
                        AKLogger.debug("SplashImpl onPrepared mediaplayer = $it")
                    }
                    mediaPlayer.setOnCompletionListener {
                        AKLogger.debug("SplashImpl onCompletion mediaplayer = $it")
                        // The finish callback starts the fade-out, and the player and Surface are
                        // released right after it.
                        action.call(textureView, element)
                        it.release()
                        videoSurface.release()
                    }
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    adjustVideoTransform(textureView, mediaPlayer)
                    mediaPlayer.start()
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                }

            }
            layout?.addView(textureView)
            AKLogger.debug("SplashImpl getVideoSplashAction addView.")
        }
    }

    // Scales the texture to fit the video's aspect ratio inside the view and centers it
    private fun adjustVideoTransform(textureView: TextureView, mediaPlayer: MediaPlayer) {
        val videoWidth = mediaPlayer.videoWidth
        val videoHeight = mediaPlayer.videoHeight
        val viewWidth = textureView.width
        val viewHeight = textureView.height

        // Example: a 1920x1080 video in a 1080x1920 view gives a ratio of 0.5625. Since
        // 0.5625*1080 = 607 < 1920, the width fills the view (1080x607), and translateY =
        // (1920-607)/2 = 656 centers it vertically.
        val videoRatio = videoHeight.toDouble() / videoWidth.toDouble()
        val scaleX: Int
        val scaleY: Int
        if (viewHeight > (videoRatio * viewWidth).toInt()) {
            scaleX = viewWidth
            scaleY = (videoRatio * viewWidth).toInt()
        } else {
            scaleY = viewHeight
            scaleX = (viewHeight / videoRatio).toInt()
        }
        val translateX = (viewWidth - scaleX) / 2
        val translateY = (viewHeight - scaleY) / 2
        val mat = Matrix()
        textureView.getTransform(mat)
        // setScale replaces the matrix that getTransform returned. The scale is relative because
        // the texture is first stretched over the whole view; here it is (1.0, 607/1920).
        mat.setScale(scaleX.toFloat() / viewWidth.toFloat(), scaleY.toFloat() / viewHeight.toFloat())
        mat.postTranslate(translateX.toFloat(), translateY.toFloat())
        textureView.setTransform(mat)
    }

    private fun getResourceId(resourceName: String) : Int {
        val resources = activity.resources
        // Only the file name is used: the directories and the last extension are dropped, so
        // "splash/logo.png" looks up the raw resource "logo". getIdentifier returns 0 when no such
        // resource exists.
        val file = File(resourceName.trim())
        val name = file.name.substring(0, file.name.lastIndexOf("."))
        return resources.getIdentifier(name, "raw", activity.packageName)
    }

    /**
     * Empty defaults, so the fade animators override only onAnimationEnd.
     */
    abstract class BaseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}

        override fun onAnimationEnd(animation: Animator?) {}

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {}
    }

    fun isShowing(): Boolean {
        return layout != null
    }
}
