/*
 * Checks that this package's Manifest.permission fields name exactly the permissions the app
 * requests, sorting both lists so order does not matter.
 */
package br.com.telvolix.radio93play

import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManifestTest {
    @Test
    fun permissionNamesAreThoseTheAppRequests() {
        val app = RuntimeEnvironment.getApplication()
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        // Each field is a static permission-name string, so get(null) reads it without an
        // instance.
        val names = Manifest.permission::class.java.fields.map { it.get(null) as String }
        assertEquals(requested!!.sorted(), names.sorted())
    }
}
