/*
 * Runs a full-screen QR scanner that reads a code from the live camera or from one picked gallery
 * image, returns its text to the caller and closes. The camera view and the gallery picker both
 * feed the same completion listener, so every decoded result takes one path. That path runs the
 * link check in ScanResultModel, puts the text in the activity result and finishes. The scanner
 * view is resumed and paused alongside the activity.
 */
package com.dj71.gtlm.gyt.qrcode

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.dj71.gtlm.gyt.R
import com.dj71.gtlm.gyt.base.BaseActivity
import com.dj71.gtlm.gyt.view.imagepick.GlideEngine
import com.dj71.gtlm.gyt.view.imagepick.ImageCompressEngine
import com.dj71.gtlm.gyt.view.status.StatusView
import com.google.zxing.Result
import com.google.zxing.client.result.ParsedResult
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.mylhyl.zxing.scanner.ScannerView
import com.mylhyl.zxing.scanner.OnScannerCompletionListener
import com.mylhyl.zxing.scanner.decode.QRDecode
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CodeScanActivity : BaseActivity() {

    override fun setLayoutID(): Int = R.layout.activity_code_scan
    /**
     * Assigned first thing in initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scanResultModel: ScanResultModel

    override val isFullScreen: Boolean get() {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {

        scanResultModel = getViewModel(ScanResultModel::class.java)

        val activity = this
        findViewById<StatusView>(R.id.status_view).setBackgroundColor(ContextCompat.getColor(this, R.color.whiteBg))
        findViewById<RelativeLayout>(R.id.rl_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.whiteBg))
        findViewById<TextView>(R.id.tv_title).text = "扫描二维码"
        findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this,R.color.black))
        //关闭
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //重新扫描
        findViewById<View>(R.id.btnRescan).setOnClickListener {
            // Rescanning only acts when the tip text contains "再扫一次"; it then hides the tip and
            // restarts the preview with no delay.
            if (findViewById<TextView>(R.id.tv_scan_result_tips).text.toString().contains("再扫一次")) {
                findViewById<TextView>(R.id.tv_scan_result_tips).visibility = View.GONE
                findViewById<ScannerView>(R.id.scanner_view).restartPreviewAfterDelay(0)
            }
        }
        //从相册选择二维码
        findViewById<View>(R.id.btnFromGallery).setOnClickListener {
            // 单选
            PictureSelector.create(this)
                .openGallery(1)
                .setMaxSelectNum(1)
                .setCompressEngine(ImageCompressEngine())
                .setImageEngine(GlideEngine.createGlideEngine() )
                .setMinSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: java.util.ArrayList<LocalMedia>?) {
                        if (result != null) {

                            // An empty selection shows a toast instead of decoding; a null result
                            // list does nothing at all.
                            if (result.size > 0) {
                                val path = result[0].realPath
                                // Gallery images go through the same scanCallBack as the camera,
                                // so both share one result path. The field is read at pick time,
                                // after initView has assigned it.
                                QRDecode.decodeQR(path, scanCallBack)
                            } else {
                                Toast.makeText(activity, "无法识别图片", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    override fun onCancel() {
                    }
                })

        }

        // A null decode result returns silently, so the scanner stays on screen and no result is
        // set. Otherwise the text is logged and handled in a coroutine on the main thread, tied to
        // this activity's lifecycle.
        scanCallBack = OnScannerCompletionListener { result: Result?, parsedResult: ParsedResult?, bitmap: Bitmap? ->
            if (result == null) {
                return@OnScannerCompletionListener
            }

            val scanResult = result.text
            Logger.d("scan result:$scanResult")
            lifecycleScope.launch(Dispatchers.Main) {
                scanResultModel.isMiniProgramLink(activity,scanResult)
                // The result must be set before finish() so that the caller receives RESULT_OK
                // with the text.
                deliverResult(scanResult)
                finish()
            }
        }

        findViewById<ScannerView>(R.id.scanner_view)
            .setOnScannerCompletionListener(scanCallBack)

    }

    /**
     * The caller reads the scanned text from the "result" extra of the returned intent.
     */
    private fun deliverResult(content: String) {
        val intent = Intent().apply { putExtra("result", content) }
        setResult(RESULT_OK, intent)
    }


    override fun onResume() {
        // Forwards the activity's resume to the scanner view before the base class runs.
        findViewById<ScannerView>(R.id.scanner_view).onResume()
        super.onResume()
    }

    /**
     * Stays null until initView builds the listener, then the camera view and the gallery path
     * both use it.
     */
    private var scanCallBack: OnScannerCompletionListener? = null



    override fun onPause() {
        // Forwards the pause to the scanner view before the base class handles it.
        findViewById<ScannerView>(R.id.scanner_view).onPause()
        super.onPause()
    }

}
