package com.dj71.gtlm.gyt.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

object ImageCompressor {
    /**
     * Writes the bitmap to path as a JPEG of at most maxKb kilobytes, lowering the quality step by
     * step; quality 10 is the floor.
     */
    fun saveCompressedBitmap(bitmap: Bitmap, path: String, maxKb: Int) {
        val stream = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        while (stream.size() > maxKb * 1024 && quality > 10) {
            quality -= 10
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        }
        File(path).writeBytes(stream.toByteArray())
    }
}
