/*
 * Previews a local file inside a TBS TbsReaderView, or hands it to an external app when the reader
 * cannot handle the file's extension. start passes the path and MIME type as extras. initView
 * builds the reader view, reads those extras and calls openFile. openFile prepares a temporary
 * folder and asks the reader about the extension before it opens the file or falls back.
 */
package com.dj71.gtlm.gyt.page

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import com.dj71.gtlm.gyt.R
import com.dj71.gtlm.gyt.base.BaseActivity
import com.dj71.gtlm.gyt.utils.FileUtils
import com.dj71.gtlm.gyt.utils.TbsManager
import com.tencent.smtt.sdk.TbsReaderView
import java.io.File

class PreviewActivity : BaseActivity(), TbsReaderView.ReaderCallback{

    override fun setLayoutID() = R.layout.activity_preview

    private lateinit var container : FrameLayout

    private lateinit var tbsReaderView: TbsReaderView

    companion object {

        @JvmStatic
        fun start(context: Context, path: String, mimetype:String) {
            context.startActivity(
                Intent(context, PreviewActivity::class.java).
                putExtra("path", path).
                putExtra("mimetype", mimetype)
            )
        }
    }

    /**
     * TBS预览文件
     */
    private fun openFile(file: File?) {
        if (file == null || TextUtils.isEmpty(file.toString())) {
            Toast.makeText(this, "文件路径无效！", Toast.LENGTH_SHORT).show()
            return
        }

        // mkdir creates only the last folder, so the preview folder must already exist. A failure
        // shows a toast, but opening still goes ahead.
        val bsReaderTemp = "${FileUtils.getPreviewDir(this)}${File.separator}TbsReaderTemp"
        val bsReaderTempFile = File(bsReaderTemp)
        if (!bsReaderTempFile.exists()) {
            val mkdir: Boolean = bsReaderTempFile.mkdir()
            if (!mkdir) {
                Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show()
            }
        }
        val bundle = Bundle()
        bundle.putString("filePath", file.toString())
        bundle.putString("tempPath", bsReaderTemp)
        // preOpen is asked about the extension only, for example "pdf" for "/x/a.pdf". If it
        // returns false, the file goes to an external app.
        if (tbsReaderView.preOpen(FileUtils.getFileExtension(file.toString()), false)) {
            tbsReaderView.openFile(bundle)
        } else {
            openWithExternalApp(file.absolutePath)
        }
    }

    /**
     * TBS外部打开文件
     */
    private fun openWithExternalApp(filePath: String) {
        try {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            val file = File(filePath)
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    this,
                     "${application.packageName}.FileProvider",
                    file
                ).also {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            } else {
                Uri.fromFile(file)
            }
            intent.setDataAndType(data, mimetype)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "请安装能打开此类格式文件的app", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Assigned in initView before openFile runs, so it is set by the time openWithExternalApp
     * reads it.
     */
    private lateinit var mimetype: String

    override fun initView(savedInstanceState: Bundle?) {

        container = findViewById(R.id.container)

        tbsReaderView = TbsReaderView(this, this).apply{
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        container.addView(tbsReaderView)

        val path = intent.getStringExtra("path")
        // An absent extra becomes an empty string, so the lateinit field is always assigned.
        mimetype = intent.getStringExtra("mimetype") ?: ""

        // This only warns; the file is still opened.
        if(!TbsManager.getInstance().isReady()) {
            Toast.makeText(this, "文件预览服务未初始化完成", Toast.LENGTH_SHORT).show()
        }

        if (!TextUtils.isEmpty(path)) {
            openFile(File(path))
        } else {
            Toast.makeText(this, "文件路径为空！", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCallBackAction(code: Int?, value: Any?, extra: Any?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        tbsReaderView.onStop()
    }
}
