/*
 * Launches the main Flutter engine and keeps retrying TbsManager setup until it reports success.
 * If TbsManager is not ready, checkTbs waits 30 seconds and calls initTbs again, and every failed
 * result loops back into checkTbs.
 */
package com.dj71.gtlm.gyt

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.dj71.gtlm.gyt.base.BaseFlutterActivity
import com.dj71.gtlm.gyt.utils.ResultCallback
import com.dj71.gtlm.gyt.utils.TbsManager
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseFlutterActivity() {
    override val isMainEngine: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkTbs()
    }

    private fun checkTbs() {
        // 未初始化时延迟后重新初始化，失败则再次检查
        lifecycleScope.launch {
            if (TbsManager.getInstance().isReady()) {
                return@launch
            } else {
                // 30 * 1000 = 30000 ms; the wait runs in lifecycleScope, so it is cancelled when
                // the activity is destroyed.
                delay(30 * 1000)
                TbsManager.getInstance().initTbs(this@MainActivity, TbsFailureHandler(this@MainActivity))
            }
        }
    }

    /**
     * Any false result starts another checkTbs round, which waits again unless TbsManager is ready
     * by then.
     */
    private class TbsFailureHandler(private val activity: MainActivity) : ResultCallback {
        override fun onResult(result: Boolean) {
            Logger.d("android raw is init $result")
            if (!result) {
                activity.checkTbs()
            }
        }
    }
}
