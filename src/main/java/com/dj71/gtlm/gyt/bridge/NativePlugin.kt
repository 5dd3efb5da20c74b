/*
 * Serves the Flutter side's Pigeon NativeAPI calls by driving Android screens and libraries from
 * one host activity: routing, sharing, picking images and files, scanning codes, previewing files
 * and downloading an installer. Many calls follow the same shape: ask ActivityLauncher for
 * permissions or an activity result, then turn the outcome into a single callback reply, usually
 * success with null or an empty value rather than an error. setUp must run before any Flutter call
 * reaches this instance. finishWithResult and launchRoute pair up: one puts a result intent with a
 * closeNative flag on the activity, the other reads that flag from a returned intent and closes
 * its own activity.
 */
package com.dj71.gtlm.gyt.bridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import com.alibaba.android.arouter.launcher.ARouter
import com.dj71.gtlm.gyt.Pigeon
import com.dj71.gtlm.gyt.bean.RSMap
import com.dj71.gtlm.gyt.comm.ActivityLauncher
import com.dj71.gtlm.gyt.comm.ParamConfig
import com.dj71.gtlm.gyt.page.PreviewActivity
import com.dj71.gtlm.gyt.qrcode.CodeScanActivity
import com.dj71.gtlm.gyt.utils.ApkDownloader
import com.dj71.gtlm.gyt.utils.FileUtils
import com.dj71.gtlm.gyt.utils.ShareUtils
import com.dj71.gtlm.gyt.utils.UriUtils
import com.dj71.gtlm.gyt.utils.isJSONValid
import com.dj71.gtlm.gyt.view.imagepick.GlideEngine
import com.dj71.gtlm.gyt.view.imagepick.ImageCompressEngine
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.orhanobut.logger.Logger
import io.flutter.plugin.common.BinaryMessenger
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import java.io.File

/**
 * activity hosts every launch, permission request and toast made here, and is the one whose result
 * finishWithResult sets.
 */
class NativePlugin(private val activity: Activity) : Pigeon.NativeAPI {

    companion object {

        /**
         * Opens the Flutter page registered at "/app/flutterTN1" with initialRoute plus a query
         * string, and suspends until ActivityLauncher reports that page's result, returning the
         * intent or null. If the returned intent carries closeNative=true, the calling activity
         * also ends with RESULT_OK and forwards the same intent, so a close request travels back
         * one more screen.
         */
        suspend fun launchRoute(
            activity: Activity,
            initialRoute: String,
            arg: Map<String, Any?>?
        ): Intent? {
            // Bridges the callback-based navigate to a suspend call; the deferred is completed in
            // the callback whatever the outcome.
            val deferredResult = CompletableDeferred<Intent?>()
            val sb = StringBuilder()
            // Example: arg mapOf("id" to 5, "tab" to "a") builds "?id=5&tab=a&" and the substring
            // drops the last "&". A null arg leaves the empty string, and an empty map trims "?"
            // down to "". Values are appended with their toString as they are.
            var query: String? = ""
            if (arg != null) {
                sb.append("?")
                for (key in arg.keys) {
                    sb.append(key + "=" + arg[key])
                    sb.append("&")
                }
                query = sb.substring(0, sb.length - 1)
            }
            ActivityLauncher
                .navigate(
                    activity,
                    ARouter.getInstance().build("/app/flutterTN1")
                        .withString("initialRoute", initialRoute + query)
                ) { isSuccess, intent ->
                    run {
                        // A cancelled or failed page skips this block but still completes the
                        // deferred below with whatever intent came back.
                        if (isSuccess && intent != null) {
                            if (intent.getBooleanExtra("closeNative", false)) {
                                activity.setResult(Activity.RESULT_OK, intent)
                                activity.finish()
                            }
                        }
                        deferredResult.complete(intent)
                    }
                }
            return deferredResult.await()
        }

    }

    /**
     * Registers this instance as the handler for the NativeAPI channels on the messenger; until
     * this runs, no Flutter call reaches the overrides below.
     */
    fun setUp(binaryMessenger: BinaryMessenger) {
        Pigeon.NativeAPI.setUp(binaryMessenger, this)
    }

