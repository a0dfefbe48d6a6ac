/*
 * On first creation adds a HomeFragment as the activity's content; after recreation the restored
 * fragment is kept instead of adding another.
 */
package com.syrano

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syrano.ui.home.HomeFragment

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commit()
    }
}
