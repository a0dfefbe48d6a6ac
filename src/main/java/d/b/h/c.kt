package d.b.h

import android.view.View

/** Shows (a) and hides (b) a mini button, fading it over ms. */
class c {
    companion object a {
        fun a(view: View?, ms: Long) = view?.apply { alpha = 0f; visibility = View.VISIBLE }?.animate()?.alpha(1f)?.setDuration(ms)

        fun b(view: View?, ms: Long) = view?.animate()?.alpha(0f)?.setDuration(ms)?.withEndAction { view.visibility = View.GONE }
    }
}
