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

        (homeFragment.b1(R.id.recyclerView) as RecyclerView).itemAnimator = if(HomeFragment.d1(homeFragment).f.a_5 == "0") null else DefaultItemAnimator()
        if(listFeed.isNotEmpty())
        {
            (homeFragment.b1(R.id.frameNoFeeds) as FrameLayout).removeView(homeFragment.e1())
            (homeFragment.b1(R.id.progress_circular) as ProgressBar).visibility = View.GONE
            // notifyAll needs the monitor of e, so it must run inside this block. Otherwise it
            // throws IllegalMonitorStateException.
            synchronized(HomeFragment.d1(homeFragment).d_5.e) {
                (HomeFragment.d1(homeFragment).d_5.e as java.lang.Object).notifyAll()
            }
                // An empty list never reaches the adapter, which keeps its earlier items.
                adapter.setFeeds(listFeed)
            }

        else
        {
            // addView throws if the view already has a parent, hence the -1 check.
            if((homeFragment.b1(R.id.frameNoFeeds) as FrameLayout).indexOfChild(homeFragment.e1()) == -1){
                (homeFragment.b1(R.id.frameNoFeeds) as FrameLayout).addView(homeFragment.e1())
            }
        }

        if (HomeFragment.d1(homeFragment).f.d_5) {
            // The flag is cleared first, so later emissions don't repeat this.
            HomeFragment.d1(homeFragment).f.d_5 = false
            if (homeFragment.g0)
            {
                (homeFragment.d0)?.visibility = View.VISIBLE
                // Only onFinish matters: d0 hides 5000 ms later.
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() { (homeFragment.d0)?.visibility = View.GONE }
                }.start()
            }
            else (homeFragment.d0)?.performClick()

        }
    }
}
