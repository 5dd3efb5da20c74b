package com.dj71.gtlm.gyt.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.File

object FileUtils2 {
   // 预览文件保存目录
   fun getPreviewDir(context: Context): File = File(context.filesDir, "file_preview").apply { if (!exists()) mkdirs() }
   fun getFileExtension(paramString: String): String? {
      if (TextUtils.isEmpty(paramString)) return ""
      val i = paramString.lastIndexOf('.')
      if (i > -1) {
         val str = paramString.substring(i + 1)
         Log.d("FileUtils", "当前文件格式是${str}")
         return str
      }
      return ""
   }
}
