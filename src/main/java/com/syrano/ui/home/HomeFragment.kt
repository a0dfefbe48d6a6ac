/*
 * Builds the home screen once its view exists. The feed list gets a linear layout manager and a
 * FeedAdapter, and a scroll listener keeps canScrollUp current. Five buttons share one click
 * listener type, told apart by index. The view model's feed LiveData is observed with the adapter
 * and manager. The public fields hold state that the tests set and check directly.
 */
package com.syrano.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.syrano.citytraffickozhikode.R

class HomeFragment : Fragment(R.layout.fragment_home) {

    var buttonNewFeeds: View? = null
    var analytics: FirebaseAnalytics? = null
    var canScrollUp = false
    var isFabOpen = false
    val noFeeds by lazy { TextView(context).apply { setText(R.string.no_feeds) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        analytics = FirebaseAnalytics.getInstance(view.context)
        buttonNewFeeds = find(R.id.buttonNewFeeds)
        val manager = LinearLayoutManager(view.context)
        val adapter = FeedAdapter()
        (find(R.id.recyclerView) as RecyclerView).apply {
            layoutManager = manager
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // True whenever the list is not at its top; refreshed on every scroll.
                    canScrollUp = recyclerView.canScrollVertically(-1)
                }
            })
        }
        // Index order is the kind: 0 new feeds, 1 WhatsApp, 2 call, 3 overlay, 4 emergency;
        // closeFab relies on 3.
        intArrayOf(R.id.buttonNewFeeds, R.id.fabWhatsapp, R.id.fabCall, R.id.viewFab, R.id.emergencyFAB).forEachIndexed { kind, id ->
            find(id)!!.setOnClickListener(HomeFragmentClickListener(kind, this))
        }
        viewModel(this).loader.feeds.observe(viewLifecycleOwner, HomeFragmentFeedObserver(adapter, this, manager))
    }

    fun find(id: Int): View? = view?.findViewById(id)

    companion object {
        // Replays the overlay click on the root view; throws if the view is gone.
        fun closeFab(f: HomeFragment) = HomeFragmentClickListener(3, f).onClick(f.view!!)

        // Scoped to the fragment, so repeated calls return the same HomeViewModel and thus the
        // same running loader.
        fun viewModel(f: HomeFragment) =
            ViewModelProvider(f, ViewModelProvider.AndroidViewModelFactory(f.requireActivity().application)).get(HomeViewModel::class.java)
    }
}
