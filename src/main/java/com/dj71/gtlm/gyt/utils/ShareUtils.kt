/*
 * Wraps the JShare SDK for this app's social sharing. initSdk passes platform credentials to the
 * SDK. share turns caller arguments into ShareParams on a background coroutine of the calling
 * activity. A missing url makes it an image share; otherwise it is a webpage share with a
 * shortened title and text and a thumbnail fallback chain. The result of every share is reported
 * to the caller's PlatActionListener.
 */
package com.dj71.gtlm.gyt.utils

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.PlatformConfig
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import cn.jiguang.share.weibo.SinaWeibo

import com.dj71.gtlm.gyt.R

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ShareUtils {

    /**
     * Keys are the names callers pass as platNameStr. A name outside this map makes platform null
     * in share.
     */
    val platformNames = mapOf(
        "Wechat" to Wechat.Name,
        "WechatMoments" to WechatMoments.Name,
        "QQ" to QQ.Name,
        "QZone" to QZone.Name,
        "SinaWeibo" to SinaWeibo.Name
    )

    /**
     * Both WeChat targets map to one label, and QQ and QZone map to "QQ". Any unknown name is
     * returned unchanged, so "Facebook" stays "Facebook".
     */
    fun getPlatformDisplayName(name: String): String {
        return when (name) {
            "Wechat", "WechatMoments" -> "微信"
            "QQ", "QZone" -> "QQ"
            "SinaWeibo" -> "新浪微博"
            else -> name
        }
    }

    /**
     * Turns SDK debug output off, then registers the WeChat, QQ and Sina Weibo credentials in a
     * single JShareInterface.init call.
     */
    fun initSdk(context: Context?) {
        JShareInterface.setDebugMode(false)

        //通过代码配置微信、QQ、新浪平台
        val platformConfig = PlatformConfig()

        platformConfig.setWechat("placeholder", "placeholder")

        platformConfig.setQQ("placeholder", "placeholder")

        platformConfig.setSinaWeibo("placeholder", "placeholder",
                "http://open.weibo.com/apps/placeholder/info/basic")

        JShareInterface.init(context, platformConfig)
    }

    /**
     * context must also be a LifecycleOwner, or the cast throws ClassCastException. The work is
     * cancelled with that owner's lifecycle and runs on Dispatchers.Default.
     */
    fun share(
        context: Activity,
        platNameStr: String,
        shareTitle: String,
        desc: String?,
        url: String?,
        thumbnailUrl: String?,
        thumbnailPath: String?,
        imagePath: String?,
        listener: PlatActionListener)
    {
        (context as LifecycleOwner).lifecycleScope.launch(Dispatchers.Default) {
            val shareParams = ShareParams()

            val platform = platformNames[platNameStr]

            // Only plain QQ shares are limited: a 30-character title is replaced entirely by the
            // app name, while one of exactly 24 characters is kept. QZone titles are never
            // replaced.
            val title= if (QQ.Name == platform && shareTitle.length > 24) {
                        AppNameHelper.getAppName(context)
                    }else{
                        shareTitle
                    }

            // Text longer than 40 characters is cut to its first 40, so 55 characters become 40.
            // Null or empty text passes through as it is.
            val text = if (!TextUtils.isEmpty(desc) && desc!!.length > 40) {
                       desc.substring(0,40)
                    }else{desc}

                // A null url means an image share: only imagePath is sent, and the title, text and
                // thumbnails are ignored.
                when (url) {
                    null -> {
                        shareParams.shareType = ShareParams.SHARE_TYPE_IMAGE //分享类型为图片
                        shareParams.imagePath = imagePath// 设置本地图片下的地址
                    }//分享图片
                    else -> {

                        shareParams.shareType = ShareParams.SHARE_TYPE_WEBPAGE
                        shareParams.title = title
                        shareParams.setText(text)

                        // Thumbnail priority is a remote URL, then a local path, then the bundled
                        // app icon.
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            shareParams.imageUrl = thumbnailUrl
                        }else if (!TextUtils.isEmpty(thumbnailPath)){
                            shareParams.imagePath=thumbnailPath
                        }else {

                                // The icon is decoded and written to the same cache file name on
                                // every call, using the IO dispatcher because this is file work.
                                withContext(Dispatchers.IO)  {  // 明确指定IO调度器
                                    val cacheFile = File(context.cacheDir, "shareAppIcon.jpg")
                                    val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.app_icon_bg)
                                    ImageCompressor.saveCompressedBitmap(bitmap, cacheFile.absolutePath,32)
                                    shareParams.imagePath=cacheFile.absolutePath
                                }
                        }
                        shareParams.url = url//分享链接地址
                    }
                }
            // platform is null for a name missing from platformNames and is passed on unchanged.
            JShareInterface.share(platform, shareParams, listener)
        }
    }
}
