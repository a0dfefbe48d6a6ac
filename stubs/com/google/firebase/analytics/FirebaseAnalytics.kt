// Stand-in for Firebase Analytics (not served): logs each event.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {

    fun logEvent(name: String, bundle: Bundle) = Log.i("FirebaseAnalytics", "$name $bundle")

    companion object {
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
