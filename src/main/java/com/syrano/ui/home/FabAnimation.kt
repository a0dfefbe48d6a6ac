/*
 * Fades a view in after making it visible, or out and then sets it GONE; null views do nothing.
 */
package com.syrano.ui.home

import android.view.View

object FabAnimation {
    fun show(view: View?, ms: Long) = view?.apply { alpha = 0f; visibility = View.VISIBLE }?.animate()?.alpha(1f)?.setDuration(ms)

    fun hide(view: View?, ms: Long) = view?.animate()?.alpha(0f)?.setDuration(ms)?.withEndAction { view.visibility = View.GONE }
}
