/*
 * Plays the splash service in Robolectric activities on a paused clock and checks when its
 * full-screen layer appears, how each image fades, and when the end callback fires. Tests swap the
 * service's element list through onServiceLoad. After each test the shipped SplashService section
 * of services/config.json is loaded again, so the next test starts from it. The layer is found as
 * the decor view child with a black background.
 */
package com.dc.angry.splash

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.dc.angry.api.service.external.ISplashService
import com.dc.angry.facade.SDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashServiceTest {
    private val sdk = SDK.getInstance()
    private val app = RuntimeEnvironment.getApplication()
    private val splash get() = sdk.getService(ISplashService::class.java, "")
    /**
     * Counts calls of the end callback that open() sets on each new activity.
     */
    private var ended = 0

    @Before
    fun start() {
        ShadowChoreographer.setPaused(true) // frames follow the clock, so the fades take their times
        sdk.init(app)
        sdk.onApplicationCreate()
    }

    @After
    fun restoreShippedConfig() {
        // The shipped section is parsed into Config and loaded, which undoes any load() made by
        // the test.
        val json = JSON.parseObject(String(app.assets.open("services/config.json").readBytes())).getString("SplashService")
        (splash as SplashService).onServiceLoad(JSON.parseObject(json, SplashService.Config::class.java))
    }

    private fun load(vararg elements: SplashElement) = (splash as SplashService).onServiceLoad(SplashService.Config(elements.toList()))

    /**
     * The activity is created, handed to the SDK's onCreate, and brought up to visible, and only
     * then is the end callback set.
     */
    private fun open(): Activity = Robolectric.buildActivity(Activity::class.java).create().also {
        sdk.onCreate(it.get(), null)
        it.start().resume().visible()
        splash.setSplashEndCallback { ended++ }
    }.get()

    private fun layerOf(activity: Activity): ViewGroup? {
        val decor = activity.window.decorView as ViewGroup
        // Null means no black child exists, which the tests read as no splash shown.
        return (0 until decor.childCount).map(decor::getChildAt)
                .firstOrNull { (it.background as? ColorDrawable)?.color == Color.BLACK } as ViewGroup?
    }

    // One frame per 10 ms of clock.
    private fun idle(ms: Int) = repeat(ms / 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    @Test
    fun firstActivityPlaysShippedSplashThenLaterActivitiesNone() {
        // Shipped: one png, fade in 0.5 s, shown 1 s, fade out 0.5 s.
        val activity = open()
        val layer = layerOf(activity)!!
        assertTrue(splash.isShowing)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layer.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layer.layoutParams.height)
        val image = layer.getChildAt(0) as ImageView
        // At 1.4 s the 0.5 s fade-in is over and the 1 s shown span (to 1.5 s) is still going, so
        // alpha is full.
        idle(1400)
        assertEquals(1f, image.alpha)
        // Glide decodes on its own threads (real time; the clock stays put).
        for (i in 1..100) if (image.drawable == null) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(image.drawable is BitmapDrawable)
        // At 1.9 s the image is 0.4 s into its 0.5 s fade-out, so alpha is only partly down and
        // the callback has not fired yet.
        idle(500)
        assertTrue(image.alpha in 0.05f..0.95f)
        assertEquals(0, ended)
        // At 2.1 s the fade-out has ended, the callback has run once, and the layer has been
        // removed.
        idle(200)
        assertEquals(1, ended)
        assertFalse(splash.isShowing)
        assertNull(layerOf(activity))

        val later = open()
        assertNull(layerOf(later))
        assertFalse(splash.isShowing)
    }

    @Test
    fun skipsUnknownTypesAndMissingResourcesAndPlaysTheRestInOrder() {
        // Each playable element takes 0.9 s: fade in 0.2, shown 0.5, fade out 0.2.
        fun element(type: String, name: String) = SplashElement(type, 0.5f, 0.2f, 0.2f, name)
        val logo = "res/splash_logo.png"
        // Only the logo png and jpg are expected to play. bmp is an unknown type and the nothing.*
        // files do not exist, so those four are skipped.
        load(element("bmp", logo), element("png", "nothing.png"), element("gif", "nothing.gif"),
                element("mp4", "nothing.mp4"), element("png", logo), element("jpg", logo))
        val layer = layerOf(open())!!
        // At 0.5 s the png (0 to 0.9 s) is on screen. At 1.4 s the jpg (0.9 to 1.8 s) has taken
        // its place, with one child at a time.
        idle(500)
        val first = layer.getChildAt(0)
        idle(900)
        assertEquals(1, layer.childCount)
        assertNotSame(first, layer.getChildAt(0))
        // At 1.7 s the jpg is still fading out, so the splash is still showing. By 2.0 s both
        // elements are done and the callback has fired once.
        idle(300)
        assertTrue(splash.isShowing)
        idle(300)
        assertEquals(1, ended)
        assertFalse(splash.isShowing)
    }

    @Test
    fun emptyListShowsNothingAndNullConfigEndsAtOnce() {
        // An empty element list gives no layer at all.
        load()
        assertNull(layerOf(open()))
        assertFalse(splash.isShowing)

        // Running this again lets the next activity show a splash again, since otherwise only the
        // first activity after it gets one.
        sdk.onApplicationCreate()
        (splash as SplashService).onServiceLoad(null)
        assertNull(layerOf(open()))
        assertFalse(splash.isShowing)
    }
}
