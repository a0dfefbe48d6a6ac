/*
 * Handles clicks on a HomeFragment's controls, choosing the action by the kind integer given at
 * construction. target is stored as Any and cast to HomeFragment in every branch, so a listener
 * built with any other target throws ClassCastException on its first click. Kind 0 hides the
 * new-feeds button and scrolls the feed list to its top. Kinds 1 and 2 open WhatsApp or the
 * dialer. Kinds 3 and 4 close or toggle the emergency button menu, sharing the fragment's
 * isFabOpen flag, and the closing steps are the same in both so the menu state stays consistent
 * whichever listener closes it.
 */
package com.syrano.ui.home

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.syrano.citytraffickozhikode.R

/**
 * kind is read only in onClick and never changes, so one listener instance always performs the
 * same action.
 */
class HomeFragmentClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {

        when(this.kind) {
            0 -> {
                ((this.target as HomeFragment).buttonNewFeeds)?.visibility = View.GONE
                // find returns an untyped view that is cast here, so R.id.recyclerView must be a
                // RecyclerView in the fragment's layout.
                val recyclerView = (this.target as HomeFragment).find(R.id.recyclerView) as RecyclerView
                // The list is handed to its layout manager with 0 as the last argument, after buttonNewFeeds
                // has been hidden.
                recyclerView.layoutManager?.smoothScrollToPosition(recyclerView, RecyclerView.State(), 0)
            }
            1 -> {
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the click arrives.
                if (Apps.isInstalled(this.target as HomeFragment, "com.whatsapp", ((this.target as HomeFragment).requireActivity()).packageManager))
                {
                    val i = Intent(Intent.ACTION_VIEW)
                    // The URI carries empty phone and text parameters, and setPackage keeps the
                    // intent from resolving to any other app.
                    i.data = Uri.parse("http://api.whatsapp.com/send?phone=&text=")
                    i.setPackage("com.whatsapp")
                    (this.target as HomeFragment).startActivity(i)
                } else {
                    Toast.makeText((this.target as HomeFragment).context, "Whatsapp not installed", Toast.LENGTH_SHORT).show()
                }
                // closeFab runs whether WhatsApp opened or the toast was shown.
                HomeFragment.closeFab(this.target as HomeFragment)
            }
            2 -> {
                // The menu is closed before the dialer opens. ACTION_DIAL only shows the number in
                // the dialer and places no call, so no call permission is needed.
                HomeFragment.closeFab(this.target as HomeFragment)
                (this.target as HomeFragment).startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "1099", null)))
            }
            // Closing mirrors the isFabOpen-true branch of kind 4, but sets isFabOpen to false directly instead
            // of toggling it.
            3 -> {
                (this.target as HomeFragment).isFabOpen = false
                (((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).icon as AnimationDrawable).start()
                ((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).setIconResource(R.drawable.fab_anim_in)
                // view must be non-null here, otherwise !! throws. fabCall gets 200 and fabWhatsapp
                // 300, matching the opening path.
                FabAnimation.hide((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabCall), 200)
                FabAnimation.hide((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabWhatsapp), 300)
                ((this.target as HomeFragment).find(R.id.viewFab) as View).visibility = View.GONE
                ((this.target as HomeFragment).find(R.id.viewFab) as View).isClickable=false
            }
            // Each kind-4 click either opens the menu, acts directly, or closes the menu,
            // depending on isFabOpen.
            4 -> {
                // isFabOpen false opens or acts; isFabOpen true closes.
                if (!(this.target as HomeFragment).isFabOpen) {

                    // This branch opens the menu: it sets the icon to fab_anim_out, flips
                    // isFabOpen, shows the two buttons with staggered delays, and makes viewFab
                    // visible and clickable. The two else-if branches below act at once and leave
                    // the menu closed.
                    if("1099".isNotEmpty() && "".isNotEmpty()){
                        (((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).icon as AnimationDrawable).start()
                        ((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).setIconResource(R.drawable.fab_anim_out)
                        ((this.target as HomeFragment).isFabOpen) = !(this.target as HomeFragment).isFabOpen
                        // The toggle just above turns isFabOpen from false to true, because this
                        // block is only reached when it was false. The delays of 200 and 300 are
                        // the same ones the closing paths use.
                        FabAnimation.show((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabCall), 200)
                        FabAnimation.show((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabWhatsapp), 300)
                        ((this.target as HomeFragment).find(R.id.viewFab) as View).visibility = View.VISIBLE
                        ((this.target as HomeFragment).find(R.id.viewFab) as View).isClickable=true
                    }
                    else if("1099".isNotEmpty()){
                        (this.target as HomeFragment).startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "1099", null)))
                    }
                    else if("".isNotEmpty()){

                        // The same WhatsApp path as kind 1, but closeFab is not called because the
                        // menu was never opened here.
                        if (Apps.isInstalled(this.target as HomeFragment, "com.whatsapp", ((this.target as HomeFragment).requireActivity()).packageManager))
                        {
                            val i = Intent(Intent.ACTION_VIEW)
                            i.data = Uri.parse("http://api.whatsapp.com/send?phone=&text=")
                            i.setPackage("com.whatsapp")
                            (this.target as HomeFragment).startActivity(i)
                        } else {
                            Toast.makeText((this.target as HomeFragment).context, "Whatsapp not installed", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // isExtended is the "extended" state of the emergency button
                    if (((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).isExtended) {
                        ((this.target as HomeFragment).find(R.id.fabCall) as ExtendedFloatingActionButton).extend()
                        ((this.target as HomeFragment).find(R.id.fabWhatsapp) as ExtendedFloatingActionButton).extend()

                    } else {
                        ((this.target as HomeFragment).find(R.id.fabCall) as ExtendedFloatingActionButton).shrink()
                        ((this.target as HomeFragment).find(R.id.fabWhatsapp) as ExtendedFloatingActionButton).shrink()

                    }

                } else {
                    ((this.target as HomeFragment).isFabOpen) = !(this.target as HomeFragment).isFabOpen
                    (((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).icon as AnimationDrawable).start()
                    ((this.target as HomeFragment).find(R.id.emergencyFAB) as ExtendedFloatingActionButton).setIconResource(R.drawable.fab_anim_in)
                    // isFabOpen was true on entry, so the toggle above has set it to false, the
                    // same end state as kind 3.
                    FabAnimation.hide((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabCall), 200)
                    FabAnimation.hide((this.target as HomeFragment).view!!.findViewById<View>(R.id.fabWhatsapp), 300)
                    ((this.target as HomeFragment).find(R.id.viewFab) as View).visibility = View.GONE
                    ((this.target as HomeFragment).find(R.id.viewFab) as View).isClickable=false
                }

                // An empty bundle is sent under "extended_fab" on every kind-4 click, whichever
                // branch ran. Nothing is sent when analytics is null.
                (this.target as HomeFragment).analytics?.logEvent("extended_fab", Bundle())
            }
            else -> {
                // Any kind outside 0 to 4 throws NullPointerException on the click.
                throw NullPointerException()
            }
        }
    }
}
