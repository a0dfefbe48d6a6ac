package d.i.a.b.d.n

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

object q_2 {
    fun u3(fragment: Fragment, packageName: String, packageManager: PackageManager) =
        try { packageManager.getPackageInfo(packageName, 0) != null } catch (e: PackageManager.NameNotFoundException) { false }
}
