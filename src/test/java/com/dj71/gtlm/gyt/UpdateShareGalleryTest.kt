/*
 * Drives MainActivity's update, share and gallery host APIs from its Dart end and checks what the
 * host does in return. Each test gets a new activity and a local HTTP server holding a
 * 300,000-byte file, served with HEAD and ranges at /app.apk and only by a plain GET without a
 * length at /nolength.apk. The update tests start a download through setConfig, then wait on the
 * install intent or a toast; the share and batch tests read the host's replies to connect and
 * batch.
 */
package com.dj71.gtlm.gyt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

class UpdateShareGalleryTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartEnd(activity.engine)
    private val apk = ByteArray(300_000) { it.toByte() }
    /**
     * Port 0 lets the system pick a free port, which base reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // a file server: HEAD, and ranges as the downloader asks them
        createContext("/app.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            // bytes=0-149999 gives 150,000 bytes, Content-Range bytes 0-149999/300000 and status
            // 206; an open end such as bytes=100- runs to the last index; no Range sends all
            // 300,000 bytes with status 200.
            val from = range?.get(0)?.toInt() ?: 0
            val to = range?.get(1)?.toIntOrNull() ?: (apk.size - 1)
            exchange.responseHeaders.add("Accept-Ranges", "bytes")
            if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${apk.size}")
            if (exchange.requestMethod == "HEAD") {
                exchange.responseHeaders.add("Content-Length", "${apk.size}")
                // Length -1 means no body, so the size reaches the downloader only through the
                // Content-Length header added above.
                exchange.sendResponseHeaders(200, -1)
            } else {
                exchange.sendResponseHeaders(if (range != null) 206 else 200, (to + 1 - from).toLong())
                // sent slowly, so that progress is reported on the way
                exchange.responseBody.use { out ->
                    apk.copyOfRange(from, to + 1).asList().chunked(30_000).forEach { out.write(it.toByteArray()); out.flush(); Thread.sleep(60) }
                }
            }
            exchange.close()
        }
        // refuses the downloader's ranged requests; a plain GET gets the file with no length
        createContext("/nolength.apk") { exchange ->
            val plain = exchange.requestMethod == "GET" && exchange.requestHeaders.getFirst("Range") == null
            // Length 0 makes HttpServer use chunked encoding, so the plain GET carries no
            // Content-Length; HEAD or ranged requests get a 500 with no body.
            exchange.sendResponseHeaders(if (plain) 200 else 500, if (plain) 0 else -1)
            if (plain) exchange.responseBody.use { out -> apk.asList().chunked(30_000).forEach { out.write(it.toByteArray()); out.flush() } }
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun stopServer() = server.stop(0)

    /**
     * Expects the host to ask for read and write storage at once and grants both. Then it clears
     * the started activities, so that the next one seen comes from the download.
     */
    private fun setConfig(filePath: String, fileDefaultPath: String) {
        dart.call("NativeAPI.setConfig", mapOf("filePath" to filePath, "fileDefaultPath" to fileDefaultPath, "androidCode" to 7))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            request.requestedPermissions.toList())
        answerPermissionDialog(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun updateDownloadsFromTheBackupWhenTheFirstIsDownAndInstalls() {
        // nothing listens on port 1
        setConfig("http://127.0.0.1:1/app.apk", "$base/app.apk")
        // Nothing answers on port 1, so the file can only come from the backup url. It is saved in
        // the external cache's 赣园通 folder under the url's file name, and the install intent
        // reaches it through the app's FileProvider.
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("${app.packageName}.FileProvider", install.data!!.authority)
        assertTrue(File(app.externalCacheDir, "赣园通/app.apk").readBytes().contentEquals(apk))
        // progress toasts, then the last one
        assertTrue(ShadowToast.shownToastCount() > 1)
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateFallbackWithoutALengthCompletes() {
        // Ranged requests fail here, so the file can only arrive by a plain GET. The test expects
        // the completion toast alone, with no progress toasts.
        setConfig("$base/nolength.apk", "")
        waitUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(File(app.externalCacheDir, "赣园通/nolength.apk").readBytes().contentEquals(apk))
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun updateFailureIsToasted() {
        // No context matches /missing.apk, so HttpServer answers 404, and the host must toast the
        // failure without starting an install.
        setConfig("$base/missing.apk", "")
        waitUntil(30) { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun share(platform: String, title: String, text: String?, url: String?, thumbnailUrl: String? = null): Pigeon.StatusResponse {
        val reply = dart.call("NativeAPI.connect", platform, title, text, url, thumbnailUrl, null, null)
        // JShareInterface.share posts its work to the main looper, so the reply arrives only once
        // waitUntil has idled the looper.
        waitUntil { reply.arrived }
        return reply.value as Pigeon.StatusResponse
    }

    @Test
    fun shareNeedsThePlatformsApp() {
        // With no Wechat app installed, the share fails with 40009, which the host passes back as
        // a string in data.
        val missing = share("Wechat", "t", "x", "https://example.org/p")
        assertEquals(false, missing.success)
        assertEquals("你未安装手机微信，无法进行分享", missing.message)
        assertEquals("40009", missing.data)
    }

    @Test
    fun webPageShareCutsTitleAndTextAndUsesTheAppIcon() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        // The long title is replaced by GYT, and the 50-character text is cut to 40 before the
        // newline and url are appended.
        val done = share("QQ", "a title of more than twenty-four chars", "t".repeat(50), "https://example.org/p")
        assertEquals(true, done.success)
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.tencent.mobileqq", sent.`package`)
        assertEquals("GYT", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("t".repeat(40) + "\nhttps://example.org/p", sent.getStringExtra(Intent.EXTRA_TEXT))
        @Suppress("DEPRECATION")
        val icon = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Without a thumbnail, the app icon is written to shareAppIcon.jpg in the cache and sent
        // as a file uri; it must be non-empty and at most 32 KiB.
        assertEquals(File(activity.cacheDir, "shareAppIcon.jpg").path, icon.path)
        assertTrue(File(icon.path!!).length() in 1..32 * 1024)
        // a thumbnail url goes before the icon, and a short title stays
        share("QQ", "short", null, "https://example.org/p", "https://example.org/t.png")
        // JShareInterface takes an image path before an image url, so finding the thumbnail url
        // here shows that no icon path was set.
        val withThumbnail = shadowOf(app).nextStartedActivity
        assertEquals("short", withThumbnail.getStringExtra(Intent.EXTRA_SUBJECT))
        @Suppress("DEPRECATION")
        assertEquals("https://example.org/t.png", withThumbnail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun batchOpensTheGalleryForTheRemainingSlots() {
        // Moves the clock on, so that DoubleUtils, whose last click time AppTest resets to 0, sees
        // time pass before the gallery opens.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val picked = dart.call("NativeAPI.batch", 9, listOf("a", "b"))
        val config = SelectorProviders.getInstance().selectorConfig
        // Nine slots less the two urls already held leave 7.
        assertEquals(7, config.maxSelectNum)
        config.onResultCallListener.onResult(arrayListOf(LocalMedia().apply { realPath = "/sdcard/p.jpg" }))
        // The reply comes without waiting: each pick is a JSON string with its path under url, and
        // its slashes escaped.
        assertEquals(listOf("{\"url\":\"\\/sdcard\\/p.jpg\"}"), picked.value)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val cancelled = dart.call("NativeAPI.batch", 9, null)
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onCancel()
        // Cancelling still sends a reply, with a null result.
        assertTrue(cancelled.arrived)
        assertNull(cancelled.value)
    }
}