    override fun request(
        appId: String,
        arg: Map<String, Any>?,
        callback: Pigeon.Result<Map<String, Any>>?
    ) {

    }

    /**
     * With the literals as written, only the third comparison is true, so env comes out as
     * "product".
     */
    override fun getConfig(): Map<String, Any> {
        // Maps the build environment of this build to its name
        return mapOf(
            "env" to if ("_Product" == "_Dev") "dev" else if ("_Product" == "_Test") "test" else if ("_Product" == "_Product") "product" else "product"
        )
    }

    /**
     * Asks for storage read and write permission and, once granted, starts ApkDownloader with the
     * file path, default path and androidCode from params; missing entries fall back to an empty
     * string and 0, and a denial does nothing.
     */
    override fun setConfig(params: Map<String, Any>) {
        ActivityLauncher.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { granted, _ ->
            if (granted){
                ApkDownloader.getInstance().download(params["filePath"] as String? ?:"",params["fileDefaultPath"] as String? ?:"",params["androidCode"] as Int? ?:0)
            }
        }
    }

    /**
     * Delegates to finishWithResult, so the Flutter page reports its result through the host
     * activity's result intent.
     */
    override fun report(
        arg: Map<String, Any>?,
        closeNativePage: Boolean,
        jumpMainEngineRoute: String?,
        callback: Pigeon.Result<Void>?
    ) {
        finishWithResult(arg, closeNativePage, jumpMainEngineRoute, callback)
    }

    /**
     * Passes every share field through to ShareUtils; the reply comes later from ShareListener,
     * not from this method.
     */
    override fun connect(
        platNameStr: String,
        shareTitle: String,
        text: String?,
        imagePath: String?,
        wxUrl: String?,
        imageUrl: String?,
        wxMinPath: String?,
        callback: Pigeon.Result<Pigeon.StatusResponse>?
    ) {
        ShareUtils.share(
            activity,
            platNameStr,
            shareTitle,
            text,
            imagePath,
            wxUrl,
            imageUrl,
            wxMinPath,
            ShareListener(callback)
        )
    }

    /**
     * limit is the total image count allowed, including those already in requestUrl; see
     * imageChoose.
     */
    override fun batch(
        limit: Long,
        requestUrl: MutableList<String>?,
        callback: Pigeon.Result<MutableList<String>>?
    ) {
        imageChoose(limit, requestUrl, callback)
    }

    /**
     * limit feeds the size check in requestFilePick.
     */
    override fun lookup(limit: Long, callback: Pigeon.Result<String>?) {
        requestFilePick(limit, callback)
    }

    /**
     * Returns whatever ParamConfig holds under "dynamicParameterJson", converted with toString.
     */
    override fun getName(): String {
        return ParamConfig.instance.getString("dynamicParameterJson").toString()
    }

    /**
     * Starts PreviewActivity and answers success at once, without waiting for the preview to
     * close.
     */
    override fun register(filPath: String, mimetype: String, callback: Pigeon.Result<Void>?) {
        PreviewActivity.start(activity, filPath, mimetype)
        callback?.success(null)
    }

    override fun clear() {

    }

