/*
 * Flutter activity base that takes its engine from the application's FlutterEngineGroup rather
 * than creating its own. isMainEngine chooses both the Dart entrypoint and which bridges are
 * registered on the engine's messenger. The engine is built lazily on first access through
 * provideFlutterEngine and destroyed in onDestroy, after this activity's shared observer is
 * removed.
 */
package com.dj71.gtlm.gyt.base

import android.content.Context
import android.content.Intent
import com.dj71.gtlm.gyt.BaseApplication
import com.dj71.gtlm.gyt.bridge.HttpBridge
import com.dj71.gtlm.gyt.bridge.MainEngineHandler
import com.dj71.gtlm.gyt.bridge.NativePlugin
import com.dj71.gtlm.gyt.bridge.ParamApiHandler
import com.dj71.gtlm.gyt.bridge.SharedObserverPlugin
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

abstract class BaseFlutterActivity : FlutterActivity() {
    abstract val isMainEngine: Boolean
    /**
     * The main engine runs dartEntrypointFunctionName and others run "secondaryMain", both with
     * this activity's initialRoute.
     */
    val engine: FlutterEngine by lazy {
        val entrypoint = DartExecutor.DartEntrypoint(
            FlutterInjector.instance().flutterLoader().findAppBundlePath(),
            if (this.isMainEngine) dartEntrypointFunctionName else "secondaryMain"
        )
        BaseApplication.getInstance().engines.createAndRunEngine(activity, entrypoint, initialRoute)
    }

    /**
     * Set only for non-main engines.
     */
    var sharedObserverPlugin : SharedObserverPlugin? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        val messenger = flutterEngine.dartExecutor.binaryMessenger
        NativePlugin(this).setUp(messenger)
        // NativePlugin is registered on every engine; the main engine also gets HttpBridge and
        // MainEngineHandler, and others get ParamApiHandler and a shared observer.
        if (this.isMainEngine) {
            HttpBridge.register(flutterEngine.dartExecutor.binaryMessenger)
            MainEngineHandler.setUp(messenger)
        } else {
            ParamApiHandler().setUp(messenger)
            sharedObserverPlugin = SharedObserverPlugin.addObserver(messenger)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ActivityLifecycleManager.instance?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityLifecycleManager.instance?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The observer is removed before the engine is destroyed.
        sharedObserverPlugin?.let { SharedObserverPlugin.removeObserver(it) }
        // This activity created the engine, so it destroys it as well.
        engine.destroy()
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

}
