/*
 * Small file helpers: an intent for picking any openable file, a file's length scaled by powers of
 * 1024, a preview directory under the app's files dir that is created on first use, and the text
 * after a file name's last dot.
 */
package com.dj71.gtlm.gyt.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import java.io.File
import kotlin.math.pow

object FileUtils {
    /**
     * 选择任意可打开的文件
     */
    fun getFileChooserIntent(): Intent {
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
    }

    /**
     * The file's size in the unit that sizeType names: 1 bytes, 2 KB, 3 MB, 4 GB.
     */
    fun getFileSize(path: String, sizeType: Int): Double {
        // Example: sizeType 3 divides by 1024 squared, so a 3,145,728-byte file gives 3.0; a
        // missing file has length 0 and gives 0.0.
        return File(path).length() / 1024.0.pow(sizeType - 1)
    }

    // 预览文件保存目录
    fun getPreviewDir(context: Context): File = File(context.filesDir, "file_preview").apply { if (!exists()) mkdirs() }
    fun getFileExtension(fileName: String): String? {
        if (TextUtils.isEmpty(fileName)) return ""
        val i = fileName.lastIndexOf('.')
        // Only the last dot counts, so "a.tar.gz" gives "gz", and a name ending in a dot gives an
        // empty string.
        if (i > -1) {
            val str = fileName.substring(i + 1)
            Log.d("FileUtils", "当前文件格式是${str}")
            return str
        }
        return ""
    }
}
