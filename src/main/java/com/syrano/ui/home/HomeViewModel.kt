package com.syrano.ui.home

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.syrano.citytraffickozhikode.R
import org.json.JSONArray
import java.net.URL

class HomeViewModel(app: Application) : AndroidViewModel(app) {

    val f = Settings()
    val d_5 = FeedLoader(app.getString(R.string.feed_url), f).apply { start() }

    override fun onCleared() = d_5.interrupt()

    inner class Settings {
        val a_5 get() = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("item_animation", "1")
        @Volatile var d_5 = false
    }
}

class FeedLoader(private val url: String, private val f: HomeViewModel.Settings) : Thread() {

    val e = Any()
    val feeds = MutableLiveData<List<String>>()

    override fun run() {
        var last: List<String>? = null
        try {
            while (true) {
                val list = try { JSONArray(URL(url).readText()).let { array -> List(array.length()) { array.getString(it) } } } catch (x: Exception) { null }
                if (list != null && list != last) {
                    if (last != null && list.isNotEmpty() && list[0] !in last) f.d_5 = true
                    last = list
                    feeds.postValue(list)
                }
                synchronized(e) { (e as Object).wait(30000) }
            }
        } catch (x: InterruptedException) {
        }
    }
}
