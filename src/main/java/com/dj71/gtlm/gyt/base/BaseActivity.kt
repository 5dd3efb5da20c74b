/*
 * Template for non-Flutter screens. onCreate applies the full-screen setting, registers with
 * EventBus if the subclass opts in, sets the layout from setLayoutID, then calls initView and
 * initData in that order. onPostCreate sets the light status bar, and onDestroy unregisters from
 * EventBus. Permission and activity results are also forwarded to ActivityLifecycleManager.
 */
package com.dj71.gtlm.gyt.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dj71.gtlm.gyt.lifecycle.ActivityLifecycleManager
import com.dj71.gtlm.gyt.utils.StatusBarUtils
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {
    /**
     * 初始化 布局 返回 layoutId
     */
    abstract fun setLayoutID(): Int

    /**
     * 初始化 view 在此方法中
     * findViewById等
     */
    abstract fun initView(bundle: Bundle?)

    /**
     * 初始化 数据
     */
    open fun initData() {}

    protected open fun isWhiteBar(): Boolean {
        return true
    }

    open val isFullScreen: Boolean
        get() = false

    protected open fun useEventBus(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullScreen) {
            // 是否全屏
            StatusBarUtils.makeStatusBarTransparent(this)
        }
        if (useEventBus()) {
            // 是否接收EventBus事件（若不接收，也不需要处理事件）
            EventBus.getDefault().register(this)
        }
        // Layout is set before initView so that views can be found there.
        setContentView(setLayoutID())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must return the same value as during onCreate, or unregistering will not match the
        // earlier registration.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The light status bar is applied only when the screen is not full screen and isWhiteBar
        // returns true.
        if (!isFullScreen) {
            if (isWhiteBar()) {
                StatusBarUtils.setLightStatusBar(this)
            }
        }
    }

    private var provider: ViewModelProvider? = null
    /**
     * The provider is created once and reused; scoped to this activity, the same class returns the
     * same ViewModel instance on every call.
     */
    open fun <T : ViewModel> getViewModel(modelClass: Class<T>): T {
        if (provider == null) {
            provider = ViewModelProvider(this)
        }
        return provider!![modelClass]
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Skipped silently if the manager instance is null.
        ActivityLifecycleManager.instance?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityLifecycleManager.instance?.onActivityResult(this, requestCode, resultCode, data)
    }
}
