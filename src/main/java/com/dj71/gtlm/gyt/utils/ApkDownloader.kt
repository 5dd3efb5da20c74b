/*
 * Downloads an APK into a folder under the app's external cache directory and hands the finished
 * file to the system package installer. When a backup URL is given, download first checks whether
 * the main URL can be reached and uses the backup if it cannot; OkDownload then fetches the file.
 * If OkDownload fails or throws, a plain HttpURLConnection copy runs on a single background thread
 * instead. Progress toasts and the completion handler run on the main thread through mainHandler.
 * The downloading flag blocks a second start until onDownloadComplete clears it, and the stored
 * downloadedVersion lets a finished file for the same version be reused.
 */
package com.dj71.gtlm.gyt.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.dj71.gtlm.gyt.BaseApplication
import com.dj71.gtlm.gyt.comm.ParamConfig
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

@Suppress("NAME_SHADOWING", "RedundantElvisExpression", "UNUSED_VARIABLE")
class ApkDownloader {

    /**
     * Created on the first fallback and then kept, so background downloads run one at a time in
     * the order they were submitted.
     */
    private var executor: ExecutorService? = null
    /**
     * Bytes read per loop in downloadFile; a 1,024,000-byte body takes at least 100 reads.
     */
    private val bufferSize = 10240
    private var connection: HttpURLConnection? = null
    private var downloading = false
    /**
     * Toasts and the completion handling touch the UI, so they are posted here from worker and
     * callback threads.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) // 主线程Handler

    // 入口方法：有备用地址时先检测主地址是否可达
    fun download(url: String, backupUrl: String?, version: Int) {
        // With no backup there is nothing to check, so OkDownload starts at once on the caller's
        // thread.
        if (backupUrl.isNullOrEmpty()) {
            downloadWithOkDownload(url, version)
        } else {
            // The reachability check does blocking network I/O, so it runs on a new thread and
            // only posts the chosen URL back to the main thread.
            Thread {
                val reachable = isUrlReachable(url)
                mainHandler.post {
                    downloadWithOkDownload(if (reachable) url else backupUrl, version)
                }
            }.start()
        }
    }

    // 检查是否已下载完成
    private fun isAlreadyDownloaded(url: String, version: Int): Boolean {
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        val savePath = "${BaseApplication.getInstance().externalCacheDir}/$CACHE/"
        val saveFile = File(savePath + fileName)
        val lastDownloadVersion = ParamConfig.instance.getInt("downloadedVersion")

        // A file left over from another version does not count, even when the name matches.
        return saveFile.exists() && lastDownloadVersion == version
    }

    // URL可达性检测
    private fun isUrlReachable(url: String, timeout: Int = 2000): Boolean {
        return try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                this.useCaches = false
                instanceFollowRedirects = true
                connectTimeout = timeout
                readTimeout = timeout
            }

            try {
                connection.connect()
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            try {
                // Informational, success and redirect codes count as reachable; 4xx and 5xx codes
                // do not.
                connection.responseCode in 100..399
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // OkDownload下载
    private fun downloadWithOkDownload(url: String, version: Int) {
        try {
            // Returns with no callback while a download is running, so repeated taps do not start
            // parallel downloads.
            if (url.isNullOrEmpty() || downloading) return

            val savePath = "${BaseApplication.getInstance().externalCacheDir}/$CACHE/"
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            val saveFile = File(savePath + fileName)

            if (isAlreadyDownloaded(url, version)) {
                postResult(saveFile)
                return
            }

            // Deleting a stale file makes OkDownload start from zero instead of resuming a file
            // from another version.
            if (saveFile.exists()) {
                saveFile.delete()
            }

            val task = DownloadTask.Builder(url, File(savePath)).apply {
                setFilename(fileName)
                // Progress callbacks arrive at most about every 30 ms, over a single connection.
                setMinIntervalMillisCallbackProcess(30)
                setPassIfAlreadyCompleted(false)
                setConnectionCount(1)
            }.build()

            // Cleared in onDownloadComplete, so the flag stays set through the background fallback
            // as well.
            downloading = true

            DownloadTask.enqueue(arrayOf(task), object : DownloadListener1() {
                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                    if (cause == EndCause.COMPLETED) {
                        // The version is saved before posting so that a later call can reuse this
                        // file through isAlreadyDownloaded.
                        ParamConfig.instance.putValue("downloadedVersion", version)
                        postResult(task.file)
                    } else {
                        startBackgroundDownload(url, version) // 下载失败回退到后台下载
                    }
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

                override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {}

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    if (totalLength > 0) {
                        // For example, 512000 of 2048000 bytes gives 25; an unknown length of 0 or
                        // less shows no progress.
                        val progress = (currentOffset * 100 / totalLength).toInt()
                        mainHandler.post { showProgress(progress) }
                    }
                }

                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}
            })

        } catch (e: Exception) {
            e.printStackTrace()
            // downloading stays as it was here, because only onDownloadComplete clears it.
            startBackgroundDownload(url, version) // 出错时回退到后台下载
        }
    }

    // 后台下载，复用单线程池
    private fun startBackgroundDownload(url: String, version: Int) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
        executor?.execute {
            downloadFile(url, version)
        }
    }

    // 文件下载核心逻辑
    private fun downloadFile(url: String, version: Int) {
        if (url.isEmpty()) return

        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null

        try {
            val downloadUrl = URL(url)
            val urlConnection = downloadUrl.openConnection() as HttpURLConnection
            connection = urlConnection

            urlConnection.run {
                requestMethod = "GET"
                connectTimeout = 10000
                readTimeout = 10000
                setRequestProperty("Connection", "Keep-Alive")
                connect()
            }

            // contentLength is -1 when the server sends no length; that turns off progress and
            // counts any finished read as a success below.
            val totalLength = urlConnection.contentLength.toLong()
            var fileLength = 0L
            var lastProgress = 0

            input = BufferedInputStream(urlConnection.inputStream)
            val fileName = url.substring(url.lastIndexOf("/") + 1)
            val savePath = "${BaseApplication.getInstance().externalCacheDir}/$CACHE/"
            val saveFile = File(savePath, fileName)

            if (!saveFile.exists()) {
                saveFile.parentFile.mkdirs()
                try {
                    saveFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                // The old file is removed here, and FileOutputStream then creates it again.
                saveFile.delete()
            }

            output = BufferedOutputStream(FileOutputStream(saveFile))
            val buffer = ByteArray(bufferSize)
            var readCount: Int

            while (input.read(buffer).also { readCount = it } != -1) {
                fileLength += readCount.toLong()
                output.write(buffer, 0, readCount)

                // 只在进度变化时回调；没有长度时不报进度
                val currentProgress = if (totalLength > 0) (fileLength * 100 / totalLength).toInt() else lastProgress
                if (currentProgress != lastProgress) {
                    mainHandler.post { showProgress(currentProgress) }
                    lastProgress = currentProgress
                }
            }

            // Integer division reaches 100 only after all the expected bytes are read, so a
            // cut-off stream is reported as a failure; a body with no known length is accepted as
            // complete.
            if (lastProgress == 100 || totalLength <= 0) {
                ParamConfig.instance.putValue("downloadedVersion", version)
                mainHandler.post { onDownloadComplete(saveFile) }
            } else {
                mainHandler.post { onDownloadComplete(null) }
            }

        } catch (e: IOException) {
            // Covers connect, read and write errors; bytes already written stay on disk, but the
            // version is not recorded.
            e.printStackTrace()
            mainHandler.post { onDownloadComplete(null) }
        } finally {
            // 确保资源释放
            runCatching { output?.close() }
            runCatching { input?.close() }
        }
    }

    // 显示进度Toast
    private fun showProgress(progress: Int) {
        ToastUtils.showShortToast("下载中:${progress}%")
    }

    // 在主线程处理下载结果
    private fun postResult(apkFile: File?) {
        mainHandler.post { onDownloadComplete(apkFile) }
    }

    // 下载完成回调
    private fun onDownloadComplete(apkFile: File?) {
        // Runs on the main thread and allows a new download before the toast and install.
        downloading = false
        if (apkFile != null) {
            ToastUtils.showLongToast("下载完成")
            installApk(apkFile)
        } else {
            ToastUtils.showLongToast("下载失败")
        }
    }

    // 安装APK
    private fun installApk(apkFile: File?) {
        if (apkFile == null || !apkFile.exists()) return

        val intent = Intent(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // NEW_TASK is needed because the installer is started from the application context,
            // not from an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            if (Build.VERSION.SDK_INT >= 24) {
                val uri = FileProvider.getUriForFile(
                    BaseApplication.getInstance(),
                    BaseApplication.getInstance().packageName + ".FileProvider",
                    apkFile
                )
                setDataAndType(uri, "application/vnd.android.package-archive")
                // Lets the installer read the content URI without holding storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                setDataAndType(Uri.fromFile(File(apkFile.path)), "application/vnd.android.package-archive")
            }
        }

        startInstall(intent)
    }

    private fun startInstall(intent: Intent) {
        try {
            // Clearing the stored version means the next call for any nonzero version downloads
            // again instead of reusing this file.
            ParamConfig.instance.putValue("downloadedVersion", 0)
            BaseApplication.getInstance().startActivity(intent)
        } catch (e: Exception) {
            // A failed launch is only logged; the user sees nothing beyond the earlier toast.
            e.printStackTrace()
        }
    }

    companion object {
        private const val CACHE = "赣园通"
        private var instance: ApkDownloader? = null

        /**
         * Synchronized so that concurrent first calls share one instance; createInstance is
         * reached only through this method.
         */
        @Synchronized
        fun getInstance(): ApkDownloader {
            return createInstance()!!
        }

        private fun createInstance(): ApkDownloader? {
            if (instance == null) {
                instance = ApkDownloader()
            }
            return instance
        }
    }
}
