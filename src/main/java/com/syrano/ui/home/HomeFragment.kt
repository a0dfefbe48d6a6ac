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

    var d0: View? = null
    var f0: FirebaseAnalytics? = null
    var g0 = false
    var h0 = false
    private val noFeeds by lazy { TextView(context).apply { setText(R.string.no_feeds) } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        f0 = FirebaseAnalytics.getInstance(view.context)
        d0 = b1(R.id.buttonNewFeeds)
        val manager = LinearLayoutManager(view.context)
        val adapter = FeedAdapter()
        (b1(R.id.recyclerView) as RecyclerView).apply {
            layoutManager = manager
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    g0 = recyclerView.canScrollVertically(-1)
                }
            })
        }
        intArrayOf(R.id.buttonNewFeeds, R.id.fabWhatsapp, R.id.fabCall, R.id.viewFab, R.id.emergencyFAB).forEachIndexed { kind, id ->
            b1(id)!!.setOnClickListener(HomeFragmentClickListener(kind, this))
        }
        d1(this).d_5.feeds.observe(viewLifecycleOwner, HomeFragmentFeedObserver(adapter, this, manager))
    }

    fun b1(id: Int): View? = view?.findViewById(id)

    fun e1() = noFeeds

    companion object {
        fun c1(f: HomeFragment) = HomeFragmentClickListener(3, f).onClick(f.view!!)

        fun d1(f: HomeFragment) =
            ViewModelProvider(f, ViewModelProvider.AndroidViewModelFactory(f.requireActivity().application)).get(HomeViewModel::class.java)
    }
}
