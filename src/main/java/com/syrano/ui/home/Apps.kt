/*
 * Reports whether a package is installed by asking the package manager for it, with
 * NameNotFoundException meaning no.
 */
package com.syrano.ui.home

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

object Apps {
    fun isInstalled(fragment: Fragment, packageName: String, packageManager: PackageManager) =
        try { packageManager.getPackageInfo(packageName, 0) != null } catch (e: PackageManager.NameNotFoundException) { false }
}
