/*
 * Refreshes the home screen each time an observed feed list changes. Each update sets the list's
 * item animator from a view-model flag and then shows the feeds or the no-feeds view. When feeds
 * have arrived, it also wakes every thread waiting on the loader's lock. Last, it consumes the
 * newFeeds flag once. If the list can scroll up it shows the new-feeds button for five seconds;
 * otherwise it triggers that button's click.
 */
package com.syrano.ui.home

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrano.citytraffickozhikode.R

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * T stays generic, but onChanged treats every value as a List.
 */
class HomeFragmentFeedObserver<T>(
    val adapter: FeedAdapter,
    val homeFragment: HomeFragment,
    manager: LinearLayoutManager
) : Observer<T> {

    /**
     * data must be a List, or the cast throws ClassCastException.
     */
    override fun onChanged(data: T) {
        // Update the UI
        val listFeed= data as List<*>

        (homeFragment.find(R.id.recyclerView) as RecyclerView).itemAnimator = if(HomeFragment.viewModel(homeFragment).flags.itemAnimation == "0") null else DefaultItemAnimator()
        // A non-empty list removes the no-feeds view and the spinner before the feeds are handed
        // over.
        if(listFeed.isNotEmpty())
        {
            (homeFragment.find(R.id.frameNoFeeds) as FrameLayout).removeView(homeFragment.noFeeds)
            (homeFragment.find(R.id.progress_circular) as ProgressBar).visibility = View.GONE
            // notifyAll needs the monitor of lock, so it must run inside this block. Otherwise it
            // throws IllegalMonitorStateException.
            synchronized(HomeFragment.viewModel(homeFragment).loader.lock) {
                (HomeFragment.viewModel(homeFragment).loader.lock as java.lang.Object).notifyAll()
            }
                // setFeeds runs after the waiters are woken, and outside the lock.
                adapter.setFeeds(listFeed)
            }

        else
        {
            // indexOfChild returns -1 only when noFeeds is not yet a child, so repeated empty
            // updates add it once. Adding a view that already has a parent would throw
            // IllegalStateException.
            if((homeFragment.find(R.id.frameNoFeeds) as FrameLayout).indexOfChild(homeFragment.noFeeds) == -1){
                (homeFragment.find(R.id.frameNoFeeds) as FrameLayout).addView(homeFragment.noFeeds)
            }
        }

        // Clearing the flag first means a later change with the same data will not show the button
        // or scroll again.
        if (HomeFragment.viewModel(homeFragment).flags.newFeeds) {
            HomeFragment.viewModel(homeFragment).flags.newFeeds = false
            // If the list can scroll up, the button is shown for the user to tap. If not,
            // performClick fires its listener right away.
            if (homeFragment.canScrollUp)
            {
                (homeFragment.buttonNewFeeds)?.visibility = View.VISIBLE
                // Only onFinish matters: buttonNewFeeds hides 5000 ms later.
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() { (homeFragment.buttonNewFeeds)?.visibility = View.GONE }
                }.start()
            }
            else (homeFragment.buttonNewFeeds)?.performClick()

        }
    }
}
