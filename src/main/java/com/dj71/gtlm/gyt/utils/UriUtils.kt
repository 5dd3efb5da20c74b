/*
 * Resolves a Uri to a file system path. A file: uri gives its own path, any other non-content
 * scheme gives null, and a content uri is matched by document provider authority before falling
 * back to a query of the _data column. getDataColumn runs that query and turns an empty result or
 * any exception into null.
 */
package com.dj71.gtlm.gyt.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object UriUtils {
    /**
     * The file path behind a file: or content: uri (documents, media and downloads providers, then
     * the _data column); null where there is none.
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if (!"content".equals(uri.scheme, ignoreCase = true)) {
            return null
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            // Document ids take the form "volume:rest", for example "primary:DCIM/a.jpg"; split[0]
            // is the volume or media type, and getOrElse gives an empty string when there is no
            // colon.
            val split = docId.split(":")
            when (uri.authority) {
                "com.android.externalstorage.documents" -> {
                    return if ("primary".equals(split[0], ignoreCase = true)) {
                        "${Environment.getExternalStorageDirectory()}/${split.getOrElse(1) { "" }}"
                    } else {
                        null
                    }
                }
                "com.android.providers.downloads.documents" -> {
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4)
                    }
                    // A downloads id that is neither raw nor numeric returns null instead of
                    // throwing.
                    val id = docId.toLongOrNull() ?: return null
                    return getDataColumn(
                        context,
                        ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id),
                        null, null
                    )
                }
                "com.android.providers.media.documents" -> {
                    // Unknown media types fall back to the generic external files table, still
                    // looked up by _id.
                    val contentUri = when (split[0]) {
                        "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        else -> MediaStore.Files.getContentUri("external")
                    }
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split.getOrElse(1) { "" }))
                }
            }
        }
        // Non-document content uris, and document uris from authorities not matched above, end up
        // here.
        return getDataColumn(context, uri, null, null)
    }

    private fun getDataColumn(
        context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?
    ): String? {
        return try {
            // use closes the cursor on every path; a null cursor from the resolver makes the whole
            // expression null.
            context.contentResolver.query(uri, arrayOf("_data"), selection, selectionArgs, null)?.use {
                if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow("_data")) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