    /**
     * Opens the ARouter page at androidRoute with params as Bundle extras and answers with the
     * extras of the intent it returns; iosRoute is not read here.
     */
    override fun exchange(
        androidRoute: String,
        iosRoute: String,
        params: Map<String, Any>,
        callback: Pigeon.Result<Map<String, Any>>?
    ) {
        val postcard = ARouter.getInstance().build(androidRoute)
        // Only Boolean, Int, Long, Float, Double, Short and String values are copied; lists, maps,
        // nulls and other types match no branch and are dropped.
        val bundle = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                is Boolean -> bundle.putBoolean(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Short -> bundle.putShort(key, value)
                is String -> bundle.putString(key, value)
            }
        }
        ActivityLauncher.navigate(activity, postcard.with(bundle)) {
                isSuccess, intent ->
            run {
                val result = mutableMapOf<String, Any>()
                // A failed navigation or a missing intent leaves result empty, and success is
                // still sent with that empty map.
                if (isSuccess && intent != null){
                    intent.extras?.keySet()?.let {
                        for (key in it){
                            // Null extras are skipped by continue, since the result map holds
                            // non-null values only.
                            var value: Any = intent.extras!!.get(key) ?: continue
                            // JSON strings are handed back as parsed objects
                            if (value is String && value.isJSONValid()){
                                // A leading "[" picks the list form: '[{"a":1}]' becomes a
                                // List<RSMap>, while '{"a":1}' becomes a single RSMap. Strings
                                // that fail isJSONValid are returned unchanged.
                                if (value.startsWith("[")){
                                    value = Gson().fromJson<List<RSMap>>(value.toString(),object :TypeToken<List<RSMap>>(){}.type)
                                }else{
                                    value = Gson().fromJson(value.toString(),RSMap::class.java)
                                }
                            }
                            result[key] = value
                        }
                    }

                }
                callback?.success(result)
            }
        }
    }

    /**
     * Requests camera permission, runs CodeScanActivity for its result and replies with the text
     * in that result's "result" extra.
     */
    override fun getVersion(callback: Pigeon.Result<String>?) {
        ActivityLauncher.requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA)
        ) { granted, _ ->
            if (granted) {
                ActivityLauncher.loadAwait(
                    activity,
                    Intent(activity, CodeScanActivity::class.java)
                ) { isSuccess, intent ->
                    val result = if (!isSuccess) "" else intent?.getStringExtra("result")
                    callback?.success(if (!TextUtils.isEmpty(result)) result else "")
                }
            } else {
                // Denied camera permission is the only case here answered through error, after a
                // short toast.
                Toast.makeText(activity, "没有拍照权限", Toast.LENGTH_SHORT).show()
                callback?.error(Throwable("没有拍照权限"))
            }
        }
    }

    /**
     * Stores arg in ActivityLauncher.extras under "flutterResult" and puts a RESULT_OK intent on
     * the activity with arg as JSON in "data", plus closeNative and jumpMainEngineRoute. The
     * activity is not finished here; the intent is what a caller receives when it closes, and
     * launchRoute reads closeNative from such an intent.
     */
    fun finishWithResult(
        arg: Map<String, Any>?,
        closeNativePage: Boolean,
        jumpMainEngineRoute: String?,
        callback: Pigeon.Result<Void>?
    ) {
        arg?.let {
            ActivityLauncher
                .extras.put("flutterResult", it)
        }
        // Gson turns a null arg into the JSON text "null", so "data" is set in every case.
        val resultIntent = Intent().putExtra("data", Gson().toJson(arg))
            .putExtra("closeNative", closeNativePage).putExtra("jumpMainEngineRoute", jumpMainEngineRoute)
        activity.setResult(Activity.RESULT_OK, resultIntent)
        callback?.success(null)
    }

    /**
     * Requests storage permission, opens the file chooser from FileUtils and replies with a local
     * path when the file exists and fits within limit. Every failure path replies success(null),
     * after a toast in most cases, rather than error.
     */
    fun requestFilePick(limit: Long, callback: Pigeon.Result<String>?) {
        ActivityLauncher.requestPermissions(
            this.activity,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { granted, _ ->
            if (granted) {
                // The try covers building and launching the chooser; any exception there shows a
                // toast and replies null in the catch below.
                try {
                    val intent = FileUtils.getFileChooserIntent()

                    ActivityLauncher.loadAwait(
                        activity,
                        intent
                    ) { isSuccess, resultIntent ->
                        run {
                            if (isSuccess && resultIntent != null) {
                                val uri = resultIntent.data
                                Logger.d("FileSelection uri$uri")
                                if (uri != null) {
                                    // UriUtils turns the returned uri into a filesystem path; null
                                    // or empty means it could not be resolved.
                                    var path = uri.let { UriUtils.getPathFromUri(activity, it) }
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        // Some file managers return paths with their own prefixes
                                        if (path.startsWith("/root")) {
                                            path = path.substring(5)
                                        }
                                        // "/QQBrowser/a.pdf" loses its ten-character prefix and
                                        // becomes "/storage/emulated/0/a.pdf". The checks run in
                                        // order, so "/root/QQBrowser/x" is rewritten by both.
                                        if (path.startsWith("/QQBrowser")) {
                                            val pa = path.substring(10)
                                            path = "/storage/emulated/0$pa"
                                        }
                                        Logger.d("FileSelection path$path")

                                        val file = File(path)
                                        if (file.exists()) {
                                            val fileSize = FileUtils.getFileSize(
                                                file.path,
                                                2
                                            )
                                            // limit is scaled by 1024 before comparing with what
                                            // FileUtils.getFileSize returns when given 2; limit 10
                                            // accepts sizes up to and including 10240.
                                            if (fileSize <= limit * 1024) {
                                                callback?.success(file.path)
                                                // return@run only leaves the lambda after replying;
                                                // every other branch also replies exactly once.
                                                return@run
                                            } else {
                                                Toast.makeText(
                                                    activity,
                                                    "已达最大上传文件大小",
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                                callback?.success(null)
                                            }
                                        } else {
                                            Toast.makeText(
                                                activity,
                                                "文件路径无效",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            callback?.success(null)
                                        }
                                    } else {
                                        Toast.makeText(
                                            activity,
                                            "文件路径无效",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        callback?.success(null)
                                    }
                                } else {
                                    callback?.success(null)
                                }
                            } else {
                                callback?.success(null)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        activity,
                        "很抱歉，无法找到文件管理器",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    callback?.success(null)
                }
            } else {
                Toast.makeText(
                    activity,
                    "没有文件权限",
                    Toast.LENGTH_SHORT
                )
                    .show()
                callback?.success(null)
            }
        }
    }

    /**
     * Opens PictureSelector's gallery so the total stays within maxNum: with maxNum 9 and three
     * urls already in imgList, at most six more can be picked. At least one must be chosen, and
     * GIFs are allowed.
     */
    fun imageChoose(maxNum: Long, imgList: MutableList<String>?, callback: Pigeon.Result<MutableList<String>>?) {
        val remainingNum = maxNum - (imgList?.size ?: 0)
        PictureSelector.create(activity).openGallery(
            1
        )
            .setMaxSelectNum(remainingNum.toInt())
            .setCompressEngine(ImageCompressEngine())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setMinSelectNum(1)
            .isGif(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(choseResult: ArrayList<LocalMedia>?) {
                    if (choseResult != null && choseResult.size != 0) {
                        // Each pick becomes a JSON object string such as
                        // {"url":"/storage/emulated/0/DCIM/a.jpg"}, built from its realPath.
                        callback?.success(choseResult.map {
                            JSONObject().apply {
                                put("url", it.realPath)
                            }.toString()
                        }.toMutableList())
                    } else {
                        // An empty result and a cancel both reply success(null), so Flutter sees
                        // null rather than an empty list.
                        callback?.success(null)
                    }
                }

                override fun onCancel() {
                    callback?.success(null)
                }
            })
    }

    /**
     * Turns the share library's three outcomes into one StatusResponse each; failures and cancels
     * also go through success, told apart by the success flag and message.
     */
    class ShareListener(private val callback: Pigeon.Result<Pigeon.StatusResponse>?) : PlatActionListener {
        override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
            callback?.success(
                Pigeon.StatusResponse
                    .Builder()
                    .setSuccess(true)
                    .setMessage("分享成功")
                    .build()
            )
        }

        override fun onError(platform: Platform?, action: Int, code: Int, error: Throwable?) {
            var text = ""
            // Code 40009 gets a message built around the platform's display name from ShareUtils;
            // any other code is put in front of a fixed text, so 123 gives "123:分享失败". In both
            // cases the code also goes back as a string in data.
            if (code == 40009) {
                text = ("你未安装手机"
                        + ShareUtils.getPlatformDisplayName(platform?.name ?: "")
                        + "，无法进行分享")
            } else {
                text = "$code:分享失败"
            }
            callback?.success(Pigeon.StatusResponse.Builder().setSuccess(false).setMessage(text).setData(code.toString()).build())
        }

        override fun onCancel(platform: Platform?, action: Int) {
            callback?.success(
                 Pigeon.StatusResponse
                    .Builder()
                    .setSuccess(false)
                    .setMessage("分享关闭")
                    .build()
            )
        }

    }

}
