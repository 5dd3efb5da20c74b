/*
 * Drives NativeAPI methods from the main engine's Dart side and checks the native half. report
 * sets the page result, lookup asks for storage permission and then opens a picker and returns a
 * checked file path, register opens PreviewActivity, which hands the file to an outside viewer,
 * exchange opens a native route and parses its result extras, and getVersion asks for camera
 * permission and then scans. Permission dialogs and started activities are answered through
 * Robolectric shadows, so each test follows one call through its permission step, the activity
 * result and the reply.
 */
package com.dj71.gtlm.gyt

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import com.dj71.gtlm.gyt.lifecycle.LifecycleExtras
import com.dj71.gtlm.gyt.page.PreviewActivity
import com.dj71.gtlm.gyt.page.Test1Activity
import com.dj71.gtlm.gyt.qrcode.CodeScanActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class NativeApiTest : AppTest() {
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Each test gets a new MainActivity and a Dart side for its engine.
     */
    private val dart = DartEnd(activity.engine)

    /** Answers the permission dialog that the last call opened. */
    private fun answerPermissions(vararg permissions: String, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        // The request must ask for exactly these permissions, in this order, and every one gets
        // the same answer.
        assertArrayEquals(permissions, request.requestedPermissions)
        val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        answerPermissionDialog(activity, *IntArray(permissions.size) { answer })
    }

    private fun finishStarted(resultCode: Int, data: Intent?): Intent {
        // Takes the activity started for a result, answers it and returns its intent so the test
        // can check it.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(started, resultCode, data)
        return started
    }

    @Test
    fun reportSetsThePageResult() {
        // The arguments are the result map, the closeNative flag and a route for the main engine.
        dart.call("NativeAPI.report", mapOf("a" to 1), true, "/home")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("{\"a\":1}", result.getStringExtra("data"))
        assertEquals(true, result.getBooleanExtra("closeNative", false))
        assertEquals("/home", result.getStringExtra("jumpMainEngineRoute"))
        // The raw map is also kept in the launcher's lifecycle extras under flutterResult, read
        // here by reflection.
        val values = LifecycleExtras::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(com.dj71.gtlm.gyt.comm.ActivityLauncher.extras) as Map<*, *>
        assertEquals(mapOf("a" to 1), values["flutterResult"])
    }

    /**
     * lookup asks for read and write storage together.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * limitMb is the size cap in megabytes: the 2048-byte file passes with 1 and fails with 0.
     */
    private fun pick(limitMb: Long, uri: Uri?): DartEnd.Reply {
        val reply = dart.call("NativeAPI.lookup", limitMb)
        answerPermissions(*storage, granted = true)
        val chooser = finishStarted(Activity.RESULT_OK, Intent().setData(uri))
        // The picker is started as a plain GET_CONTENT chooser.
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.action)
        return reply
    }

    @Test
    fun lookupGivesThePickedFilesPath() {
        val file = File(activity.filesDir, "doc.pdf").apply { writeBytes(ByteArray(2048)) }
        assertEquals(file.path, pick(1, Uri.fromFile(file)).value)
        // a file manager's "/root" prefix is dropped
        assertEquals(file.path, pick(1, Uri.fromFile(File("/root" + file.path))).value)
        // a content uri gives the path in its _data column
        Robolectric.buildContentProvider(DataColumnProvider::class.java).create("picker")
        // The path is taken from the provider's _data column.
        assertEquals(file.path, pick(1, Uri.parse("content://picker/doc")).value)
    }

    /** A provider whose documents are the app's files. */
    class DataColumnProvider : ContentProvider() {
        /**
         * Every query returns one row whose _data is the doc.pdf path in filesDir, whatever the
         * uri.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf(File(context!!.filesDir, "doc.pdf").path)) }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun lookupRefusesTooBigMissingAndDenied() {
        val file = File(activity.filesDir, "doc.pdf").apply { writeBytes(ByteArray(2048)) }
        // With a cap of 0 MB the file is too big, so the reply is null and a toast is shown.
        assertNull(pick(0, Uri.fromFile(file)).value)
        assertEquals("已达最大上传文件大小", ShadowToast.getTextOfLatestToast())
        // A path to a file that does not exist gives null and a different toast.
        assertNull(pick(1, Uri.fromFile(File(activity.filesDir, "gone.pdf"))).value)
        assertEquals("文件路径无效", ShadowToast.getTextOfLatestToast())
        // No uri at all gives null.
        assertNull(pick(1, null).value)
        val denied = dart.call("NativeAPI.lookup", 1)
        answerPermissions(*storage, granted = false)
        // Denied storage gives null and a permission toast.
        assertNull(denied.value)
        assertEquals("没有文件权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registerPreviewsInAnOutsideAppWhenTbsCannot() {
        val file = File(activity.filesDir, "doc.pdf").apply { writeText("pdf") }
        // register takes a path and a MIME type and starts PreviewActivity.
        dart.call("NativeAPI.register", file.path, "application/pdf")
        // The preview is built from the intent that register started, and it must in turn start a
        // viewer.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val view = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("${activity.packageName}.FileProvider", view.data!!.authority)
        // The uri comes from the app's FileProvider, and the viewer is granted read access to it.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun previewWithoutAPathOnlyWarns() {
        val preview = Robolectric.buildActivity(PreviewActivity::class.java,
            Intent(activity, PreviewActivity::class.java).putExtra("path", "")).setup().get()
        assertEquals("文件路径为空！", ShadowToast.getTextOfLatestToast())
        // An empty path shows a toast and starts nothing.
        assertNull(shadowOf(preview).nextStartedActivity)
    }

    @Test
    fun exchangeOpensTheNativeRouteAndParsesItsResult() {
        // The arguments are the route, an empty second string and the extras; n and s become
        // intent extras while the list is left out.
        val reply = dart.call("NativeAPI.exchange", "/app/test1", "", mapOf("n" to 1, "s" to "x", "list" to listOf(1)))
        val started = finishStarted(Activity.RESULT_OK, Intent().putExtra("obj", "{\"a\":1}")
            .putExtra("arr", "[{\"b\":2}]").putExtra("plain", "t"))
        assertEquals(Test1Activity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra("n", 0))
        assertEquals("x", started.getStringExtra("s"))
        assertFalse(started.hasExtra("list"))
        // Result extras that parse as JSON objects or arrays come back decoded, with numbers as
        // doubles, and other extras stay strings.
        assertEquals(mapOf("obj" to mapOf("a" to 1.0), "arr" to listOf(mapOf("b" to 2.0)), "plain" to "t"), reply.value)
        val failed = dart.call("NativeAPI.exchange", "/app/test1", "", emptyMap<String, Any>())
        finishStarted(Activity.RESULT_CANCELED, null)
        // A cancelled route replies with an empty map.
        assertEquals(emptyMap<String, Any>(), failed.value)
    }

    @Test
    fun getVersionScansWithTheCamera() {
        // getVersion asks for CAMERA and then starts CodeScanActivity for a result.
        val scanned = dart.call("NativeAPI.getVersion")
        answerPermissions(Manifest.permission.CAMERA, granted = true)
        val started = finishStarted(Activity.RESULT_OK, Intent().putExtra("result", "code-1"))
        assertEquals(CodeScanActivity::class.java.name, started.component!!.className)
        assertEquals("code-1", scanned.value)
        val cancelled = dart.call("NativeAPI.getVersion")
        answerPermissions(Manifest.permission.CAMERA, granted = true)
        finishStarted(Activity.RESULT_CANCELED, null)
        // A cancelled scan replies with an empty string.
        assertEquals("", cancelled.value)
        val denied = dart.call("NativeAPI.getVersion")
        answerPermissions(Manifest.permission.CAMERA, granted = false)
        // A denied camera permission comes back as an error whose first list entry is the
        // Throwable's text.
        assertEquals("java.lang.Throwable: 没有拍照权限", denied.list!![0])
    }
}
