/*
 * Compresses picked images with Luban before the picker uses them, reporting each outcome through
 * the callback as the source key and a compressed path. Luban's ignoreBy(100) leaves files under
 * 100 KB uncompressed, and a failed image is reported with a null path.
 */
package com.dj71.gtlm.gyt.view.imagepick

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener
import java.io.File

/**
 * PictureSelector 的压缩引擎：选中的图片先经 Luban 压缩再交回；压缩失败时交回原图
 */
class ImageCompressEngine : CompressFileEngine {
    override fun onStartCompress(
        context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context).load(source).ignoreBy(100)
            .setCompressListener(object : OnNewCompressListener {
                override fun onStart() {}

                override fun onSuccess(source: String, compressFile: File) {
                    call?.onCallback(source, compressFile.absolutePath)
                }

                override fun onError(source: String, e: Throwable?) {
                    call?.onCallback(source, null)
                }
            }).launch()
    }
}
