/*
 * Sets up process-wide services when the app starts. onCreate stores the instance for getInstance,
 * then initServices builds the shared Flutter engine group and the download singleton and starts
 * the router, share SDK and TbsManager, and initUmeng configures Umeng remote config. A fetched
 * "dynamicParameterJson" value reaches ParamConfig only after the fetch completes and is then
 * activated.
 */
package com.dj71.gtlm.gyt

import android.annotation.SuppressLint
import com.alibaba.android.arouter.launcher.ARouter
import com.dj71.gtlm.gyt.comm.ParamConfig
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import com.dj71.gtlm.gyt.utils.ResultCallback
import com.dj71.gtlm.gyt.utils.ShareUtils
import com.dj71.gtlm.gyt.utils.TbsManager
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection
import com.orhanobut.logger.Logger
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import com.umeng.commonsdk.UMConfigure
import io.flutter.app.FlutterApplication
import io.flutter.embedding.engine.FlutterEngineGroup

class BaseApplication : FlutterApplication() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: BaseApplication? = null
        fun getInstance(): BaseApplication {
            // The `!!` throws NullPointerException if this is called before onCreate has assigned
            // instance.
            return instance!!
        }
    }

    /**
     * BaseFlutterActivity creates every engine from this group, so reading it before initServices
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var engines: FlutterEngineGroup

    fun initServices() {
        engines = FlutterEngineGroup(this)
        val builder = OkDownload.Builder(this)
        builder.connectionFactory(DownloadUrlConnection.Factory())
        val downloader = builder.build()
        OkDownload.setSingletonInstance(downloader)
        // 提前创建 Activity 生命周期管理实例
        ActivityLifecycleManager.instance
        ARouter.init(this)
        ShareUtils.initSdk(this)
        TbsManager.getInstance().initTbs(this, object : ResultCallback {
            override fun onResult(result: Boolean) {
                Logger.d("android raw is init $result")
            }
        })
    }

    /**
     * Both steps chain: fetch completion triggers activation, and activation completion copies the
     * value into ParamConfig.
     */
    private class ConfigStatusListener : OnConfigStatusChangedListener {
        override fun onFetchComplete() {
            UMRemoteConfig.getInstance().activeFetchConfig()
        }

        override fun onActiveComplete() {
            val string = UMRemoteConfig.getInstance().getConfigValue("dynamicParameterJson")
            Logger.d("动态替换配置信息00$string")
            ParamConfig.instance.putValue("dynamicParameterJson", string)
            Logger.d("存储的动态配置信息11" + ParamConfig.instance.getString("dynamicParameterJson"))
        }
    }

    private fun initUmeng() {
        // umeng 初始化
        UMConfigure.preInit(this, "UMENG_APP_KEY_PLACEHOLDER", "app")
        //日志
        UMConfigure.setLogEnabled(false)
        // Auto update is off, so new values reach ParamConfig only through this listener's
        // fetch-then-activate chain.
        val mRemoteConfigSettings = RemoteConfigSettings.Builder()
            .setAutoUpdateModeEnabled(false).build()
        UMRemoteConfig.getInstance().setConfigSettings(mRemoteConfigSettings)
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(ConfigStatusListener())
        Logger.d("存储的动态配置信息22" + ParamConfig.instance.getString("dynamicParameterJson"))
    }

    override fun onCreate() {
        // Assigned before super.onCreate so getInstance already works in anything that runs from
        // there on.
        instance = this
        super.onCreate()
        // Runs before initUmeng, so engines and the other services exist before remote config is
        // set up.
        initServices()
        initUmeng()
    }
}
