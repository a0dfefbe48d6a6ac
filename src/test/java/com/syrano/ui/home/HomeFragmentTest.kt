/*
 * Robolectric tests drive the real MainActivity and its HomeFragment. Feed lists are pushed
 * straight into the view model's LiveData, and views are clicked directly. The main looper is
 * advanced by hand so posted work runs. Started intents are read back as URIs and analytics events
 * as log lines. One test runs a FeedLoader against a local HTTP server.
 */
package com.syrano.ui.home

import android.content.pm.PackageInfo
import android.preference.PreferenceManager
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.*
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.sun.net.httpserver.HttpServer
import com.syrano.MainActivity
import com.syrano.citytraffickozhikode.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.net.InetSocketAddress
import java.util.concurrent.*
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * setupActivity takes the activity through resume, so the fragment's view and the view model
     * already exist for the fields below.
     */
    private val activity = Robolectric.setupActivity(MainActivity::class.java)
    private val fragment = activity.supportFragmentManager.fragments[0] as HomeFragment
    private val model = HomeFragment.viewModel(fragment)
    private val list = view(R.id.recyclerView) as RecyclerView
    private val fab = view(R.id.emergencyFAB) as ExtendedFloatingActionButton
    private val dial = "tel:1099#Intent;action=android.intent.action.DIAL;end"

    private fun view(id: Int) = fragment.find(id)!!
    private fun shown(id: Int) = view(id).visibility == View.VISIBLE
    /**
     * Runs main-looper tasks due within ms of fake time, so delayed UI work can finish.
     */
    private fun idle(ms: Long = 3000) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    private fun click(id: Int) = view(id).performClick().also { idle() }
    /**
     * Bypasses the loader: delivers posts named post 0, post 1, and so on, on the main thread and
     * lets them render.
     */
    private fun show(posts: Int) = model.loader.feeds.setValue(List(posts) { "post $it" }).also { idle() }
    private fun closeMenuBy(id: Int) {
        fragment.isFabOpen = true
        click(id)
        assertFalse(fragment.isFabOpen)
    }
    private fun started() = shadowOf(activity).nextStartedActivity?.toUri(0)

    @Test
    fun start() = assertTrue(shown(R.id.emergencyFAB) && (shown(R.id.progress_circular) || list.childCount > 0))

    @Test
    fun feedShown() {
        val lock = model.loader.lock as Object
        // A second thread waits on the loader's lock; the test expects showing feeds to notify
        // that lock and release it.
        val waiter = thread { synchronized(lock) { lock.wait() } }
        while (waiter.state != Thread.State.WAITING) Thread.sleep(1)
        list.itemAnimator = null
        show(2)
        waiter.join(5000)
        assertEquals("post 1", (list.getChildAt(1) as TextView).text)
        assertFalse(waiter.isAlive || shown(R.id.progress_circular))
        assertTrue(list.itemAnimator is DefaultItemAnimator)
        // With item_animation set to 0, the next feed is expected to leave the list without an
        // item animator.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("item_animation", "0").commit()
        show(1)
        assertNull(list.itemAnimator)
    }

    @Test
    fun emptyFeed() {
        val frame = view(R.id.frameNoFeeds) as ViewGroup
        val children = frame.childCount
        // Two empty lists in a row must add the no-feeds view to the frame only once.
        for (posts in intArrayOf(1, 0, 0)) show(posts)
        assertEquals(listOf(children + 1, 1), listOf(frame.childCount, list.childCount))
        show(1)
        assertNull(fragment.noFeeds.parent)
    }

    @Test
    fun newerFeedsAndTheNewFeedsButton() {
        show(50)
        list.scrollToPosition(40)
        idle()
        // Scrolled away from the top, new feeds must show the button and clear the flag; the
        // button hides again within 5 s.
        model.flags.newFeeds = true
        show(51)
        assertTrue(!model.flags.newFeeds && shown(R.id.buttonNewFeeds))
        idle(5000)
        assertFalse(shown(R.id.buttonNewFeeds))
        fragment.buttonNewFeeds!!.visibility = View.VISIBLE
        // At the top instead, the list is expected to stay scrolled up with no button.
        fragment.canScrollUp = false
        model.flags.newFeeds = true
        show(52)
        assertTrue(!shown(R.id.buttonNewFeeds) && !list.canScrollVertically(-1))
    }

    @Test
    fun whatsappButton() {
        closeMenuBy(R.id.fabWhatsapp)
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast())
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        click(R.id.fabWhatsapp)
        assertEquals("http://api.whatsapp.com/send?phone=&text=#Intent;package=com.whatsapp;end", started())
    }

    @Test
    fun callButton() {
        closeMenuBy(R.id.fabCall)
        assertEquals(dial, started())
    }

    @Test
    fun overlay() {
        fab.setIconResource(R.drawable.fab_anim_out)
        val views = intArrayOf(R.id.viewFab, R.id.fabCall, R.id.fabWhatsapp).map { view(it).apply { visibility = View.VISIBLE } }
        closeMenuBy(R.id.viewFab)
        assertEquals(R.drawable.fab_anim_in, shadowOf(fab.icon).createdFromResId)
        assertFalse(views[0].isClickable || views.any { it.visibility != View.GONE })
    }

    @Test
    fun emergencyButton() {
        for (extended in listOf(false, true)) {
            fab.isExtended = extended
            click(R.id.emergencyFAB)
            assertEquals(dial, started())
            assertEquals(extended, (view(R.id.fabCall) as ExtendedFloatingActionButton).isExtended)
        }
        closeMenuBy(R.id.emergencyFAB)
        assertNull(started())
        // Three clicks are expected to log three extended_fab events, including the one that only
        // closes the menu.
        assertEquals(List(3) { "extended_fab Bundle[{}]" }, ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg })
    }

    @Test
    fun loader() {
        // A SynchronousQueue makes each offer below succeed only when the server's handler takes
        // the body, that is, when the loader has made its request.
        val bodies = SynchronousQueue<String>()
        val server = HttpServer.create(InetSocketAddress(0), 0).apply { start() }
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write(bodies.take().toByteArray()) } }
        val loader = FeedLoader("http://localhost:${server.address.port}/", model.flags)
        val lock = loader.lock as Object
        val posted = mutableListOf<String>()
        loader.feeds.observeForever { posted.add("${model.flags.newFeeds} $it") }
        loader.start()
        for (json in listOf("[\"Jam\"]", "[\"Jam\"]", "down", "[\"Closed\", \"Jam\"]")) {
            // Wakes the loader from its 30 s wait so it polls again at once.
            synchronized(lock) { lock.notifyAll() }
            assertTrue(bodies.offer(json, 5, TimeUnit.SECONDS))
            // Once the loader is back in its timed wait, this response has been fully handled.
            while (loader.isAlive && loader.state != Thread.State.TIMED_WAITING) Thread.sleep(1)
            idle(0)
        }
        // Repeated and unparsable bodies post nothing; the flag is false before the first list and
        // true once Closed heads a list not seen before.
        assertEquals(listOf("false [Jam]", "true [Closed, Jam]"), posted)
        loader.interrupt()
        server.stop(0)
    }
}
