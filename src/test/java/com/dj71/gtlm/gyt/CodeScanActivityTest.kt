/*
 * Exercises CodeScanActivity's ways out: a camera frame that holds a QR code, a gallery image that
 * holds one, and the back button. Codes are drawn with the ZXing QRCodeWriter as a 200 by 200
 * pixel array and fed in either as a preview Bitmap or as a PNG written to the cache dir. A
 * successful scan must finish the activity with RESULT_OK and put the text in the "result" extra.
 */
package com.dj71.gtlm.gyt

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dj71.gtlm.gyt.qrcode.CodeScanActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.mylhyl.zxing.scanner.ScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

class CodeScanActivityTest : AppTest() {
    private val activity = Robolectric.buildActivity(CodeScanActivity::class.java).setup().get()

    private fun qrPixels(text: String): Pair<Int, IntArray> {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        // Pixel i is matrix column i % 200 and row i / 200, which is the row-major order Bitmap
        // and setRGB expect; for example, i = 201 is column 1 of row 1.
        return 200 to IntArray(200 * 200) { if (matrix[it % 200, it / 200]) Color.BLACK else Color.WHITE }
    }

    private fun assertScanned(text: String) {
        // Waits until the activity is finishing before its result is read.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(text, shadowOf(activity).resultIntent.getStringExtra("result"))
    }

    @Test
    fun aCameraFrameWithACodeIsTheResult() {
        assertEquals("扫描二维码", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        val (size, pixels) = qrPixels("dangjian://mp?id=1")
        val scanner = activity.findViewById<ScannerView>(R.id.scanner_view)
        // An all-white frame holds no code, so the activity must stay open.
        scanner.onPreviewFrame(Bitmap.createBitmap(IntArray(size * size) { Color.WHITE }, size, size, Bitmap.Config.ARGB_8888))
        assertFalse(activity.isFinishing)
        scanner.onPreviewFrame(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
        assertScanned("dangjian://mp?id=1")
    }

    private fun pickFromGallery(vararg paths: String) {
        // The clock is moved on a second so that the second pick in a test comes well after the
        // first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.btnFromGallery).performClick()
        // The picker's result is delivered by calling its registered listener directly, with one
        // LocalMedia for each path.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(ArrayList(paths.map { LocalMedia().apply { realPath = it } }))
    }

    @Test
    fun aGalleryImageWithACodeIsTheResult() {
        // An empty selection must only show the toast checked below.
        pickFromGallery()
        assertEquals("无法识别图片", ShadowToast.getTextOfLatestToast())
        val (size, pixels) = qrPixels("hello")
        // TYPE_INT_RGB drops alpha, so the PNG holds plain black and white pixels.
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, size, size, pixels, 0, size) }
        val file = File(activity.cacheDir, "qr.png").apply { ImageIO.write(image, "png", this) }
        pickFromGallery(file.path)
        assertScanned("hello")
    }

    @Test
    fun rescanOnlyWhenOfferedAndBackFinishes() {
        val tips = activity.findViewById<TextView>(R.id.tv_scan_result_tips)
        tips.visibility = View.VISIBLE
        activity.findViewById<View>(R.id.btnRescan).performClick()
        assertEquals(View.VISIBLE, tips.visibility)
        tips.text = "无法识别，再扫一次"
        // Rescan does nothing while the tips show other text, and with this exact text it hides
        // them.
        activity.findViewById<View>(R.id.btnRescan).performClick()
        assertEquals(View.GONE, tips.visibility)
        activity.findViewById<View>(R.id.iv_back).performClick()
        // The back button finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
