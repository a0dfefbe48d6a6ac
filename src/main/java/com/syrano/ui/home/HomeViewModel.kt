/*
 * Owns a FeedLoader thread that starts when the view model is built and is interrupted when it is
 * cleared. The loader polls a JSON string array and posts each changed list; newFeeds is volatile
 * because that thread writes it.
 */
package com.syrano.ui.home

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syrano.citytraffickozhikode.R
import org.json.JSONArray
import java.net.URL

class HomeViewModel(app: Application) : AndroidViewModel(app) {

    val flags = Flags()
    val loader = FeedLoader(app.getString(R.string.feed_url), flags).apply { start() }

    override fun onCleared() = loader.interrupt()

    inner class Flags {
        val itemAnimation get() = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("item_animation", "1")
        @Volatile var newFeeds = false
    }
}

class FeedLoader(private val url: String, private val flags: HomeViewModel.Flags) : Thread() {

    val lock = Any()
    val feeds = MutableLiveData<List<String>>()

    override fun run() {
        var last: List<String>? = null
        try {
            while (true) {
                val list = try { JSONArray(URL(url).readText()).let { array -> List(array.length()) { array.getString(it) } } } catch (x: Exception) { null }
                if (list != null && list != last) {
                    // Raised only when an earlier list exists and the new first entry is not in
                    // it: [Jam] then [Closed, Jam] sets it.
                    if (last != null && list.isNotEmpty() && list[0] !in last) flags.newFeeds = true
                    last = list
                    feeds.postValue(list)
                }
                // Sleeps up to 30 s; notifying lock starts the next poll early, and an interrupt
                // here ends the thread.
                synchronized(lock) { (lock as Object).wait(30000) }
            }
        } catch (x: InterruptedException) {
        }
    }
}
